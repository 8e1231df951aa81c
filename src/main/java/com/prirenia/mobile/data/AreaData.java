/*
 * ORMLite mapping of the area table, with one row per area code plus its province and city.
 */
package com.prirenia.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 区号对应的地区（city3_db 的 area 表）
 */
@DatabaseTable(tableName = "area")
public class AreaData {
	/**
	 * The database assigns id on insert.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	/** 区号，如 0755 */
	@DatabaseField
	public String code;
	@DatabaseField
	public String province;
	@DatabaseField
	public String city;
}
