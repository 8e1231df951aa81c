package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.IotBalancePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 账户的流量余额明细
 */
public class IotBalanceProtocol extends BasePostEntityProvider<IotBalancePojo> {
	private Map<String, String> mParams;

	/**
	 * Same uid and MD5 password pair as the other account requests.
	 */
	public IotBalanceProtocol(String uid, String pwd, IProviderCallback<IotBalancePojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("iot_balance");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// On a malformed body the exception is logged and no result is set.
			setResult(new Gson().fromJson(resp, IotBalancePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
