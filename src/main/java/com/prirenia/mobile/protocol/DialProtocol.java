/*
 * Posts uid, the MD5 of the password, the callee, display and fast flags and a location to the
 * "dial" path. The reply is parsed into DialPojo and handed to setResult, and a parse failure is
 * printed without setting a result.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.DialPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class DialProtocol extends BasePostEntityProvider<DialPojo> {
	private Map<String, String> mParams = getBaseParams();
	public DialProtocol(String uid, String pwd,String callee,boolean display,boolean fast,String location, IProviderCallback<DialPojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("callee", callee);
		// Booleans go out as "1" or "0". For example, display=true with fast=false sends display
		// "1" and fast "0".
		mParams.put("display", String.valueOf(display?1:0));
		mParams.put("fast",String.valueOf(fast?1:0));
		// location is put exactly as given, with no encoding or default applied here.
		mParams.put("location",location);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("dial");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, DialPojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
