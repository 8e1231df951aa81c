/*
 * Holder for one ad entry with id, amount, icon, link and a pin flag; it has no status code
 * because it does not extend BasePojo.
 */
package com.prirenia.mobile.protocol.pojo;

public class BusinessPojo {
	public int adid;
	public int money;
	public String icon;
	public String url;
	public String top_flag;// 是否置顶
}
