/*
 * Fetches the mall index from taobao_index, posting uid, the hashed password and two fixed
 * strings, and parses the logged reply into a MallDataBean for setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.LogUtils;

import java.util.Map;

public class TaobaoDataProtocol extends BasePostEntityProvider<MallDataBean> {

	private Map<String, String> mParams = getBaseParams();

	public TaobaoDataProtocol(String uid, String pwd, IProviderCallback<MallDataBean> callback) {
		super(callback);

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// pv and v are constants, not arguments, so every instance sends "123" and "11".
		mParams.put("pv", "123");
		mParams.put("v", "11");
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("taobao_index");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.i("onResponse", "商城 : " + response);
		try {
			// If Gson throws, the exception is printed and no result is set.
			setResult(new Gson().fromJson(response, MallDataBean.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
