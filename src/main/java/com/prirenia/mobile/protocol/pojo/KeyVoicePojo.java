/*
 * Keypad sound entry with name, raw name, size, link, qupu text and a downed flag; it carries no
 * status code.
 */
package com.prirenia.mobile.protocol.pojo;

public class KeyVoicePojo {
	public String name;
	public String rawName;
	public String size;
	public String url;
	public String qupu; // 简介改qupu字段 旧内容
	public boolean downed;
}
