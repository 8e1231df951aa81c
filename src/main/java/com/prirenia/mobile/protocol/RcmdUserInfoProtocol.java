package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class RcmdUserInfoProtocol extends BasePostEntityProvider<RcmdUserPojo> {
	private Map<String, String> mParams;

	public RcmdUserInfoProtocol(String uid, String pwd, IProviderCallback<RcmdUserPojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("user_info");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			RcmdUserPojo rcmdPojo = new Gson().fromJson(resp, RcmdUserPojo.class);
			setResult(rcmdPojo);
			// Only a code of 0 updates the cache. Other replies still reach the callback through
			// setResult.
			if(null != rcmdPojo && rcmdPojo.code == 0) {
				OtherConfApp.refreshTime = System.currentTimeMillis();
				// The raw JSON string is saved, while the parsed object is kept in memory below.
				OtherConfApp.saveRcmdInfo(AppConfigure.getAppContext(), resp);
				OtherConfApp.rcmdPojo = rcmdPojo;
				// The event is published last, after the time, the saved copy and rcmdPojo are all
				// updated.
				RcmdRefreshEvent event = new RcmdRefreshEvent();
				event.eventCode = RcmdRefreshEvent.EVENT_CODE_REFRESH_USER;
				NotificationCenter.defaultCenter().publish(event);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

}
