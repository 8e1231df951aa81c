/*
 * Posts a message for an account to the msg endpoint: uid, the password hashed through
 * Encrypt.getMD5Str and the message text join the base parameters, and the reply becomes a
 * BasePojo result.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class SendMsgProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams = getBaseParams();

	public SendMsgProtocol(String uid, String pwd, String message, IProviderCallback<BasePojo> callback) {
		super(callback);

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("message", message);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("msg");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			// A malformed reply throws inside Gson, is printed, and setResult is never reached.
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
