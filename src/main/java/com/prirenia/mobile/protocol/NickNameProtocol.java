package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class NickNameProtocol extends BasePostEntityProvider<BasePojo> {

	/**
	 * Field initializers run after super(callback) and before the constructor body, so the map
	 * exists before the puts below.
	 */
	private Map<String, String> mParams = getBaseParams();

	/***
	 * 修改昵称/微信号，不改的一项传""
	 * 
	 * @param uid
	 *            --帐号UID
	 * @param pwd
	 *            --帐号密码；MD5加密
	 * @param nickname
	 *            --昵称
	 * @param weixin
	 *            --微信号
	 */
	public NickNameProtocol(String uid, String pwd, String nickname, String weixin, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("nickname", nickname);
		mParams.put("weixin", weixin);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("set_nickname");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		try {
			// Only the common reply fields are read; a parse error leaves no result.
			setResult(new Gson().fromJson(response, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
