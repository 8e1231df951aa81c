/*
 * Posts uid, the MD5 of the password, a group id and one member to the "group_kick" path. The
 * reply is parsed as BasePojo and passed to setResult, and a parse failure is printed and
 * setResult is skipped.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class GroupKickProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams = getBaseParams();
	public GroupKickProtocol(String uid, String pwd,String gid,String member, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("gid", gid);
		mParams.put("member", member);
	}

	@Override
	public String getURL() {
		// The parameters match GroupAssignProtocol exactly, so this path string alone decides
		// which of the two actions the server receives.
		return HttpURLManager.getInstance().getURLPath("group_kick");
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
