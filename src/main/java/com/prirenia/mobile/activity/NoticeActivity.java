/*
 * Shows the current account's notices from the FieldMessage content provider, with the highest id
 * first. Tapping a notice that has an action URL opens that URL in WebViewActivity. onCreate
 * zeroes the stored new-notice count and fills the list from the provider straight away. It then
 * sends one ServiceMsgProtocol request with the user id and the last fetch time; when that
 * succeeds it zeroes the count again and rereads the provider. The click listener, loadMsgs and
 * the adapter all share mMsgs, which is cleared and refilled in place before each
 * notifyDataSetChanged.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.ServiceMsg;
import com.prirenia.mobile.db.FieldMessage;
import com.prirenia.mobile.protocol.ServiceMsgProtocol;
import com.prirenia.mobile.protocol.pojo.ServiceMsgPojo;
import com.prirenia.yiyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description 消息通知：列出 ServiceMsgProtocol 存入本地库（servermsgs）的通知，打开即取一次新通知，并清除未读数
 */
public class NoticeActivity extends BaseActivity {
	/**
	 * Backing list read directly by NoticeAdapter and the click listener. loadMsgs clears and
	 * refills this same instance instead of assigning a new list, so both keep seeing current
	 * rows.
	 */
	private List<ServiceMsg> mMsgs = new ArrayList<ServiceMsg>();
	private NoticeAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		setTitle(R.string.notice_title, R.drawable.ic_back, 0, this);
		ListView lvNotice = (ListView) findViewById(R.id.lv_notice);
		// tv_empty is shown whenever mMsgs is empty, for example before the first read or when the
		// account has no stored notices.
		lvNotice.setEmptyView(findViewById(R.id.tv_empty));
		mAdapter = new NoticeAdapter();
		lvNotice.setAdapter(mAdapter);
		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mMsgs directly. This works because the adapter shows mMsgs
				// in the same order and the list has no header rows.
				String url = mMsgs.get(position).actionUrl;
				// Notices with a null or empty action URL do nothing when tapped.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(NoticeActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					gotoActivity(intent);
				}
			}
		});
		// Clears the unread count as soon as the page opens; onSuccess sets it to 0 again once the
		// request completes.
		OtherConfApp.saveNewNotice(this, 0);
		loadMsgs();
		// getSMGLastTime returns "" when no time has been saved. onFailed and onCancel do nothing,
		// so on failure the list stays as first read from the provider.
		new ServiceMsgProtocol(UserConfApp.getUid(this), OtherConfApp.getSMGLastTime(this),
				new IProviderCallback<ServiceMsgPojo>() {
					@Override
					public void onSuccess(ServiceMsgPojo pojo) {
						OtherConfApp.saveNewNotice(NoticeActivity.this, 0);
						loadMsgs();
					}

					@Override
					public void onFailed(int code, String msg, Object obj) {
					}

					@Override
					public void onCancel() {
					}
				}).send();
	}

	/** 读出当前账号的通知，新的在前 */
	private void loadMsgs() {
		mMsgs.clear();
		// Selects only rows whose account id equals the current uid, so other accounts' notices in
		// the same table stay hidden. FIELD_ID DESC puts higher ids first.
		Cursor c = getContentResolver().query(FieldMessage.CONTENT_URI, null, FieldMessage.FIELD_ACCOUNT_ID + "=?",
				new String[]{UserConfApp.getUid(this)}, FieldMessage.FIELD_ID + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				// FIELD_DATE2 takes precedence; a value of 0 there falls back to FIELD_DATE.
				long date = c.getLong(c.getColumnIndex(FieldMessage.FIELD_DATE2));
				if (date == 0)
					date = c.getLong(c.getColumnIndex(FieldMessage.FIELD_DATE));
				mMsgs.add(new ServiceMsg(c.getInt(c.getColumnIndex(FieldMessage.FIELD_ID)),
						c.getString(c.getColumnIndex(FieldMessage.FIELD_TITLE)),
						c.getString(c.getColumnIndex(FieldMessage.FIELD_DESCRIBE)),
						c.getString(c.getColumnIndex(FieldMessage.FIELD_IMG_URL)),
						c.getString(c.getColumnIndex(FieldMessage.FIELD_ACTION_URL)), date,
						c.getInt(c.getColumnIndex(FieldMessage.FIELD_TYPE))));
			}
			// query can return null; the list then simply stays cleared.
			c.close();
		}
		// Runs even when no rows were read, so a list that became empty is redrawn and the empty
		// view appears.
		mAdapter.notifyDataSetChanged();
	}

	private class NoticeAdapter extends BaseAdapter {
		/**
		 * One formatter per adapter, used only from getView. Times are shown in the device's
		 * default locale and time zone.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		@Override
		public int getCount() {
			return mMsgs.size();
		}

		@Override
		public Object getItem(int position) {
			return mMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the database row id, not the position, as the item id.
			return mMsgs.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_list_notice, parent, false);
			ServiceMsg msg = mMsgs.get(position);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvTitle.setText(msg.title);
			// Rows without a title hide the title view. Because row views are recycled, VISIBLE
			// has to be set explicitly for rows that do have a title.
			tvTitle.setVisibility(TextUtils.isEmpty(msg.title) ? View.GONE : View.VISIBLE);
			((TextView) convertView.findViewById(R.id.tv_describe)).setText(msg.describe);
			((TextView) convertView.findViewById(R.id.tv_date)).setText(sdf.format(new Date(msg.date)));
			return convertView;
		}
	}
}
