/*
 * Search response holding a list of shared UserInfo records.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class FindPojo extends BasePojo {
	public ArrayList<UserInfo> users;
}
