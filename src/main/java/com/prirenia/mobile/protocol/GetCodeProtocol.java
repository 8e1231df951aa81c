/*
 * Posts only a phone number, plus the base parameters, to the "get_vcode" path, with no uid or
 * password. The reply is parsed into BasePojo and passed to setResult, and a parse failure is
 * printed without a result.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;

import java.util.Map;

public class GetCodeProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams = getBaseParams();

	public GetCodeProtocol(String phone, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("phone", phone);
	}


	@Override
	public String getURL() {

		return HttpURLManager.getInstance().getURLPath("get_vcode");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
