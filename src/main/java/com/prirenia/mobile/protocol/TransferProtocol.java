/*
 * Posts uid, frd_uid, acct_type, num and pay_pwd, with the account password hashed, to /gold_trans
 * and parses the reply into a BasePojo for setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class TransferProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams = getBaseParams();

	/***
	 * 转账协议
	 * 
	 * @param pwd
	 *            --帐号密码；MD5加密
	 * @param frd_uid
	 *            --被转账用户的UID
	 */
	public TransferProtocol(String uid, String pwd, String frd_uid, String acct_type, String num, String pay_pwd,
			IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		// Only the account password is hashed through Encrypt.getMD5Str; pay_pwd is put in as
		// received.
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("frd_uid", frd_uid);
		mParams.put("acct_type", acct_type);
		mParams.put("pay_pwd", pay_pwd);
		// num stays a string, so this class does no numeric checking on the amount.
		mParams.put("num", num);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/gold_trans");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
