/*
 * Join record response with a total and a list of joiners, each with time, milliseconds, ip,
 * count, uid, head and place.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgJoinRecdPojo extends BasePojo {
	public static class YgJoiner {
		public String time;
		public String nickname;
		public String millisecond;
		public String ip;
		/**
		 * Here join_num is text, while in YgGDetailPojo it is an int.
		 */
		public String join_num;
		public String uid;
		public String head;
		public String province;
		public String city;
	}

	public int total;
	public ArrayList<YgJoiner> data;
}
