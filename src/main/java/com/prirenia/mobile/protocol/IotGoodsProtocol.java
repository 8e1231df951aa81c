package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.IotRefreshEvent;
import com.prirenia.mobile.protocol.pojo.IotGoodsPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 物联网商品：成功后存入 OtherConfApp.iotPojo 并通知刷新
 */
public class IotGoodsProtocol extends BasePostEntityProvider<IotGoodsPojo> {
	private Map<String, String> mParams;

	public IotGoodsProtocol(String uid, String pwd, IProviderCallback<IotGoodsPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("iot_goods");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			IotGoodsPojo iotPojo = new Gson().fromJson(resp, IotGoodsPojo.class);
			// setResult runs for every parsed reply, even one with a nonzero code; only code 0
			// updates the shared cache.
			setResult(iotPojo);
			if(null != iotPojo && iotPojo.code == 0) {
				// The cache is set before the event is published, so receivers of IotRefreshEvent
				// read the new goods.
				OtherConfApp.iotPojo = iotPojo;
				NotificationCenter.defaultCenter().publish(new IotRefreshEvent());
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

}
