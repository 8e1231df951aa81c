/*
 * Builds a recharge request on BasePayProtocol: uid, the hashed password, cno, cps and frd_uid go
 * into the map. The isFlow flag chosen at construction decides whether getURL returns the flow_pay
 * or the yx_pay path.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.protocol.pojo.PayPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * <p>
 * 充值协议
 */
public class YXPayProtocol extends BasePayProtocol {

	private Map<String, String> mParams = getBaseParams();

	/***
	 * 充值协议
	 * 
	 * @param uid
	 *            --帐号UID
	 * @param pwd
	 *            --帐号密码；MD5加密
	 * @param frd_uid
	 *            --充值好友UID
	 * @param isFlow
	 *            --true 时走流量充值接口
	 */
	public YXPayProtocol(String uid, String pwd, String cno, String cps, String frd_uid, boolean isFlow,
			IProviderCallback<PayPojo> callback) {
		super(callback);
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("cno", cno);
		mParams.put("cps", cps);
		mParams.put("frd_uid", frd_uid);
		this.isFlow = isFlow;
	}

	/**
	 * Declared after the constructor but initialized before its body runs, so the value set there
	 * is what getURL sees.
	 */
	private boolean isFlow = false;

	@Override
	public String getURL() {
		return isFlow ? HttpURLManager.getInstance().getURLPath("flow_pay") : HttpURLManager.getInstance().getURLPath(
				"yx_pay");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

}
