/*
 * Requests one page from the /get_mall_conf path, sending uid, the hashed password and the paging
 * values, and parses the reply into a ShopPojo for setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.ShopPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class ShopProtocol extends BasePostEntityProvider<ShopPojo> {

	private Map<String, String> mParams = getBaseParams();

	public ShopProtocol(String uid, String pwd, int page, int page_size,
			IProviderCallback<ShopPojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// The int paging arguments go out as decimal text: page 2 with page_size 20 becomes "2"
		// and "20".
		mParams.put("page", String.valueOf(page));
		mParams.put("page_size", String.valueOf(page_size));
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			setResult(new Gson().fromJson(response, ShopPojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/get_mall_conf");
	}

}
