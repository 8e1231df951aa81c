/*
 * Names the friends table, its columns, relation type codes, provider URIs and MIME types, and
 * builds ContentValues for a friends row.
 */
package com.prirenia.mobile.db;

import android.content.ContentValues;
import android.net.Uri;

public class FieldFriends extends FieldBase{
	public static final String TABLE_NAME= "friends";
	public static final String FIELD_ID="_id";    
    public static final String FIELD_UID = "uid";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACT = "act";
    
    //关系类别
    public static final int TYPE_FRIEND_AUTH_Y=-1;//好友验证通过
    public static final int TYPE_FRIEND_AUTH_N=-2;//好友验证未通过
    public static final int TYPE_FRIEND_AUTH_W=-12;//好友验证未审核
    public static final int TYPE_SUBSCRIPTION_N=-3;//不是关注
    public static final int TYPE_SUBSCRIPTION_Y=-4;//关注
    public static final int TYPE_GROUP=-5;//群
    public static final int TYPE_CHILD=-6;//子女
    public static final int TYPE_FRIEND=-7;//好友
    public static final int TYPE_FATHER=-8;//父亲
    public static final int TYPE_FRIENDALL=-9;//所有
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME+"/");
	public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;
	
	private FieldFriends(){
		
	}
	
	/**
	 * Puts act as an integer but uid and type as strings, so a type code such as TYPE_FRIEND, -7,
	 * is stored as whatever text the caller passes, for example "-7". Keys are the column names
	 * above, ready for DBProvider insert or update on CONTENT_URI.
	 */
	public static ContentValues getContentValues(int act,String uid,String type){
		ContentValues values=new ContentValues();
		values.put(FIELD_ACT, act);
		values.put(FIELD_UID, uid);
		values.put(FIELD_TYPE, type);
		return values;
	}
	
}
