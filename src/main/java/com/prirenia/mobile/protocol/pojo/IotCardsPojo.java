/*
 * Device card list response in which each Card has an id, ICCID, name, video link, fee flag and
 * package.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class IotCardsPojo extends BasePojo {
	
	public static class Card {
		public String id;
		public String iccid;
		public String name;
		public String vid_url;
		public String fee_flag; // 资费说明文件
		public String pkg;
	}

	public ArrayList<Card> device_list;
}
