package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.IotBalancePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 单张卡的余额明细
 */
public class IotCardDProtocol extends BasePostEntityProvider<IotBalancePojo> {
	private Map<String, String> mParams;

	/**
	 * iccid picks the card. The reply reuses IotBalancePojo, the same type as the account-wide
	 * balance.
	 */
	public IotCardDProtocol(String uid, String pwd, String iccid, IProviderCallback<IotBalancePojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("iccid", iccid);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("mydevice_balance");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Parse errors are logged and swallowed, so no result reaches setResult.
			setResult(new Gson().fromJson(resp, IotBalancePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
