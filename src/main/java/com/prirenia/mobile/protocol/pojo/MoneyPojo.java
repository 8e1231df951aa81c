/*
 * Balance response with account, time and package fields, plus a list of name and value Balance
 * entries.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class MoneyPojo extends BasePojo {
	public String balance;
	public String exp_time;
	public String valid_date;
	public String uid;// 用户id
	public String calltime;// 通话时间
	public int left_day;// 剩余天数
	public String pkg_money;// 月租费
	public ArrayList<Balance> data;

	/**
	 * Because this is an inner class rather than a static one, each instance needs an enclosing
	 * MoneyPojo to be created.
	 */
	public class Balance {
		public String value;
		public String name;
	}
}
