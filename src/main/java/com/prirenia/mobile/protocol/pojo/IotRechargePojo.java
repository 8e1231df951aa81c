/*
 * Recharge response holding one goods record whose fields match those of the goods detail
 * response.
 */
package com.prirenia.mobile.protocol.pojo;

public class IotRechargePojo extends BasePojo {
	
	/**
	 * A separate copy of IotGoodsDetailPojo.GoodsDetail, so a change to one type does not reach
	 * the other.
	 */
	public static class GoodsDetail {
		/**商品ID*/
		public String goodsid;
		/**商品名称（套餐名称）*/
		public String name;
		/**手机号、固话、宽带*/
		public String yys;
		/**流量、短信、通话*/
		public String pkg;
		/**商品的主图片*/
		public String pic;
		/**价格*/
		public String price;
		/**商品介绍（副标题）*/
		public String des;
	}
	public GoodsDetail data;
}
