/*
 * Address list response in which each entry holds contact, region, full address and postal code
 * strings.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.List;

public class YgAdrsPojo extends BasePojo {
	/**
	 * This is an inner class rather than a static one, so instances need an enclosing YgAdrsPojo;
	 * YgAdrsPojo2 reuses this type.
	 */
	public class Adrs {
		public String city;
		public String full_address;
		public String linkman;
		public String province;
		public String telephone;
		public String county;
		public String post_code;
	}

	public List<Adrs> address_info;
}
