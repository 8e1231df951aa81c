package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 勋章兑换
 */
public class IotExchangeGoldProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams;

	/**
	 * num is sent exactly as the caller gives it, with no format or range check here.
	 */
	public IotExchangeGoldProtocol(String uid, String pwd, String num, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("num", num);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("gold_exchange");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Only BasePojo fields are parsed. Errors are logged without setting a result.
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
