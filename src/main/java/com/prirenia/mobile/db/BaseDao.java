package com.prirenia.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.prirenia.yiyi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * 归属地库(city3_db)的 ORMLite 数据访问基类
 */
public abstract class BaseDao<T, ID> {

	private Helper mHelper;

	public BaseDao(Context context) {
		// Every helper obtained here must be released by exactly one close(), which gives back one
		// reference.
		mHelper = OpenHelperManager.getHelper(context, Helper.class);
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	public Helper getHelper() {
		return mHelper;
	}

	/**
	 * 按字段值查询
	 */
	public List<T> query(String field, String value) throws SQLException {
		return getDao().queryForEq(field, value);
	}

	public void save(T t) throws SQLException {
		getDao().create(t);
	}

	public long countOf() throws SQLException {
		return getDao().countOf();
	}

	public void close() {
		OpenHelperManager.releaseHelper();
	}

	/**
	 * 打开随安装包带的 raw/city3_db：首次使用时复制到应用的数据库目录
	 */
	public static class Helper extends OrmLiteSqliteOpenHelper {

		public Helper(Context context) {
			// copy runs before super, so the file is already in the database directory when it is
			// opened by name. Version 1 with an empty onUpgrade.
			super(context, copy(context), null, 1);
		}

		private static String copy(Context context) {
			File file = context.getDatabasePath(SQLCity3Manager.DB_NAME);
			// Copies only when the file is missing, so a newer raw/city3_db never replaces an
			// existing copy.
			if (!file.exists()) {
				try {
					file.getParentFile().mkdirs();
					InputStream is = context.getResources().openRawResource(R.raw.city3_db);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int count;
					// read returns -1 at end of stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					// 复制中途失败不留下残缺的库文件
					file.delete();
				}
			}
			// The name is returned even if copying failed; the helper then opens whatever file
			// exists under that name.
			return SQLCity3Manager.DB_NAME;
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			// 表随 city3_db 一起带来
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		}
	}
}
