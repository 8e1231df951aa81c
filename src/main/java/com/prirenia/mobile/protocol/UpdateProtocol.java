/*
 * Asks the update endpoint for version information for uid and parses the reply into an
 * UpdatePojo. On code 0 it also keeps the pojo in the static OtherConfApp.updatePojo before
 * passing it to setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.UpdatePojo;
import com.prirenia.mobile.util.LogUtils;

import java.util.Map;

public class UpdateProtocol extends BasePostEntityProvider<UpdatePojo> {
	/** 请求参数 */
	private Map<String, String> mParams = getBaseParams();

	/***
	 * 更新协议
	 */
	public UpdateProtocol(String uid, IProviderCallback<UpdatePojo> callback) {
		super(callback);
		mParams.put("uid", uid);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("update");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			// An empty reply makes Gson return null, so pojo.code throws; the catch prints it and
			// setResult is skipped.
			UpdatePojo pojo = new Gson().fromJson(response, UpdatePojo.class);
			// 成功的答复留给账户页的新版本标记和关于页
			if (pojo.code == 0)
				OtherConfApp.updatePojo = pojo;
			setResult(pojo);
			LogUtils.d("onResponse", "升级信息: " + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
