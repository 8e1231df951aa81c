/*
 * Holds the provider authority and the dir and item MIME-type prefixes that each table's constant
 * class extends with its table name.
 */
package com.prirenia.mobile.db;

public abstract class FieldBase {       
    public static final String AUTHORITY = "com.prirenia.yiyi.db";
    public static final String BASE_DIR_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY;
    public static final String BASE_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY;
}
