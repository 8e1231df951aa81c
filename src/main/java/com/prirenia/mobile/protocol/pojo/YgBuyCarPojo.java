/*
 * Cart response holding a list of YgDbGoods, each of which also carries its own code and msg.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.List;

public class YgBuyCarPojo extends BasePojo {
	public List<YgDbGoods> data;
}
