/*
 * Package-private base for payment requests. Subclasses supply the URL and parameters, and every
 * successful reply is parsed into PayPojo and passed to setResult. Parse errors are only printed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.PayPojo;

abstract class BasePayProtocol extends BasePostEntityProvider<PayPojo> {

	public BasePayProtocol(IProviderCallback<PayPojo> callback) {
		super(callback);
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, PayPojo.class));
		} catch (Exception e) { e.printStackTrace(); }
	}

}
