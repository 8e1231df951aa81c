/*
 * Response holding a list of code and period string pairs.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgSubOrdPojo extends BasePojo {
	public static class YgSub {
		public String code;
		public String period;
	}

	public ArrayList<YgSub> code_list;
}
