/*
 * Goods record holding one YgGoods (id, name, picture and a list of big pictures), plus left and
 * total counts, minimum cost and period.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

/**
 * Extended by YgBuyRecdPojo and YgGDetailPojo, which add record and result fields to these counts.
 */
public class YgDbGoods extends BasePojo {
	public static class YgPic {
		public String pic;
	}

	public static class YgGoods {
		public int gid;
		public String gname;
		public String gpic;
		public ArrayList<YgPic> big_pic;
	}

	public YgGoods goods;
	public int left_num;
	public int min_cost;
	public int period;
	public int total_num;
}
