/*
 * Posts uid, the password hashed through Encrypt.getMD5Str, gid and gname to the set_gname
 * endpoint and parses the reply into a BasePojo for setResult; if parsing throws, the exception is
 * printed and no result is set.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class SetGNameProtocol extends BasePostEntityProvider<BasePojo> {

	/**
	 * Created from getBaseParams after super(callback) returns and before the constructor's puts
	 * run.
	 */
	private Map<String, String> mParams = getBaseParams();

	/***
	 * @param uid
	 *            --帐号UID
	 * @param pwd
	 *            --帐号密码；MD5加密
	 */
	public SetGNameProtocol(String uid, String pwd, String gid, String gname, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("gid", gid);
		mParams.put("gname", gname);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("set_gname");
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
