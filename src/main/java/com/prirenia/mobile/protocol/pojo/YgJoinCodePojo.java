/*
 * Join code response whose entries each hold a time and a list of code strings.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgJoinCodePojo extends BasePojo {
	public static class YgJoinCode {
		public ArrayList<String> code_list;
		public String time;
	}

	public ArrayList<YgJoinCode> data;
}
