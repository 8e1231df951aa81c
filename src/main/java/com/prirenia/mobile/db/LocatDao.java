/*
 * Wraps the ORMLite DAO for LocatData: the base class supplies the helper and the generic count,
 * query and save, and this class adds lookup by one field, table clearing and a guarded close.
 * Except count and getDao, its methods catch failures, print them and return null or nothing.
 */
package com.prirenia.mobile.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.prirenia.mobile.data.LocatData;

import java.sql.SQLException;
import java.util.ArrayList;

public class LocatDao extends BaseDao<LocatData,Integer> {
    public LocatDao(Context context) {
        super(context);
    }

    @Override
    public Dao<LocatData, Integer> getDao() throws SQLException {
        return getHelper().getDao(LocatData.class);
    }

    public long count() throws SQLException {
        return countOf();
    }

    /**
     * 根据字段查询存储位置的信息
     */
    public LocatData getLocal(String propertyName, String text) {
        try {
            ArrayList<LocatData> areas = (ArrayList<LocatData>) query(propertyName, text);
            if (areas != null && areas.size() > 0) {
                return areas.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clear() {
        try {
            // clearTable deletes every LocatData row but keeps the table itself.
            TableUtils.clearTable(getDao().getConnectionSource(), LocatData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void create(LocatData area) {
        try {
            save(area);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
