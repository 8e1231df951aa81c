/*
 * Coin response with share and support links and a user summary.
 */
package com.prirenia.mobile.protocol.pojo;

public class YgCoinPojo extends BasePojo {
	/**
	 * Inside this class the name UserInfo refers to this nested type, not the top-level UserInfo.
	 */
	public class UserInfo {
		public String head;
		public String nickname;
		public String money;
	}

	public String share_url;
	public String support_url;
	public UserInfo user_info;
}
