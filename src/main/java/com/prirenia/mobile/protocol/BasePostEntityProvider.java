/*
 * Common base for every request in this package. It seeds parameter maps from ProtocolUtil's base
 * set, signs the subclass's parameters into request headers, and allows retries by switching the
 * server URL. The framework's two-argument onResponse is narrowed to the subclass's one-argument
 * version.
 */
package com.prirenia.mobile.protocol;

import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.network.http.NewPostEntityProvider;
import com.prirenia.mobile.app.SystemConfApp;
import com.prirenia.mobile.util.Encrypt;
import com.prirenia.mobile.util.ProtocolUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePostEntityProvider<T> extends NewPostEntityProvider<T> {
	private static int sMaxCounter = 3;
	private int mCurReconn = 1;
	
	public BasePostEntityProvider(IProviderCallback<T> callback) {
		super(callback);
	}
	
	@Override
	public void onResponse(String resp, int errorCode) {
		// Nonzero error codes are dropped here, so subclasses never see failed replies and set no
		// result for them.
		if(0 == errorCode) {
			onResponse(resp);
		}
	}
	
	public abstract void onResponse(String resp);
	
	protected Map<String, String> getBaseParams() {
		return ProtocolUtil.baseParams(AppConfigure.getAppContext());
	}
	
	@Override
	public Map<String, String> getHeaders() {
		if(supportHeaders()) {
			String key = SystemConfApp.getSignKey(AppConfigure.getAppContext());
			
			// The sign header is the MD5 of the parameters sorted together with the key, so
			// getParams must already hold every field when headers are built.
			String sortParam = ProtocolUtil.getSortParam(getParams(), key);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("sign", Encrypt.getMD5Str(sortParam));
			
			String url = getURL();
			// Only URLs containing user_login also get a crc header: the RC4 hex of the same
			// sorted string.
			if(!TextUtils.isEmpty(url) && url.contains("user_login"))
				headers.put("crc", Encrypt.rc4toHex(sortParam, key));
			
			return headers;
		}
		
		return null;
	}
	
	protected boolean supportHeaders() {
		return true;
	}
	
	@Override
	public boolean supportReconnect() {
		boolean bSupport = false;
		
		// mCurReconn starts at 1 and is compared before it increments, so with sMaxCounter 3 the
		// first two calls see 1 and 2 and may switch URLs, while the third sees 3 and returns
		// false.
		if(mCurReconn++ < sMaxCounter) {
			bSupport = HttpURLManager.getInstance().swichURL();
		}
		
		return bSupport;
	}
	
}
