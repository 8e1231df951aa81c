/*
 * Posts iccid together with uid and the hashed password to /unbind_mydevice and parses the reply
 * into a BasePojo; a parse failure is printed and leaves no result.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class UnbindIccidProtocol extends BasePostEntityProvider<BasePojo> {

	/**
	 * Built from getBaseParams during instance setup, so the constructor's three puts land on top
	 * of the base entries.
	 */
	private Map<String, String> mParams = getBaseParams();

	public UnbindIccidProtocol(String uid, String pwd, String iccid, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("iccid", iccid);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));

	}

	@Override
	public void onResponse(String response) {
		try {
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/unbind_mydevice");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}
}
