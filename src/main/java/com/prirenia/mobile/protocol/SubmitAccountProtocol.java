/*
 * Saves a user's bank account, either adding a new one or editing an existing one depending on
 * which constructor is used. Both constructors fill the same parameters. Only the editing one adds
 * id and sets isUpdate, which getURL reads to pick update_user_bank over add_user_bank. The reply
 * is parsed into a BasePojo.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class SubmitAccountProtocol extends BasePostEntityProvider<BasePojo> {

	/**
	 * Assigned in each constructor rather than at declaration, so every constructor must call
	 * getBaseParams before its puts.
	 */
	private Map<String, String> mParams;

	/**
	 * 保存银行账户
	 * 
	 * @param uid
	 * @param pwd
	 * @param bank_name
	 *            开户银行
	 * @param user_name
	 *            开户用户名
	 * @param bank_account
	 *            账号
	 */
	public SubmitAccountProtocol(String uid, String pwd, String bank_name, String user_name, String bank_account,
			IProviderCallback<BasePojo> callback) {
		super(callback);

		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("bank_name", bank_name);
		mParams.put("user_name", user_name);
		mParams.put("bank_account", bank_account);
	}

	/**
	 * 修改银行账户
	 * 
	 * @param uid
	 * @param pwd
	 * @param id
	 *            修改银行id
	 * @param bank_name
	 *            开户银行
	 * @param user_name
	 *            开户用户名
	 * @param bank_account
	 *            账号
	 */
	public SubmitAccountProtocol(String uid, String pwd, String id, String bank_name, String user_name,
			String bank_account, IProviderCallback<BasePojo> callback) {
		super(callback);

		isUpdate = true;

		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("id", id);
		mParams.put("bank_name", bank_name);
		mParams.put("user_name", user_name);
		mParams.put("bank_account", bank_account);
	}

	/**
	 * This initializer runs right after super(callback) and before the rest of either constructor
	 * body, so the editing constructor's isUpdate = true is not reset even though the declaration
	 * comes later.
	 */
	private boolean isUpdate = false;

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

	@Override
	public String getURL() {
		if (isUpdate) {
			return HttpURLManager.getInstance().getURLPath("update_user_bank");
		}else {
			return HttpURLManager.getInstance().getURLPath("add_user_bank");
		}
	}

}
