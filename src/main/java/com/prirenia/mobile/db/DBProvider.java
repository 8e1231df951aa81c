/*
 * Exposes three tables (server messages, friend info and friends) through a content provider, with
 * URIs mapped to integer codes by a static UriMatcher. Each operation matches the URI and picks
 * the table. For an item URI it narrows the work to the row whose id ends the path. Delete, update
 * and query catch every exception, print it and return 0 or null instead of failing the caller.
 * Delete and update notify observers of the URI they were given, and query cursors watch their own
 * request URI.
 */
package com.prirenia.mobile.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;

public class DBProvider extends ContentProvider {
    /**
     * Prefix of every IllegalArgumentException message for a URI with no case below; the URI
     * itself is appended.
     */
    private static final String UNKNOWN_URI_LOG="Unknown URI ";
    /**
     * Match codes: 1, 3 and 5 are whole-table URIs, and 2, 4 and 6 are the same tables with a
     * numeric row id. 7 is the joined friends and friendinfo path.
     */
    private static final int SERVERMSGS=1;  
    private static final int SERVERMSGS_ID=2;     	 	
    private static final int FRIENDINFO = 3;
    private static final int FRIENDINFO_ID = 4;
    private static final int FRIENDS = 5;
    private static final int FRIENDS_ID = 6;

    private static final int LINKFRIENDS = 7;

    /**
     * Null until onCreate runs; every operation asks it for a database.
     */
    private DBAdapter.DatabaseHelper mOpenHelper;
    /**
     * NO_MATCH makes match return -1 for unregistered URIs, which each method below treats as
     * unknown.
     */
    private static final UriMatcher URI_MATCHER=new UriMatcher(UriMatcher.NO_MATCH);

    static{
        // The "#" wildcard accepts one numeric segment, so friendinfo/12 under the authority
        // yields FRIENDINFO_ID, while a non-numeric segment matches nothing.
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFrdInfo.TABLE_NAME,FRIENDINFO);
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFrdInfo.TABLE_NAME+"/#",FRIENDINFO_ID);
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME,FRIENDS);
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME+"/#",FRIENDS_ID);        
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldMessage.TABLE_NAME,SERVERMSGS);
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldMessage.TABLE_NAME+"/#",SERVERMSGS_ID);
        // Registers the path friends/friendinfo, which only query handles; the other methods
        // reject it as an unknown URI.
        URI_MATCHER.addURI(FieldBase.AUTHORITY, FieldFriends.TABLE_NAME+"/"+FieldFrdInfo.TABLE_NAME,LINKFRIENDS);
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; no database is opened until an operation asks for one, and
        // returning true reports the provider as loaded.
        mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
        return true;
    }  

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Matched before the try, but the default branch throws inside it, so an unknown URI is
        // printed and 0 is returned rather than thrown.
        int flag = URI_MATCHER.match(uri);
        try {               
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            switch (flag) {          	 
                case SERVERMSGS:                    
                    count = db.delete(FieldMessage.TABLE_NAME, selection, selectionArgs);
                    break;
                case SERVERMSGS_ID:                
                	// concatenateWhere ANDs the row condition with the caller's selection:
                	// servermsgs/5 with selection read=0 gives (id = 5) AND (read=0), and a null
                	// or empty selection leaves just the id condition. The parsed number is
                	// written into the SQL, not bound.
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldMessage.FIELD_ID+" = "+ContentUris.parseId(uri), selection);
                    count = db.delete(FieldMessage.TABLE_NAME, selection, selectionArgs);
                    break;
                case FRIENDINFO:
                	count = db.delete(FieldFrdInfo.TABLE_NAME, selection, selectionArgs);
                	break;
                case FRIENDINFO_ID:                
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldFrdInfo.FIELD_ID+" = "+ContentUris.parseId(uri), selection);
                    count = db.delete(FieldFrdInfo.TABLE_NAME, selection, selectionArgs);
                    break;
                case FRIENDS:
                	count = db.delete(FieldFriends.TABLE_NAME, selection, selectionArgs);
                	break;
                case FRIENDS_ID:                
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldFriends.FIELD_ID+" = "+ContentUris.parseId(uri), selection);
                    count = db.delete(FieldFriends.TABLE_NAME, selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
            }
            // Sent only after the switch succeeds, even when count is 0; a failure skips it.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Unlike the other methods, an unknown URI, LINKFRIENDS included, is thrown to the caller
        // here rather than caught.
        switch (URI_MATCHER.match(uri)) {
            case SERVERMSGS:
                return FieldMessage.CONTENT_TYPE;
            case SERVERMSGS_ID:
                return FieldMessage.CONTENT_ITEM_TYPE;
            case FRIENDINFO:
            	return FieldFrdInfo.CONTENT_TYPE;
            case FRIENDINFO_ID:
            	return FieldFrdInfo.CONTENT_ITEM_TYPE;
            case FRIENDS:
            	return FieldFriends.CONTENT_TYPE;
            case FRIENDS_ID:
            	return FieldFriends.CONTENT_ITEM_TYPE;           
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {        
        int flag = URI_MATCHER.match(uri);       
        String tableName = null;
        Uri tableUri = null;   
        // Item URIs insert into the same table as the table URI; the id in their path is not used.
        switch (flag) {                    
            case SERVERMSGS:            	
            case SERVERMSGS_ID:
                tableName = FieldMessage.TABLE_NAME;
                tableUri = FieldMessage.CONTENT_ID_URI_BASE;               
                break;
            case FRIENDINFO:
            case FRIENDINFO_ID:
            	tableName = FieldFrdInfo.TABLE_NAME;
            	tableUri = FieldFrdInfo.CONTENT_ID_URI_BASE;
            	break;
            case FRIENDS:
            case FRIENDS_ID:
                tableName = FieldFriends.TABLE_NAME;
                tableUri = FieldFriends.CONTENT_ID_URI_BASE;            
            default:
                break;
        }
        // Every matched case sets tableName, so null here means the URI had no case.
        if (tableName == null) {
            throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
        }

        ContentValues valuesCopy;
        // Copying leaves the caller's ContentValues untouched; null values become an empty set.
        if (values != null) {
            valuesCopy = new ContentValues(values);
        } else {
            valuesCopy = new ContentValues();
        }  
        Uri rowUri = null;        
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            long rowId = db.insert(tableName, null, valuesCopy);
            // insert returns -1 on failure, which leaves rowUri null and notifies nobody.
            // Otherwise the new id is appended: rowId 7 on friends gives an item URI ending in 7.
            if (rowId >= 0) {
                rowUri = ContentUris.withAppendedId(tableUri, rowId);
                getContext().getContentResolver().notifyChange(rowUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the insert failed or threw.
        return rowUri;
    }

    /**通过uri配置查询不同的表,uri包含了table名
    * 查询返回cursor,每张表都不同
    */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) { 
        
        // Each case sets the FROM and, for item URIs, an id condition; one query then runs for all
        // cases, with groupBy and having left null.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    	String groupBy = null;
        String having = null;
        String orderBy = sortOrder;
        String[] queryArgs = selectionArgs;
        int flag = URI_MATCHER.match(uri);    
        switch(flag){            
        	case SERVERMSGS:
        		qb.setTables(FieldMessage.TABLE_NAME);
        		// Messages default to oldest date first when the caller gives no order; the other
        		// tables keep the caller's order, which may be null.
        		if (sortOrder == null) {
        			orderBy = FieldMessage.FIELD_DATE+" ASC";
        		}
                break;
        	case SERVERMSGS_ID:
        		qb.setTables(FieldMessage.TABLE_NAME);
        		qb.appendWhere(FieldMessage.FIELD_ID+"=?");
                // The id is bound as the first "?" argument, before the caller's own arguments, as the
                // appended WHERE comes before the caller selection.
                queryArgs=DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs != null ? selectionArgs : new String[0]);
        		break;
            case FRIENDINFO:
                qb.setTables(FieldFrdInfo.TABLE_NAME);                
                break;
            case FRIENDINFO_ID:
                qb.setTables(FieldFrdInfo.TABLE_NAME);
                qb.appendWhere(FieldFrdInfo.FIELD_ID+"=?");
                queryArgs=DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs != null ? selectionArgs : new String[0]);
                break;
            case FRIENDS:
            	qb.setTables(FieldFriends.TABLE_NAME);
            	break;
            case FRIENDS_ID:
            	qb.setTables(FieldFriends.TABLE_NAME);
            	qb.appendWhere(FieldFriends.FIELD_ID+"=?");
                queryArgs=DatabaseUtilsCompat.appendSelectionArgs(new String[]{uri.getLastPathSegment()}, selectionArgs != null ? selectionArgs : new String[0]);
                break;
            case LINKFRIENDS:
            	// Path segments 0 and 1 are friends and friendinfo, giving FROM friends cross join
            	// friendinfo. Every friends row is paired with every friendinfo row, narrowed only
            	// by the caller's selection.
            	String t1=uri.getPathSegments().get(0);
            	String t2=uri.getPathSegments().get(1);
            	qb.setTables(t1+" cross join "+t2);
            	break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
        }

        Cursor c=null;
      //返回相应模块表的cursor
        try{
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // Any error, such as a bad column in the projection or selection, is printed and null
            // is returned, so callers must handle a null cursor.
            c = qb.query(db, projection, selection, queryArgs, groupBy, having, orderBy);
            // Ties the cursor to the request URI, so notifyChange on that URI, as delete and
            // update send, marks the cursor's data as changed.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }        
        return c; 
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {      
    	int flag = URI_MATCHER.match(uri);       
        int count = 0;
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Same pattern as delete: item URIs AND the row id into the selection, and unknown
            // codes throw inside the try and come back as 0.
            switch (flag) {           	 
                case SERVERMSGS:                    
                    count = db.update(FieldMessage.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case SERVERMSGS_ID:   
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldMessage.FIELD_ID+" = "+ContentUris.parseId(uri), selection);
                    count = db.update(FieldMessage.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case FRIENDINFO:                    
                	count = db.update(FieldFrdInfo.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case FRIENDINFO_ID:   
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldFrdInfo.FIELD_ID+" = "+ContentUris.parseId(uri), selection);               	
                	count = db.update(FieldFrdInfo.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case FRIENDS:                    
                	count = db.update(FieldFriends.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case FRIENDS_ID:   
                	selection=DatabaseUtilsCompat.concatenateWhere(FieldFriends.FIELD_ID+" = "+ContentUris.parseId(uri), selection);               	
                	count = db.update(FieldFriends.TABLE_NAME, values, selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
            }
            // As in delete, sent even when no row changed.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }       

        return count;
    }    
}
