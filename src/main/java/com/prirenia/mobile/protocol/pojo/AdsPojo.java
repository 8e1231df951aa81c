/*
 * Ad response with an etag, plus ad lists stored under string keys of a map; each ad has an id,
 * name, text, link and image.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsPojo extends BasePojo {

	public String etag;
	public HashMap<String, ArrayList<Ads>> ads;

	public static class Ads {
		public long id;
		public String name; // 广告名称
		public String des; // 广告介绍
		public String url; // 广告跳转URL
		public String img; // 广告图片URL
	}
}
