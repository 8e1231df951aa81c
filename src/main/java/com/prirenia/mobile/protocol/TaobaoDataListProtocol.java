/*
 * Posts a list query to taobao_item_coupon with uid, the hashed password, q, cat, id, page_size
 * and page_no, logs the reply, and parses it into a MallDataBean for setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.LogUtils;

import java.util.Map;

public class TaobaoDataListProtocol extends BasePostEntityProvider<MallDataBean> {

	private Map<String, String> mParams = getBaseParams();

	public TaobaoDataListProtocol(String uid, String pwd, String q, String cat, String id, String page_size,
			String page_no, IProviderCallback<MallDataBean> callback) {
		super(callback);

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// q and cat are always put here; TaobaoDataList2Protocol sends them only for type 1.
		mParams.put("q", q);
		mParams.put("cat", cat);
		mParams.put("page_size", page_size);
		mParams.put("page_no", page_no);
		mParams.put("id", id);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("taobao_item_coupon");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.i("onResponse", "获取数据列表 : " + response);
		try {
			// Parse failures are printed and leave setResult uncalled.
			setResult(new Gson().fromJson(response, MallDataBean.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
