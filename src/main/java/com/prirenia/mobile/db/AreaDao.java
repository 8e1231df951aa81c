/*
 * ORMLite data access for AreaData rows, built on BaseDao. getDao gets the typed Dao from the
 * shared helper, and the other methods work through it or through BaseDao's query and save.
 * getArea, clear and create catch their exceptions and print them instead of rethrowing, so
 * callers see null or nothing rather than a failure.
 */
package com.prirenia.mobile.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.prirenia.mobile.data.AreaData;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 地区数据库操作类
 */
public class AreaDao extends BaseDao<AreaData, Integer> {

	public AreaDao(Context context) {
		super(context);
	}

	@Override
	public Dao<AreaData, Integer> getDao() throws SQLException {
		// The helper returns a Dao typed to AreaData with Integer ids, which matches the generic
		// parameters declared on this class.
		return getHelper().getDao(AreaData.class);
	}

	/**
	 * 查找地区信息
	 */
	public AreaData getArea(String fieldName, String value) {
		ArrayList<AreaData> list;
		try {
			// Matches rows where the named column equals the given value.
			list = (ArrayList<AreaData>) query(fieldName, value);
			// Returns only the first match when several rows share the value. No match, or a query
			// error, ends in null at the bottom.
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 清空地区表
	 */
	public void clear() {
		try {
			// clearTable deletes every row but keeps the table and its schema.
			TableUtils.clearTable(getDao().getConnectionSource(), AreaData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条数据
	 */
	public void create(AreaData area) {
		try {
			// Errors from save are printed and swallowed, so the caller is not told whether the
			// row was stored.
			save(area);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
