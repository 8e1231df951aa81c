/*
 * Conference update carrying an event kind and a list of member entries, whose fields are all
 * strings.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ConferencePojo extends BasePojo {

	public String event; // "member","delete"
	public static class Member {
		public String metu;
		public String join;
		public String member;
	}
	public ArrayList<Member> member; // 成员信息
}
