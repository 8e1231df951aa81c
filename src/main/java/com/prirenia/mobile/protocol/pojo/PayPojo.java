/*
 * Payment response with an order id, merchant fields, the provider's raw JSON string, a recharge
 * order id, a callback and optional structured pay data.
 */
package com.prirenia.mobile.protocol.pojo;

public class PayPojo extends BasePojo {
	public String orderid;

	public String sellerId;
	public String acctId;
	public String privateKey;

	// 充值相关字段
	public String payDataJson;// 供应商返回JSON串
	public String yx_orderid;// 对充值的唯一订单
	public String callback;

	/**
	 * Fields for several channel formats sit side by side in this class, and any field that is not
	 * set stays null.
	 */
	public static class PayData {
		public String tn;
		public String transType;

		// 通用UPMP
		public String respCode;
		public String version;
		public String charset;
		public String signMethod;
		public String signature;
		public String appid;
		public String mch_id;
		public String nonce_str;
		public String sign;
		public String prepay_id;
		public String result_code;
		public String trade_type;
	}

	public PayData pay_data;// 某些支付通道有该字段，则表示客户端可以拉起支付的数据

	public String pay_res;
}
