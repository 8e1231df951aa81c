/*
 * Group response with id, name, admin and head strings.
 */
package com.prirenia.mobile.protocol.pojo;

public class GroupPojo extends BasePojo {
	public String gid;
	public String gname;
	public String admin;
	public String head;
}
