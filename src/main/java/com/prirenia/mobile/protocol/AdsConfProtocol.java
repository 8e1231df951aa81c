/*
 * Fetches the ad, discovery, key background and key voice configuration, sending the uid with the
 * last stored etag. On code 0, each section is stored through OtherConfApp and images are queued
 * through ADManager. The etag is stored last, and then an update_banner broadcast is sent. This
 * class never calls setResult, so new data reaches the rest of the app only through the stored
 * values and the broadcast.
 */
package com.prirenia.mobile.protocol;

import android.content.Intent;
import android.util.Log;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.ADManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.FindPojo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsConfProtocol extends BasePostEntityProvider<FindPojo> {
	private Map<String, String> mParams;
	
	public AdsConfProtocol(String uid, IProviderCallback<FindPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		// The stored etag goes out with each request and is replaced only after every section of a
		// successful reply has been stored.
		mParams.put("etag", OtherConfApp.getAdEtag(AppConfigure.getAppContext()));
	}
	
	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			JSONObject object = new JSONObject(resp);
			int code = object.getInt("code");
			if(0 == code) {
				JSONObject ads = object.getJSONObject("ads");
				OtherConfApp.saveADS(AppConfigure.getAppContext(), ads.toString());
				ADManager.getInstance().downAds(ads);
				Log.d("onResponse", "获取广告配置数据: " + ads.toString());
				
				// getJSONArray throws on a missing key. If discovery_conf is absent, the ads stay
				// saved but every later section is skipped, and so is the etag update.
				JSONArray find = object.getJSONArray("discovery_conf");
				OtherConfApp.saveDiscovery(AppConfigure.getAppContext(), find.toString());
				ADManager.getInstance().downImg(find, "icon");
				
				JSONArray keybg = object.getJSONArray("keybg");
				OtherConfApp.saveKeyBg(AppConfigure.getAppContext(), keybg.toString());
				ADManager.getInstance().downImg(keybg, "thumb");
				
				JSONArray keyvoice = object.getJSONArray("keyvoice");
				OtherConfApp.saveKeyVoice(AppConfigure.getAppContext(), keyvoice.toString());
				
				// Writing the etag last means any failure partway through keeps the old etag, so
				// the next request still sends it.
				OtherConfApp.saveAdEtag(AppConfigure.getAppContext(), object.getString("etag"));
				
				// The broadcast goes out only after all sections are stored, so receivers read the
				// complete new configuration.
				AppConfigure.getAppContext().sendBroadcast(new Intent("update_banner"));
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("ads_conf");
	}
}
