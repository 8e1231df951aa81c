/*
 * Reads the system call log and groups it by normalized number, giving one CallLogData per number
 * with its list of calls, newest first. The first getCallLogData call registers a content
 * observer. After that, every change to the call log publishes a CallLogEvent with code 201
 * through NotificationCenter to the subscribers registered with subscriber(). Each load also
 * rebuilds the map from number to row ids that delByPhone uses, so deletes act on the rows seen by
 * the most recent load.
 */
package com.prirenia.mobile.app;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.CallLogEvent;
import com.prirenia.mobile.data.base.BaseEvent;
import com.prirenia.mobile.util.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通话记录管理器：读系统通话记录，按号码分组(最近的在前)；系统记录变化时发 CallLogEvent 201，收到后重新取
 */
public class CallLogManager {

	/**
	 * This column order fixes the indices used in loadCallLog: 0 is the id, 1 the number, 2 the
	 * cached name, 3 the type, 4 the date and 5 the duration.
	 */
	private static final String[] PROJECTION = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};

	/**
	 * Eager singleton, created when the class is first loaded.
	 */
	private static CallLogManager instance = new CallLogManager();

	/** 每个号码对应的系统记录 _id，删除时用 */
	private Map<String, List<Long>> mIds = new HashMap<String, List<Long>>();
	/**
	 * Read and set only inside the synchronized getCallLogData, so the observer is registered
	 * once.
	 */
	private boolean isObserving = false;

	/**
	 * 监听系统通话记录
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			notifyEvent(201);
		}
	};

	public static CallLogManager getInstance() {
		return instance;
	}

	public void subscriber(Subscriber<BaseEvent> subscriber) {
		NotificationCenter.defaultCenter().subscriber(CallLogEvent.class, subscriber);
	}

	public void unsubscriber(Subscriber<BaseEvent> subscriber) {
		NotificationCenter.defaultCenter().unsubscribe(CallLogEvent.class, subscriber);
	}

	/**
	 * 按号码分组的通话记录，每次从系统记录读取；第一次调用时开始监听系统记录
	 */
	public synchronized List<CallLogData> getCallLogData() {
		if (!isObserving) {
			isObserving = true;
			AppConfigure.getAppContext().getContentResolver().registerContentObserver(
					CallLog.Calls.CONTENT_URI, true, mObserver);
		}
		return loadCallLog();
	}

	/**
	 * @param filterPhone 去掉前缀后的号码
	 */
	public CallLogData getByPhone(String filterPhone) {
		// Each call reloads the whole call log through getCallLogData, then searches the groups in
		// order. It returns null when no group matches. The match is exact on the filtered form.
		for (CallLogData data : getCallLogData()) {
			if (data.getFilterPhone().equals(filterPhone)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 删除该号码的全部系统记录(按最近一次读取时的 _id)
	 */
	public synchronized void delByPhone(String phone) {
		// Looks up by the filtered number, so spaces in the argument do not matter. If the number
		// was absent from the last load, nothing is deleted.
		List<Long> ids = mIds.get(filter(phone));
		if (ids == null) {
			return;
		}
		ContentResolver cr = AppConfigure.getAppContext().getContentResolver();
		for (Long id : ids) {
			// Deletes one row at a time by the ids from the last load; calls logged since that
			// load are not included.
			cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[]{String.valueOf(id)});
		}
	}

	private List<CallLogData> loadCallLog() {
		// LinkedHashMap keeps insertion order. Because the cursor is sorted by date descending,
		// groups come out ordered by each number's latest call.
		Map<String, CallLogData> groups = new LinkedHashMap<String, CallLogData>();
		// Built locally and assigned to mIds only after the cursor has been read in full.
		Map<String, List<Long>> ids = new HashMap<String, List<Long>>();
		Cursor cur = AppConfigure.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
				PROJECTION, null, null, CallLog.Calls.DATE + " DESC");
		if (cur != null) {
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
			// Remembers the last day printed for each number so that repeated days can be blanked.
			Map<String, String> lastDay = new HashMap<String, String>();
			while (cur.moveToNext()) {
				String number = cur.getString(1);
				// Rows with no number are skipped and belong to no group.
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				String filterPhone = filter(number);
				String name = cur.getString(2);
				int type = cur.getInt(3);
				long date = cur.getLong(4);

				CallLogData data = groups.get(filterPhone);
				if (data == null) {
					// 第一条即最近一次通话
					data = new CallLogData();
					// Keeps the raw spelling from the newest call; later rows whose filtered form
					// is the same merge into this group.
					data.setPhone(number);
					data.setFilterPhone(filterPhone);
					data.setDisplayPhone(PhoneUtil.phoneSubsection(filterPhone));
					data.setType(type);
					data.setDateTime(date);
					groups.put(filterPhone, data);
					ids.put(filterPhone, new ArrayList<Long>());
				}
				// Takes the first cached name found in the group's rows, so an older call can
				// supply the name when the newest call has none.
				if (TextUtils.isEmpty(data.getName()) && !TextUtils.isEmpty(name)) {
					data.setName(name);
				}
				ids.get(filterPhone).add(cur.getLong(0));

				CallLogData.Record record = new CallLogData.Record();
				String day = dayFormat.format(new Date(date));
				// Blanks the day when it equals the previous record's day for this number. Two
				// calls on the same day give the day text on the first record and "" on the
				// second.
				record.day = day.equals(lastDay.get(filterPhone)) ? "" : day;
				lastDay.put(filterPhone, day);
				record.time = timeFormat.format(new Date(date));
				record.type = type;
				record.duration = cur.getLong(5);
				data.getRecordList().add(record);
			}
			cur.close();
		}
		// Replaces the whole map, so numbers no longer in the log drop out of delByPhone's reach.
		mIds = ids;
		return new ArrayList<CallLogData>(groups.values());
	}

	/**
	 * 去掉前缀、空格和横线
	 */
	private static String filter(String number) {
		// replaceAll(" ", "") strips every space left after removePrefix.
		return ContactManager.removePrefix(number).replaceAll(" ", "");
	}

	private void notifyEvent(int code) {
		CallLogEvent event = new CallLogEvent();
		event.eventCode = code;
		NotificationCenter.defaultCenter().publish(event);
	}
}
