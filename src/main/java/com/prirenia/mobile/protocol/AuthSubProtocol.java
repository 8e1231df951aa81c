/*
 * Submits identity verification. The uid, name, ID number, iccid and the MD5 of the password go
 * into the parameter map. The given files go into a second map that getPostFiles returns, keyed
 * pic1, pic2 and so on. The reply is parsed into BasePojo.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AuthSubProtocol extends BasePostEntityProvider<BasePojo> {
	private Map<String, String> mParams;
	private Map<String, File> mEntities;
	
	public AuthSubProtocol(String uid, String pwd, String name, String id_no, String iccid, File[] datas, IProviderCallback<BasePojo> callback) {
		super(callback);
		// Any exception while the maps are built is printed and swallowed, so construction still
		// succeeds with the maps possibly left partly filled.
		try {
			mParams = getBaseParams();
			
			mParams.put("uid", uid);
			mParams.put("name", name);
			mParams.put("id_no", id_no);
			mParams.put("iccid", iccid);
			mParams.put("pwd", Encrypt.getMD5Str(pwd));
			
			// With null datas, mEntities stays null and getPostFiles returns null.
			if(null != datas) {
				mEntities = new HashMap<String, File>();
				for (int i=0; i<datas.length; i++) {
					// Keys are one-based: a three-file array gives pic1, pic2 and pic3, which line
					// up with the pic1 to pic4 fields of AuthInfoPojo.
					mEntities.put("pic"+(i+1), datas[i]);
					
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("/id_auth");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}
	
	@Override
	public Map<String, File> getPostFiles() {
		return mEntities;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
