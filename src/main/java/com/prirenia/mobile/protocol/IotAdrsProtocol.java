package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.IotAdrsPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 收货地址列表
 */
public class IotAdrsProtocol extends BasePostEntityProvider<IotAdrsPojo> {
	private Map<String, String> mParams;

	/**
	 * pwd is sent as its MD5 string, never in plain form; uid is passed unchanged.
	 */
	public IotAdrsProtocol(String uid, String pwd, IProviderCallback<IotAdrsPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("iot_adrs");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// A parse failure is only logged, and setResult is then never called.
			setResult(new Gson().fromJson(resp, IotAdrsPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
