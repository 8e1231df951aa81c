package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.IotCardsPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 我的物联网卡列表
 */
public class IotCardsProtocol extends BasePostEntityProvider<IotCardsPojo> {
	private Map<String, String> mParams;

	/**
	 * Lists the cards for uid; pwd goes out as an MD5 string.
	 */
	public IotCardsProtocol(String uid, String pwd, IProviderCallback<IotCardsPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("list_mydevice");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Gson errors are caught and logged, and setResult is skipped.
			setResult(new Gson().fromJson(resp, IotCardsPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
