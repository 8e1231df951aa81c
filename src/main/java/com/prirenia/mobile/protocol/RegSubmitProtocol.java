package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.pojo.RegUidPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 注册 提交
 */
public class RegSubmitProtocol extends BasePostEntityProvider<RegUidPojo> {
	private Map<String, String> mParams;

	/*****
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码；RC4加密
	 * @param invite
	 *            邀请人
	 * @param code
	 *            验证码
	 */
	public RegSubmitProtocol(String phone, String pwd, String invite, String code,
			IProviderCallback<RegUidPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("phone", phone);
		// Per the doc comment, the password is RC4-encrypted, keyed by SystemConfApp.getSignKey,
		// instead of MD5-hashed like the other requests.
		mParams.put("pwd", Encrypt.rc4toHex(pwd, SystemConfApp.getSignKey(AppConfigure.getAppContext())));
		mParams.put("invite", invite);
		mParams.put("code", code);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("reg_submit");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// The reply is a RegUidPojo; parse errors are only logged.
			setResult(new Gson().fromJson(resp, RegUidPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}
}
