/*
 * Goods detail response that extends YgDbGoods with result fields: calculation time, lucky code,
 * status, timer, winner, several links, join count and next period.
 */
package com.prirenia.mobile.protocol.pojo;

public class YgGDetailPojo extends YgDbGoods {
	/**
	 * A winner type separate from YgHomePojo.YgWinner and YgGNewPojo.YgWinner, although their
	 * fields overlap.
	 */
	public static class YgWinner {
		public String uid;
		public String head;
		public String nickname;
		public String city;
		public String province;
	}

	public String calculate_time;
	public String detail_url;
	public String lucky_code;
	public String share_url;
	public String start_time;
	public String status;
	public int timer;
	public int winner_cost;
	public YgWinner winner;
	public String is_join;
	public String calculate_url;
	public String win_record;
	public int join_num;
	public int next_period;
}
