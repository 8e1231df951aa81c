/*
 * Changes the payment password. The old and new passwords are each RC4-encrypted with the sign key
 * and sent as hex, rather than as the MD5 digest other requests here send under pwd. The reply is
 * passed to setResult as a Gson-parsed BasePojo.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class ChangePayPwdProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams;
	
	public ChangePayPwdProtocol(String uid, String oldePwd, String newPwd, IProviderCallback<BasePojo> callback) {
		super(callback);
		// The key is the same sign key that getHeaders reads, so both encrypted fields and the
		// signature depend on it.
		String key = SystemConfApp.getSignKey(AppConfigure.getAppContext());
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		// No pwd parameter is sent; the old password goes only under old_pwd.
		mParams.put("old_pwd", Encrypt.rc4toHex(oldePwd, key));
		mParams.put("new_pwd", Encrypt.rc4toHex(newPwd, key));
	}
	
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/change_pay_pwd");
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
