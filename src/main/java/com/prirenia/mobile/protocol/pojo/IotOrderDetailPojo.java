/*
 * Order detail response holding one OrderDetail with delivery status, courier, tracking number,
 * recipient contact and address.
 */
package com.prirenia.mobile.protocol.pojo;

public class IotOrderDetailPojo extends BasePojo {
	
	public static class OrderDetail {
		/**
		 * An int code whose values are not listed in this class, unlike orderstatus.
		 */
		public int express_status;
		/**物流详情表连接*/
		public String express_url;
		public String express;
		public String express_no;
		/**商品状态   0:待付款   1:待发货   2:待签收   3:已签收    4:完成   5:取消   */
		public int orderstatus;
		public String name;
		public String phone;
		public String address;
		public String bk;
	}
	public OrderDetail data;
}
