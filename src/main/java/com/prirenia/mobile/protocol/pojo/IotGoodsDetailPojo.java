/*
 * Single goods detail response holding one GoodsDetail with id, name, line type, package, picture,
 * price and subtitle.
 */
package com.prirenia.mobile.protocol.pojo;

public class IotGoodsDetailPojo extends BasePojo {
	
	/**
	 * Price is kept as text here, unlike the double price in IotGoodsPojo, so callers parse it
	 * before doing arithmetic.
	 */
	public static class GoodsDetail {
		/**商品ID*/
		public String goodsid;
		/**商品名称（套餐名称）*/
		public String name;
		/**手机号/固话/宽带*/
		public String yys;
		/**套餐（流量，短信，通话）*/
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
