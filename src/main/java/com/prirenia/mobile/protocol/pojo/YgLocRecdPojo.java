/*
 * Record list with a total, in which each YgLoc holds calculation time, lucky code, winner cost,
 * period and a trimmed goods entry.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgLocRecdPojo extends BasePojo {
	public static class YgDbG {
		public String gname;
		public String gpic;
		public int gid;
	}

	public static class YgLoc {
		public String calculate_time;
		public String lucky_code;
		/**
		 * winner_cost and period are strings here, but they are ints in YgGNewPojo.YgNew.
		 */
		public String winner_cost;
		public String period;
		public YgDbG goods;
	}

	public int total;
	public ArrayList<YgLoc> record_list;
}
