package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * Logs in by phone number rather than uid; the reply is a LoginPojo.
 */
public class LoginProtocol extends BasePostEntityProvider<LoginPojo> {
	private Map<String, String> mParams;

	public LoginProtocol(String phone, String pwd, IProviderCallback<LoginPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("phone", phone);
		// The password is sent as MD5 here, unlike RegSubmitProtocol, which uses rc4toHex.
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("user_login");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, LoginPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
