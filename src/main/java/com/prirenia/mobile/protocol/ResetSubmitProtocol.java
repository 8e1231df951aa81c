/*
 * Builds the POST request that submits a password reset: phone, uid, the verification code and the
 * new password go into the parameter map, and the JSON reply is parsed into a BasePojo for
 * setResult. The new password is not sent in plain form; it is passed through Encrypt.rc4toHex
 * with the key from SystemConfApp.getSignKey.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class ResetSubmitProtocol extends BasePostEntityProvider<BasePojo> {

	/**
	 * Filled from getBaseParams as the instance is set up, after super(callback) returns, so the
	 * constructor's puts add to the base entries and replace any with the same key.
	 */
	private Map<String, String> mParams = getBaseParams();

	/*****
	 * @param phone
	 *            手机号
	 * @param uid
	 *            会员ID
	 * @param newPwd
	 *            新密码
	 * @param code
	 *            验证码
	 */
	public ResetSubmitProtocol(String phone, String uid, String newPwd, String code,
			IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("phone", phone);
		mParams.put("uid", uid);
		mParams.put("new_pwd", Encrypt.rc4toHex(newPwd, SystemConfApp.getSignKey(AppConfigure.getAppContext())));
		mParams.put("code", code);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("reset_submit");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
