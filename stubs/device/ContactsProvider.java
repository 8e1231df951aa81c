// Stand-in for the system contacts provider (authority "com.android.contacts"): raw contacts and their data rows
// (name and phone numbers) in an in-memory database, answering the URIs the app uses: data/phones (_id,
// display_name, data1, sort_key, contact_id, photo_id), contacts, raw_contacts and data. Every change is
// announced on Contacts.CONTENT_URI. Registered by tests and the start only, never in the manifest.
package device;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactsProvider extends ContentProvider {
	public static final String AUTHORITY = ContactsContract.AUTHORITY;
	private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
	}
	/** Phone rows joined with their contact, as the phone's provider shows them. */
	private static final String PHONES_VIEW = "SELECT d._id AS _id, r.display_name AS display_name, d.data1 AS data1, "
			+ "r.sort_key AS sort_key, r.contact_id AS contact_id, r.photo_id AS photo_id, d.data2 AS data2 FROM data d "
			+ "JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
	/** One contact per raw contact; as on a phone, its id is not the raw contact's (raw id + 1000 here). */
	private static final String CONTACTS_VIEW = "SELECT contact_id AS _id, display_name, sort_key, photo_id FROM raw_contacts";

	private SQLiteDatabase mDb;

	/** Adds a contact with its numbers as the phone's contacts app would; returns its id. */
	public static long addContact(ContentResolver cr, String name, String... phones) {
		long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues cv = new ContentValues();
		cv.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		cv.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		cv.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(ContactsContract.Data.CONTENT_URI, cv);
		for (String phone : phones) {
			cv.clear();
			cv.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			cv.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			cv.put(Phone.NUMBER, phone);
			cv.put(Phone.TYPE, Phone.TYPE_MOBILE);
			cr.insert(ContactsContract.Data.CONTENT_URI, cv);
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT, "
				+ "display_name_primary TEXT, sort_key TEXT, photo_id INTEGER DEFAULT 0)");
		mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, "
				+ "data1 TEXT, data2 TEXT)");
		return true;
	}

	private String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return "(" + CONTACTS_VIEW + ")";
		case RAW_CONTACTS:
			return "raw_contacts";
		case DATA:
			return "data";
		case PHONES:
			return "(" + PHONES_VIEW + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// the phone's provider collates names by locale; plain order of the sort key here
		String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
		return mDb.query(table(uri), projection, selection, selectionArgs, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		if (match != RAW_CONTACTS && match != DATA)
			throw new IllegalArgumentException("Unknown URI " + uri);
		// Only raw_contact_id, mimetype, data1 and data2 are kept; a raw contact keeps none of its
		// given values, such as its account, which the system provider stores.
		ContentValues cv = new ContentValues();
		if (match == DATA) {
			cv.put("raw_contact_id", values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
			cv.put("mimetype", values.getAsString(ContactsContract.Data.MIMETYPE));
			cv.put("data1", values.getAsString("data1"));
			cv.put("data2", values.getAsString("data2"));
		}
		long id = mDb.insert(table(uri), match == DATA ? null : "display_name", cv);
		if (match == RAW_CONTACTS)
			mDb.execSQL("UPDATE raw_contacts SET contact_id = _id + 1000 WHERE _id = ?", new Object[] { id });
		if (match == DATA && StructuredName.CONTENT_ITEM_TYPE.equals(cv.getAsString("mimetype"))) {
			// the contact's name comes from its name row: display name, or else the given name
			String name = values.getAsString(StructuredName.DISPLAY_NAME);
			if (name == null)
				name = values.getAsString(StructuredName.GIVEN_NAME);
			ContentValues raw = new ContentValues();
			raw.put("display_name", name);
			raw.put("display_name_primary", name);
			raw.put("sort_key", sortKey(name));
			mDb.update("raw_contacts", raw, "_id=?", new String[] { cv.getAsString("raw_contact_id") });
		}
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mDb.delete(table(uri), selection, selectionArgs);
		notifyChange();
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mDb.update(table(uri), values, selection, selectionArgs);
		notifyChange();
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// Only the phones URI has a MIME type here; the system provider answers one for every URI
		// it knows.
		return MATCHER.match(uri) == PHONES ? Phone.CONTENT_TYPE : null;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}

	/** The name spelt in pinyin (upper case), so Chinese and Latin names sort together as on the phone. */
	private static String sortKey(String name) {
		if (name == null)
			return null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				py = null;
			}
			sb.append(py != null && py.length > 0 ? py[0] + " " : String.valueOf(Character.toUpperCase(c)));
		}
		return sb.toString();
	}
}
