/*
 * Posts uid, the MD5 of the password and an rpid to the "get_red_packet" path. The reply is parsed
 * into RedPacketPojo and handed to setResult, and on a parse failure the exception is printed and
 * no result is set.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.RedPacketPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class GetRedPacket extends BasePostEntityProvider<RedPacketPojo>
{

	private Map<String, String> mParams = getBaseParams();
	public GetRedPacket(String uid, String pwd,String rpid,IProviderCallback<RedPacketPojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// rpid is sent as given, so the caller supplies the exact identifier the server expects.
		mParams.put("rpid", rpid);
	}

	@Override
	public String getURL() {

		return HttpURLManager.getInstance().getURLPath("get_red_packet");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, RedPacketPojo.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
