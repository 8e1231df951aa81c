/*
 * Posts uid, the hashed password, a period and a goods id to one/goods_status and parses the reply
 * into a YgBuyCarPojo for setResult. Any parse failure is printed instead of setting a result.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.YgBuyCarPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class YgBuyCarProtocol extends BasePostEntityProvider<YgBuyCarPojo> {

	private Map<String, String> mParams = getBaseParams();

	/***
	 * @param pwd
	 *            --帐号密码；MD5加密
	 * @param period
	 *            --相对应的商品期
	 * @param gid
	 *            --商品ID
	 */

	public YgBuyCarProtocol(String uid, String pwd, String period, String gid, IProviderCallback<YgBuyCarPojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// The single period and gid are sent under the plural keys periods and gids.
		mParams.put("periods", period);
		mParams.put("gids", gid);

	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			setResult(new Gson().fromJson(response, YgBuyCarPojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("one/goods_status");
	}
}
