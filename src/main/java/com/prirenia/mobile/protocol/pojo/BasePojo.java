/*
 * Status code and message inherited by most response types; code starts at 404 until a value is
 * assigned.
 */
package com.prirenia.mobile.protocol.pojo;

public class BasePojo {

	public int code = 404;
	public String msg;
}
