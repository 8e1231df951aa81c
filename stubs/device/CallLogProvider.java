// Stand-in for the system call log provider (authority "call_log", CallLog.Calls.CONTENT_URI): one in-memory
// table with the columns the app reads (_id, number, name, type, date, duration). Registered by tests and the
// start only, never in the manifest.
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {
	private static final String TABLE = "calls";
	private SQLiteDatabase mDb;

	/** Adds one call as the phone would after it ends. */
	public static void addCall(ContentResolver cr, String number, String name, int type, long date, long duration) {
		ContentValues cv = new ContentValues();
		cv.put(CallLog.Calls.NUMBER, number);
		cv.put(CallLog.Calls.CACHED_NAME, name);
		cv.put(CallLog.Calls.TYPE, type);
		cv.put(CallLog.Calls.DATE, date);
		cv.put(CallLog.Calls.DURATION, duration);
		cr.insert(CallLog.Calls.CONTENT_URI, cv);
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE " + TABLE + " (" + CallLog.Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CallLog.Calls.NUMBER + " TEXT, " + CallLog.Calls.CACHED_NAME + " TEXT, " + CallLog.Calls.TYPE
				+ " INTEGER, " + CallLog.Calls.DATE + " INTEGER, " + CallLog.Calls.DURATION + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored, so calls/<id> still reaches every row; Android's call log provider
		// limits such a URI to that one call.
		return mDb.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDb.insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		return Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mDb.delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mDb.update(TABLE, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		return n;
	}

	@Override
	public void shutdown() {
		mDb.close();
	}

	@Override
	public String getType(Uri uri) {
		// Always the directory type, even for calls/<id>, where Android answers the single-item
		// type.
		return CallLog.Calls.CONTENT_TYPE;
	}
}
