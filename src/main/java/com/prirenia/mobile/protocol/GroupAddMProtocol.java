/*
 * Posts uid, the MD5 of the password, a group id and a members value to the "group_invite" path.
 * The reply is parsed into BasePojo and passed to setResult, and a parse failure is printed with
 * no result set.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class GroupAddMProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams = getBaseParams();

	public GroupAddMProtocol(String uid, String pwd,String gid, String groupUids, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("uid",uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("gid", gid);
		// groupUids goes out as a single string exactly as the caller built it; this class imposes
		// no format for listing several members.
		mParams.put("members", groupUids);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("group_invite");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
