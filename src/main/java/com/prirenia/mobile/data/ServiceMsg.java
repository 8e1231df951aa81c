/*
 * Serializable record of one service message, built empty or in one step from every field. The
 * fixed serialVersionUID keeps older serialized copies readable as long as the fields stay
 * compatible.
 */
package com.prirenia.mobile.data;

import java.io.Serializable;

public class ServiceMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String title;

	public String describe;

	public String imgUrl;

	public String actionUrl;

	public long date;

	public int type;

	public ServiceMsg() {

	}

	/**
	 * The des argument is stored in the describe field; every other argument maps to the field
	 * with the same name.
	 */
	public ServiceMsg(int id, String title, String des, String imgUrl, String actionUrl, long date, int type) {
		this.id = id;
		this.title = title;
		this.describe = des;
		this.imgUrl = imgUrl;
		this.actionUrl = actionUrl;
		this.date = date;
		this.type = type;
	}

}
