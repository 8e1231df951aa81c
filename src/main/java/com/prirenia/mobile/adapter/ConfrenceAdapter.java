/*
 * Shows past conference-call records, each row giving the record's date and its participants, with
 * contact names where known. A long press on a row reveals that row's delete view and hides the
 * one shown before; the field del tracks the view that is shown. Clicks on the row, its detail
 * view and its delete view all go to the listener from setListener, which finds the record through
 * the views' tags.
 */
package com.prirenia.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.data.Confrence;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.util.DateUtil;
import com.prirenia.yiyi.R;

import java.util.List;

public class ConfrenceAdapter extends BaseAdapter {
	private List<Confrence> data;
	private View.OnClickListener listener;

	public void onDataChanged(List<Confrence> list) {
		this.data = list;
		notifyDataSetChanged();
	}
	/**
	 * The delete view currently shown by a long press, or null before the first one.
	 */
	View del;
	View.OnLongClickListener longclicklis = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (del != null)
				del.setVisibility(View.GONE);
			// The long-pressed view is the row item, and getView sets that item's tag to the row's
			// delete view.
			del = (View) v.getTag();
			del.setVisibility(View.VISIBLE);
			return true;
		}
	};

	public void setListener(View.OnClickListener lis) {
		this.listener = lis;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Confrence getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvPhones;
		View detail;
		View item;
		View del;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = RelativeLayout.inflate(parent.getContext(), R.layout.item_list_meetrecord, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_meet_time);
			holder.tvPhones = (TextView) convertView.findViewById(R.id.tv_meet_phones);
			holder.detail = convertView.findViewById(R.id.iv_detail);
			holder.item = convertView.findViewById(R.id.item_meetrc);
			holder.del = convertView.findViewById(R.id.iv_del);
			// The listener is attached only when a row is inflated, so setListener must be called
			// before the list first builds its rows.
			holder.detail.setOnClickListener(listener);
			holder.item.setOnClickListener(listener);
			holder.del.setOnClickListener(listener);
			holder.item.setOnLongClickListener(longclicklis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Confrence cd = getItem(position);
		// A recycled row keeps its delete view shown only while it still holds the record it was
		// long-pressed for.
		holder.del.setVisibility(holder.del == del && del.getTag() == cd ? View.VISIBLE : View.GONE);
		holder.del.setTag(cd);
		holder.detail.setTag(cd);
		holder.item.setTag(holder.del);
		holder.tvTime.setText(DateUtil.dfCallLog(cd.date.longValue()));
		holder.tvPhones.setText(getPhones(cd.phones));
		return convertView;
	}

	private String getPhones(String phones) {
		String[] p = phones.split(",");
		StringBuilder sb = new StringBuilder();
		for (String s : p) {
			ContactInfo cd = ContactManager.getInstance().getContactByPhone(s);
			if (cd != null) {
				sb.append("," + cd.displayName);
			} else {
				sb.append("," + s);
			}
		}

		// Each part is prefixed with a comma and the first comma is then cut off. For "123,456"
		// with 123 saved as Ann, the builder holds ",Ann,456" and the result is "Ann,456".
		return sb.substring(1);
	}

}
