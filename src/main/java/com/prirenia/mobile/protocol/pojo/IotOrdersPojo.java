package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

/**
 * Order list response.
 */
public class IotOrdersPojo extends BasePojo {
	
	public static class Order {
		/**商品ID*/
		public String goodsid;
		/**商品名称（套餐名称）*/
		public String goodsname;
		/**商品的主图片*/
		public String pic;
		/**
		 * Order total as a double.
		 */
		public double ordermoney;
		/**订单状态    0:待付款    1:待发货    2:待签收    3:已签收   */
		public int orderstatus;
		/**商品状态   0:待付款   1:待发货   2:待签收   3:已签收    4:完成   5:取消   */
		public int express_status;
		/**
		 * Item count.
		 */
		public int nums;
		public String orderno;
	}

	/**
	 * Null when the response has no data_list field.
	 */
	public ArrayList<Order> data_list;
}
