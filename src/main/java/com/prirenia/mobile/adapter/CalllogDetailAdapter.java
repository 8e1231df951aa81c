/*
 * Lists the single calls behind one call-log entry. Each row shows an optional day header, the
 * time, a direction icon and the call's duration. Records come from the constructor or from
 * onRecordsChanged, and at most the first 50 are shown. Rows find their child views through
 * ViewHolder.get, which keeps a per-row cache of views in the row's tag.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.deyx.framework.util.AndroidUtil;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.util.DateUtil;
import com.prirenia.yiyi.R;

import java.util.List;

public class CalllogDetailAdapter extends BaseAdapter {

	private List<CallLogData.Record> mRecords;
	private LayoutInflater mFlater;
	private int mPadding1;
	private int mPadding2;
	private int mPadding3;
	private Context mContext;

	/**
	 * The three paddings are 15, 10 and 6 dp, converted to pixels for this context's screen
	 * density.
	 */
	public CalllogDetailAdapter(Context context, List<CallLogData.Record> records) {
		mFlater = LayoutInflater.from(context);
		mRecords = records;
		mContext = context;
		mPadding1 = AndroidUtil.dip2px(context, 15.0F);
		mPadding2 = AndroidUtil.dip2px(context, 10.0F);
		mPadding3 = AndroidUtil.dip2px(context, 6.0F);
	}

	public void onRecordsChanged(List<CallLogData.Record> data) {
		mRecords = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the row count at 50: a list of 80 records yields 50 rows, so records past index 49
		// are never bound. The list must not be null here.
		return mRecords.size() <= 50 ? mRecords.size() : 50;
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mFlater.inflate(R.layout.item_list_calllog_record, null);
		}
		TextView tvDay = ViewHolder.get(convertView, R.id.tv_day);
		TextView tvTime = ViewHolder.get(convertView, R.id.tv_record_time);
		ImageView ivState = ViewHolder.get(convertView, R.id.iv_record_state);
		TextView tvDuration = ViewHolder.get(convertView, R.id.tv_record_duration);
		try {
			CallLogData.Record record = mRecords.get(position);
			// A record with no day string hides the header and one with a day shows it, so a
			// recycled row never keeps an old header.
			if (TextUtils.isEmpty(record.day)) {
				tvDay.setVisibility(View.GONE);
			} else {
				tvDay.setVisibility(View.VISIBLE);
				tvDay.setText(record.day);
			}
			tvTime.setText(record.time);
			switch (record.type) {
				case CallLog.Calls.INCOMING_TYPE:
					ivState.setImageResource(R.drawable.ic_call_in);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					ivState.setImageResource(R.drawable.ic_call_out);
					break;
				case CallLog.Calls.MISSED_TYPE:
					ivState.setImageResource(R.drawable.ic_call_mis);
					break;
				default:
					ivState.setImageResource(R.drawable.ic_call_mis);
					break;
			}
			String duration = DateUtil.formatDuration(record.duration);
			// A zero duration as formatted by formatDuration is shown as "未接通" instead of the time.
			if (duration.equals("00:00:00")) {
				tvDuration.setText("未接通");
			} else {
				tvDuration.setText(duration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@SuppressWarnings("unused")
	private static class ViewHolder {
		/**
		 * On the first call for a row, the tag becomes a SparseArray keyed by view id. Each id is
		 * found with findViewById once and then served from that array, so the row's tag must not
		 * be used for anything else.
		 */
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}
