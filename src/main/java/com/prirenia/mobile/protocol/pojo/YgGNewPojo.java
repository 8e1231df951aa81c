/*
 * Paged list of newest results in which each YgNew holds timing, lucky code, winner cost, a short
 * winner record, a goods record, status and period.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgGNewPojo extends BasePojo {
	public int total;

	public static class YgWinner {
		public String uid;
		public String nickname;
	}

	/**
	 * A trimmed goods type with only name, picture and id, rather than YgDbGoods.YgGoods.
	 */
	public static class YgDbG {
		public String gname;
		public String gpic;
		public int gid;
	}

	public static class YgNew {
		public String calculate_time;
		public int timer;
		public String lucky_code;
		public int winner_cost;
		public YgWinner winner;
		public YgDbG goods;
		public String status;
		public int period;
	}

	public ArrayList<YgNew> newest_reveal;
	/**
	 * As ints, page_size and page read 0 when they are never assigned.
	 */
	public int page_size;
	public int page;
}
