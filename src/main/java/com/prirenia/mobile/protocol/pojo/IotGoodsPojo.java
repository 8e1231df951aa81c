package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

/**
 * Goods catalog grouped by kind.
 */
public class IotGoodsPojo extends BasePojo {

	
	/**
	 * Card and device goods; these add nums, detail_url and an image list.
	 */
	public static class CardGoods {
		/**商品ID*/
		public String goodsid;
		/**商品名称（套餐名称）*/
		public String name;
		/**移动 联通 电信*/
		public String yys;
		/**流量 短信 通话*/
		public String pkg;
		/**商品的主图片*/
		public String pic;
		/**价格*/
		public double price;
		/**商品介绍（副标题）*/
		public String des;
		
		/**
		 * Quantity kept as a string.
		 */
		public String nums;
		
		public String detail_url;
		
		/**图片URL[]*/
		public ArrayList<String> pic_list;
	}
	
	/**
	 * Simpler goods shape with no images or description.
	 */
	public static class AcctGoods {
		/**商品ID*/
		public String goodsid;
		/**商品名称（套餐名称）*/
		public String name;
		/**移动 联通 电信*/
		public String yys;
		/**流量 短信 通话*/
		public String pkg;
		/**价格*/
		public double price;
	}
	/**
	 * Card and device lists share the CardGoods shape; the other three lists use AcctGoods.
	 */
	public static class Data {
		public ArrayList<CardGoods> card_goods;
		public ArrayList<CardGoods> device_goods;
		public ArrayList<AcctGoods> base_goods;
		public ArrayList<AcctGoods> pkg_goods;
		public ArrayList<AcctGoods> acct_goods;
	}
	/**
	 * Null when the response has no data field.
	 */
	public Data data;
}
