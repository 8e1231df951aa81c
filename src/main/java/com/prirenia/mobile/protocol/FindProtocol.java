/*
 * Posts a phone number and a vcode, with no uid or password, to the "find" path. The reply is
 * parsed into FindPojo and passed to setResult, and a parse failure is printed with no result set.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.FindPojo;

import java.util.Map;

public class FindProtocol extends BasePostEntityProvider<FindPojo> {
	private Map<String, String> mParams = getBaseParams();
	public FindProtocol(String phone,String vcode, IProviderCallback<FindPojo> callback) {
		super(callback);
		mParams.put("phone", phone);
		mParams.put("vcode", vcode);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("find");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, FindPojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
