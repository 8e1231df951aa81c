/*
 * Names the friendinfo table, its columns, provider URIs and MIME types; CONTENT_TYPE, for
 * example, is vnd.android.cursor.dir/vnd.com.prirenia.yiyi.friendinfo.
 */
package com.prirenia.mobile.db;

import android.net.Uri;

public class FieldFrdInfo extends FieldBase{
	public static final String TABLE_NAME= "friendinfo";
	public static final String FIELD_ID="_id";
    public static final String FIELD_UID = "uid";     
    public static final String FIELD_NAME = "name";
    public static final String FIELD_HEAD = "head";
	public static final String FIELD_IMID = "imid";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);  
    /**
     * Base ending in a slash, to which DBProvider.insert appends a new row id.
     */
    public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME+"/");
    public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;
	private FieldFrdInfo() {
	}
}
