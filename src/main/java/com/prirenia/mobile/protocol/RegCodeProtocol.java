package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;

import java.util.Map;

/**
 * 注册 获取验证码
 */
public class RegCodeProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams = getBaseParams();

	/**
	 * Requests a verification code. invite is sent with it, and no password is involved.
	 */
	public RegCodeProtocol(String phone, String invite, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("phone", phone);
		mParams.put("invite", invite);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("reg_vcode");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Failed parses are only logged, and setResult is not called.
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
