/*
 * Posts uid, pwd and me to taobao_coupon_convert, logs the reply, and parses it into a BasePojo
 * passed to setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.LogUtils;

import java.util.Map;

/**
 * 兑换话费
 * 
 */
public class TaobaoRechargeProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams = getBaseParams();

	public TaobaoRechargeProtocol(String uid, String pwd, String me, IProviderCallback<BasePojo> callback) {
		super(callback);

		mParams.put("uid", uid);
		// The password is put in as received; this class does not pass it through
		// Encrypt.getMD5Str, so the caller's value is sent unchanged.
		mParams.put("pwd", pwd);
		mParams.put("me", me);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("taobao_coupon_convert");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.i("onResponse", "兑换话费 : " + response);
		try {
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
