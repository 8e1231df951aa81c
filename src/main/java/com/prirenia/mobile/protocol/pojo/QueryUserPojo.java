/*
 * User lookup response with a list of UserInfo records and an image server prefix.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class QueryUserPojo extends BasePojo{
	public ArrayList<UserInfo> user;
	public String img_server; // UID换取的头像地址服务器前缀，不换取image server
}
