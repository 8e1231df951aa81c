/*
 * Posts the user id and an MD5 digest of the password to the account-status path. When the reply's
 * code is 0, it caches the raw reply and the parsed object in OtherConfApp and then publishes an
 * ActRefreshEvent. The constructor fills the parameter map from the shared base parameters, and
 * getParams later returns that same map.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.ActRefreshEvent;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class Account2Protocol extends BasePostEntityProvider<Account2Pojo> {
	private Map<String, String> mParams;
	
	public Account2Protocol(String uid, String pwd, IProviderCallback<Account2Pojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}
	
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/acct_stat");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// The refresh time is stamped before any parsing, so it moves forward even when the
			// body fails to parse or carries a nonzero code.
			OtherConfApp.refreshTime = System.currentTimeMillis();
			setResult(new Gson().fromJson(resp, Account2Pojo.class));
			Account2Pojo actPojo = new Gson().fromJson(resp, Account2Pojo.class);
			// Only a code of 0 replaces the stored reply and the in-memory pojo and notifies
			// listeners; any other code leaves the earlier cache as it was.
			if(null != actPojo && actPojo.code == 0) {
				OtherConfApp.saveRcmdInfo(AppConfigure.getAppContext(), resp);
				OtherConfApp.actPojo = actPojo;
				setResult(actPojo);
				NotificationCenter.defaultCenter().publish(new ActRefreshEvent());
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

}
