/*
 * Keypad background entry with image link, thumbnail, size text and a downed flag; it carries no
 * status code.
 */
package com.prirenia.mobile.protocol.pojo;

public class KeyBgPojo {
	public String url;
	public String thumb;
	public String size;
	public boolean downed;
}
