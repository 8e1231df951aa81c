package com.prirenia.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 手机号段归属地（city3_db 的 locat 表）
 */
@DatabaseTable(tableName = "locat")
public class LocatData {
	/**
	 * Rows ship inside city3_db; Helper.onCreate never creates this table.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	/** 号段：手机号前7位 */
	@DatabaseField
	public String prefix;
	@DatabaseField
	public String province;
	@DatabaseField
	public String city;
	/** 区号 */
	@DatabaseField
	public String code;
}
