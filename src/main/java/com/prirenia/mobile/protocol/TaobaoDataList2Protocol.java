/*
 * Posts a list query to taobao_item_coupon and hands the raw reply string to setResult without
 * parsing. TaobaoDataListProtocol uses the same path but parses a MallDataBean.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.LogUtils;

import java.util.Map;

public class TaobaoDataList2Protocol extends BasePostEntityProvider<String> {

	private Map<String, String> mParams = getBaseParams();

	public TaobaoDataList2Protocol(int type,String sortType,String uid, String pwd, String q, String cat, String id,
			String page_size, String page_no,IProviderCallback<String> callback) {
		super(callback);

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// the search keyword and category are only sent for type 1
		if (type==1){
			mParams.put("q", q);
			mParams.put("cat", cat);
		}
		// page_size, page_no, id and sort go out for every type; with type 2 the map holds uid,
		// pwd, page_size, page_no, id and sort but no q or cat.
		mParams.put("page_size", page_size);
		mParams.put("page_no", page_no);
		mParams.put("id", id);
		mParams.put("sort", sortType);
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
			setResult(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
