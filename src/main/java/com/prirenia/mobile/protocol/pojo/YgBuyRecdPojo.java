/*
 * Purchase record that has the goods fields from YgDbGoods plus a total and a list of
 * YgGDetailPojo entries.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class YgBuyRecdPojo extends YgDbGoods {
	public int total;
	public ArrayList<YgGDetailPojo> record_list;
}
