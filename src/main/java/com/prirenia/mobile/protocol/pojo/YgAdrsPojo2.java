/*
 * Single address response that reuses YgAdrsPojo.Adrs instead of holding a list.
 */
package com.prirenia.mobile.protocol.pojo;

public class YgAdrsPojo2 extends BasePojo {
	public YgAdrsPojo.Adrs address_info;
}
