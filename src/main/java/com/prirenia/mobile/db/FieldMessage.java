/*
 * Names the servermsgs table, its columns, message type codes 0 to 4, and its provider URIs and
 * MIME types.
 */
package com.prirenia.mobile.db;

import android.net.Uri;

public class FieldMessage extends FieldBase{
	public static final String TABLE_NAME= "servermsgs";
	/**
	 * DBProvider uses this name in its id conditions for servermsgs rows.
	 */
	public static final String FIELD_ID="id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DATA = "data";
    public static final String FIELD_DATA1 = "data1";
    public static final String FIELD_DESCRIBE = "describe";
    /**
     * DBProvider.query sorts by this column, ascending, when the caller gives no sort order.
     */
    public static final String FIELD_DATE = "date";
    public static final String FIELD_DATE2 = "date2";
    public static final String FIELD_READ = "read";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACTION_URL = "actionurl";
    public static final String FIELD_IMG_URL = "imgurl";
    public static final String FIELD_ACCOUNT_ID = "accountid";
    
    public static final int TYPE_TEXT_MSG=0;
    public static final int TYPE_IMAGE_MSG=1;
    public static final int TYPE_VOICE_MSG=2;
    public static final int TYPE_LOCATION_MSG=3;
    public static final int TYPE_SERVICE_MSG=4;
	
	/**
	 * CONTENT_URI addresses the whole table; item URIs add a numeric id, which DBProvider compares
	 * with the id column, not _id.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME+"/");
	public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;
	
	/**
	 * Private, so no instances are made outside this class; the constants are used statically.
	 */
	private FieldMessage(String userID){
	}	
}
