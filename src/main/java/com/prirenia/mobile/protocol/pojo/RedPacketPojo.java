package com.prirenia.mobile.protocol.pojo;

/**
 * Red packet claim result.
 */
public class RedPacketPojo extends BasePojo {
	public String rpid;// 红包ID
	public String money;// 返回的红包金额
	public String result_url;// 领取成功展示页面URL地址
	/**
	 * A string type code.
	 */
	public String in_flag;// 红包的类型，参考value string 1
}
