/*
 * Home page response with banner pictures and their click targets, newest results, a goods list,
 * paging counts and a zero_url string.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgHomePojo extends BasePojo {
	public static class YgBan {
		public String pic;
		public String click;
	}

	public static class YgWinner {
		public String uid;
		public String head;// 头像
		public String nickname;// 昵称
		public String province;
		public String city;
	}

	public static class YgNew {
		public YgWinner winner;
		/**
		 * Reuses YgDbGoods.YgGoods, unlike the trimmed goods type used in YgGNewPojo.
		 */
		public YgDbGoods.YgGoods goods;
		public int period;
		public String status;
		public int timer;
	}

	public ArrayList<YgBan> pic_list;
	public ArrayList<YgNew> newest_reveal;
	/**
	 * Each entry is a full YgDbGoods, including its own inherited code and msg.
	 */
	public ArrayList<YgDbGoods> db_list;
	public int total;
	public int page;
	public int page_size;
	public String zero_url;
}
