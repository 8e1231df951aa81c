package com.prirenia.mobile.data;

/**
 * 一条会议记录
 */
public class Confrence {
	/** 开会时间(毫秒) */
	public Long date;
	/** 与会号码，逗号分隔 */
	public String phones;
}
