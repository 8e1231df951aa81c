/*
 * Message response holding a list of title and message text pairs.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class MsgPojo extends BasePojo {
	public static class Data{
	public String msg;
	public String title;
	}
	public ArrayList<Data> data;
}
