/*
 * Deletes one saved bank entry by posting the uid, an MD5 digest of the password and the entry's
 * id to del_user_bank, and passes the Gson-parsed BasePojo to setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class BankDelProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams;

	public BankDelProtocol(String uid, String pwd, String bankId, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// The bank id goes under the plain key id, so getHeaders signs it together with the base
		// parameters.
		mParams.put("id", bankId);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("del_user_bank");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
