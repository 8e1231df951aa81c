/*
 * Service message response with last view time, built-in account code, several notice texts and a
 * list of entries that carry only a type.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ServiceMsgPojo extends BasePojo {
	
	public String lasttime; // 上次查看时间，秒
	public String built_in_name; // 内置公众号代号
	public String notice;
	public String in_number;
	public String title_notice;
	public String msg_notice;
	
	public static class Data {
		public String type;//"offical""service""chatroom""broadcast",type类型
	}
	public ArrayList<Data> service_msg;
}
