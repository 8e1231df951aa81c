/*
 * Address list response in which each Adrs entry holds one postal address, contact phone, ids,
 * area and a default flag.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.List;

public class IotAdrsPojo extends BasePojo {

	public static class Adrs {
		public String city;
		public String address;
		public String name;
		public String zipcode;
		public String phone;
		public String id;
		public String province;
		/**默认地址   0：为默认  1：非默认*/
		public String isdefault;
		public String uid;
		public String bid;
		/**区域*/
		public String area;
	}

	/**
	 * Stays null unless assigned, because no default list is created.
	 */
	public List<Adrs> data_list;
}
