/*
 * Ships a prebuilt city database as a raw resource and, on first open, copies it byte for byte to
 * DB_PATH/DB_NAME, then opens that file with SQLiteDatabase. Later opens reuse the copied file
 * without copying. Callers run openDatabase before getDatabase, which returns null until then or
 * after a failed open, and call closeDatabase when done.
 */
package com.prirenia.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.prirenia.mobile.util.LogUtils;
import com.prirenia.yiyi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于打开存储在res/raw文件夹的sqlite数据库
 */
public class SQLCity3Manager {
    /**
     * Copy chunk size: a 2500-byte resource is written as 1024, 1024 and 452 bytes.
     */
    private final int BUFFER_SIZE = 1024;
    public static final String PACKAGE_NAME = "com.prirenia.yiyi";
    public static final String DB_NAME = "city3_db.db"; //保存的数据库文件名
    /**
     * Prefixes "/data" to the data directory, e.g. "/data" + "/data" + "/com.prirenia.yiyi".
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME; //在手机里存放数据库的位置(/data/data/com.prirenia.yiyi)

    private SQLiteDatabase database;
    private Context context;
    private File file = null;

    public SQLCity3Manager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            file = new File(dbfile);
            // Copying happens only when the file is absent, so a changed raw resource does not
            // replace an already copied database.
            if (!file.exists()) {
                // 欲导入的数据库
                InputStream is = context.getResources().openRawResource(
                        R.raw.city3_db);
                if (is != null) {
                    Log.e("cc", "is null");
                }
                FileOutputStream fos = new FileOutputStream(dbfile);
                LogUtils.d("openDatabase", "数据库文件路径： " + dbfile);
                if (is != null) {
                    Log.e("cc", "fosnull");
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; only the count actually
                // read is written from the buffer.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                    LogUtils.d("openDatabase", "写入： " + count);
                }
                fos.close();
                is.close();
            }
            LogUtils.d("openDatabase", "打开或创建数据库");
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            this.database = database;
        } catch (FileNotFoundException e) {
            // A missing parent directory makes FileOutputStream throw here; the error is printed
            // and null is returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A copy that failed partway leaves no truncated file to be opened next time.
            file.delete();
        } catch (Exception e) {
        }
        // Null when any step failed, since every catch branch leaves database unset.
        return database;
    }

    public void closeDatabase() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
