package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.IotOrdersPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 流量订单列表
 */
public class IotOrdersProtocol extends BasePostEntityProvider<IotOrdersPojo> {
	private Map<String, String> mParams;

	/**
	 * Requests the order list for uid; the password is sent as an MD5 string.
	 */
	public IotOrdersProtocol(String uid, String pwd, IProviderCallback<IotOrdersPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("iot_orders");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Unparseable replies are logged and produce no result.
			setResult(new Gson().fromJson(resp, IotOrdersPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
