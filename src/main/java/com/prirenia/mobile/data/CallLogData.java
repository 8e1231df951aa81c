/*
 * Groups one number's calls by its filtered form: the top-level fields describe the newest call,
 * and recordList holds every call, newest first, each record carrying its own day heading, time,
 * type and duration. Both classes are Serializable with fixed version ids.
 */
package com.prirenia.mobile.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个号码的通话记录：最近一次通话的信息，以及该号码全部记录(新的在前)
 */
public class CallLogData implements Serializable {

	/**
	 * A fixed id keeps serialized objects readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 联系人名字，系统记录中没有时为空 */
	private String name;
	/** 系统记录里的原始号码 */
	private String phone;
	/** 去掉前缀、空格和横线后的号码，按它分组 */
	private String filterPhone;
	/** 分段显示的号码 */
	private String displayPhone;
	/** 最近一次通话类型 1：呼入；2：呼出；3：未接 */
	private int type;
	/** 最近一次通话时间(毫秒) */
	private long dateTime;
	/**
	 * Created eagerly and never replaced; getRecordList returns this live list, so callers add
	 * records to it directly and getRecordCount reflects them.
	 */
	private List<Record> recordList = new ArrayList<Record>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFilterPhone() {
		return filterPhone;
	}

	public void setFilterPhone(String filterPhone) {
		this.filterPhone = filterPhone;
	}

	public String getDisplayPhone() {
		return displayPhone;
	}

	public void setDisplayPhone(String displayPhone) {
		this.displayPhone = displayPhone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public List<Record> getRecordList() {
		return recordList;
	}

	public int getRecordCount() {
		return recordList.size();
	}

	/**
	 * 一次通话
	 */
	public static class Record implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 日期标题，同一天的第一条才有，其余为空 */
		public String day;
		/** 时刻 HH:mm */
		public String time;
		public int type;
		/** 时长(秒) */
		public long duration;
	}
}
