package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.MoneyPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 查询勋章余额
 */
public class MoneyProtocol extends BasePostEntityProvider<MoneyPojo> {
	private Map<String, String> mParams;

	/**
	 * The balance is requested with uid and the MD5 of pwd.
	 */
	public MoneyProtocol(String uid, String pwd, IProviderCallback<MoneyPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("get_money");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Parse failures are only logged, and no result is set.
			setResult(new Gson().fromJson(resp, MoneyPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
