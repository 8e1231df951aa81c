/*
 * Dial response that adds one call id string to the inherited code and message.
 */
package com.prirenia.mobile.protocol.pojo;

public class DialPojo extends BasePojo {

	public String callid;// 通话签名串
}
