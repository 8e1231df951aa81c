/*
 * Builds a card or flow payment request from user, goods, card and friend fields; parsing of the
 * PayPojo reply is inherited from BasePayProtocol.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.protocol.pojo.PayPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

public class CardPayProtocol extends BasePayProtocol {
	private Map<String, String> mParams;
	/**
	 * isFlow is set once in the constructor and is read only when getURL chooses the endpoint.
	 */
	private boolean isFlow = false;
	
	public CardPayProtocol(String uid, String pwd, String paytype, String goods_id,
			String cno, String cps, String frd_uid, boolean isFlow,
			IProviderCallback<PayPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("paytype", paytype);
		mParams.put("goods_id", goods_id);
		mParams.put("cno", cno);
		mParams.put("cps", cps);
		mParams.put("frd_uid", frd_uid);
		this.isFlow = isFlow;
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public String getURL() {
		// When isFlow is true the request posts to flow_pay, and otherwise to card_pay; both
		// endpoints get the same parameter set.
		return isFlow ? HttpURLManager.getInstance().getURLPath("flow_pay")
				: HttpURLManager.getInstance().getURLPath("card_pay");
	}
}
