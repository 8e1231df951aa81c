/*
 * Reads the user's identity-verification record by posting the uid and an MD5 digest of the
 * password to /id_auth_info. The reply is parsed into AuthInfoPojo, whose data holds the name, ID
 * number, iccid, status and four picture fields.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class AuthInfoProtocol extends BasePostEntityProvider<AuthInfoPojo> {
	private Map<String, String> mParams;
	
	public AuthInfoProtocol(String uid, String pwd, IProviderCallback<AuthInfoPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}
	
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/id_auth_info");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Gson exceptions are only printed, so a malformed reply sets no result.
			setResult(new Gson().fromJson(resp, AuthInfoPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
