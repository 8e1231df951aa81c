/*
 * Requests the user's bank list by posting the uid and an MD5 digest of the password to
 * list_user_bank, and passes the Gson-parsed AccountPojo to setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class AccountProtocol extends BasePostEntityProvider<AccountPojo> {
	private Map<String, String> mParams;
	
	public AccountProtocol(String uid, String pwd, IProviderCallback<AccountPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}
	
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("list_user_bank");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// A malformed body throws inside Gson and is only printed, so setResult is not reached
			// for that reply.
			setResult(new Gson().fromJson(resp, AccountPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
