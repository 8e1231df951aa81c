/*
 * Shop page response with a list of function items, a list of mall items, and the paging counters
 * page, page_size and total.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ShopPojo extends BasePojo {
	public static class ShopItems {
		public String icon;
		public String title;
		public String url;
		public String type;
		public String ext;
	}

	public ArrayList<ShopItems> func_list; // 各种服务功能，context_image_text，不包含appkey,appscret

	/**
	 * These paging fields are ints, so they read 0 when they are never assigned.
	 */
	public int page;
	public int page_size;
	public int total;
	
	public static class MallItems {
		public String icon;
		public String title;
		public String des;
		public String url;
	}
	
	public ArrayList<MallItems> mall_list;
}
