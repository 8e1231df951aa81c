/*
 * Share record response with a total and entries that hold period, title, content, goods name and
 * three picture fields.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgShareRecdPojo extends BasePojo {
	public static class YgLoc {
		public String period;
		public String title;
		public String content;
		public String gname;
		public String pic1;
		public String pic2;
		public String pic3;
	}

	public int total;
	public ArrayList<YgLoc> record_list;
}
