package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 添加卡（iccid）或修改卡名（id）
 */
public class IotCardSetProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams;

	/**
	 * All six fields are always put, even ones the caller has no value for. Per the class comment,
	 * iccid adds a card and id renames one.
	 */
	public IotCardSetProtocol(String uid, String pwd, String name, String iccid, String id, String pkg, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();

		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("name", name);
		mParams.put("iccid", iccid);
		mParams.put("id", id);
		mParams.put("pkg", pkg);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("set_mydevice");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Only the common BasePojo fields are read from the reply.
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
