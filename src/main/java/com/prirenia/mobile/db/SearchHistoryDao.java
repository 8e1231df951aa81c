/*
 * Keeps a search history in tb_search_history through a single shared instance. Each public method
 * fetches a database from DBHelper, runs its SQL and calls close, which releases the database and
 * any cursor held in the shared fields. Each name is stored once, and queries list the rows with
 * the highest id first.
 */
package com.prirenia.mobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    /**
     * volatile, so the double-checked lazy init in getInstance publishes a fully built instance;
     * the inner check stops two threads from each creating one.
     */
    private static volatile SearchHistoryDao instance;
    private SQLiteDatabase mDb;
    private Cursor mCursor;
    /**
     * Reused by queryData, which clears and refills it, so a list returned earlier changes on the
     * next query.
     */
    private List<String> list = new ArrayList<String>();

    /**
     * 单例
     *
     * @return SearchHistoryDao
     */
    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryDao.class) {
                if (instance == null) {
                    instance = new SearchHistoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * 插入数据(对于相同的更新)
     *
     * @param name 值
     */
    public void insertData(String name) {
        mDb = DBHelper.getInstance().getWritableDatabase();
        // A repeated name is deleted first, so it ends up stored once, as a newly inserted row.
        // hasData leaves its cursor in mCursor for the close below.
        if (hasData(name)) {
            mDb.execSQL("delete from tb_search_history where name=?",new  Object[]{ name });
        }
        mDb.execSQL("insert into tb_search_history(name) values(?)", new Object[]{ name });
        close();
    }

    /**
     * 从数据库中查询数据
     *
     * @param name
     * @return
     */
    public List<String> queryData(String name) {
        mDb = DBHelper.getInstance().getReadableDatabase();
        // Wraps name for a substring match: "ab" matches "xaby", an empty name matches every
        // stored name, and a null name searches for the text "null".
        mCursor = mDb.rawQuery("select id as _id,name from tb_search_history where name like ? order by id desc ", new String[]{"%" + name + "%"});
        /**先把list清空，不会每次都添加很多条记录		 */
        list.clear();
        while (mCursor.moveToNext()) {
            String search_name = mCursor.getString(mCursor.getColumnIndex("name"));
            list.add(search_name);
        }
        close();
        return list;
    }

    /**

     清除记录

     */
    public void deleteData() {
        mDb = DBHelper.getInstance().getWritableDatabase();
        mDb.execSQL("delete from tb_search_history");
        close();
    }

    /**
     * 检查是否已经存在
     *
     * @param name
     * @return 是否存在
     */
    protected boolean hasData(String name) {
        mDb = DBHelper.getInstance().getWritableDatabase();
        mCursor = mDb.rawQuery("select id as _id,name from tb_search_history where name =?", new String[]{name});
        //判断是否有下一个
        return mCursor.moveToNext();
    }

    /**
     * 关闭数据rawQuery
     */
    public void close() {
        if (mDb != null) {
            mDb.close();
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
