/*
 * Prize detail response holding one record with contact, address and delivery times, courier
 * fields, lucky code, period, join count and a trimmed goods entry.
 */
package com.prirenia.mobile.protocol.pojo;

public class YgLotteryPojo extends BasePojo {
	public static class YgDbG {
		public String gname;
		public String gpic;
		public int gid;
	}

	public static class YgDbLoc {
		public String share_time;
		public String telephone;
		public String address_time;
		public String express_paytime;
		public String linkman;
		public String lucky_code;
		public String delivery_time;
		public String calculate_time;
		public YgDbG goods;
		public String express_order_status;
		public String address;
		public String join_num;
		public String receipt_time;
		public String period;
		public String express_company;
		public String express_no;
		/**
		 * This is the only int in YgDbLoc; every other field is a String, apart from the goods
		 * object.
		 */
		public int express_money;
	}

	public YgDbLoc lottery_info;
}
