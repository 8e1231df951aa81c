/*
 * Binds a list of call-log entries to ListView rows, one row per CallLogData. Each row shows a
 * name or number, the phone's area, a repeat count, a relative time and a direction icon. The
 * caller pushes a new list through onDataChanged, and the framework then calls getCount and
 * getView; getView fills rows through a ViewHolder kept in the row's tag. An entry with no name is
 * looked up in ContactManager by its filtered phone, and the name found is written back into the
 * entry, so later binds of the same object skip the lookup.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.LocatHelper;
import com.prirenia.mobile.data.CallLogData;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.util.YXTimeUtil;
import com.prirenia.yiyi.R;

import java.util.List;

/*
 * 通话记录类型1：呼入；  2：呼出；  3：未接
 * */
public class CallLogAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; it is null until the first onDataChanged, and getCount then
	 * reports zero rows.
	 */
	private List<CallLogData> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public CallLogAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void onDataChanged(List<CallLogData> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CallLogData getItem(int position) {
		// Returns null instead of throwing when there is no list, the list is empty, or position
		// is at or past its end.
		return (mData == null || mData.size() == 0 || position >= mData.size()) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Child views are looked up once per inflated row; a recycled row reuses the holder stored
		// with setTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_calllog, null);
			holder = new ViewHolder();
			holder.itemView = convertView.findViewById(R.id.rlyt_item);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.iv_call_type1);
			holder.nametextview = (TextView) convertView.findViewById(R.id.tv_call_name);
			holder.counttextview = (TextView) convertView.findViewById(R.id.tv_call_count);
			holder.areatextview = (TextView) convertView.findViewById(R.id.tv_call_area);
			holder.timetextview = (TextView) convertView.findViewById(R.id.tv_call_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			CallLogData data = mData.get(position);
			// The row's view carries its CallLogData, so a click handler can read the entry from
			// the view.
			holder.itemView.setTag(data);
			ContactInfo ci;
			if (TextUtils.isEmpty(data.getName())) {
				ci = ContactManager.getInstance().getContactByPhone(data.getFilterPhone());
				if (ci != null) {
					data.setName(ci.displayName);
				}
			}
			String area = LocatHelper.getInstance().getArea(data.getFilterPhone());
			if (TextUtils.isEmpty(data.getName())) {
				holder.nametextview.setText(data.getDisplayPhone());
			} else {
				holder.nametextview.setText(data.getName());
			}
			// A null area, or one shorter than four characters, is replaced by the notarea string;
			// a three-character result, for example, is never shown.
			if (area == null || area.length() < 4) {
				holder.areatextview.setText(mContext.getString(R.string.notarea));
			} else {
				holder.areatextview.setText(area);
			}

			int count = data.getRecordCount();
			// A count of 3 shows as "(3)", while 0 or 1 shows a single space.
			holder.counttextview.setText(count > 1 ? "(" + count + ")" : " ");
			holder.timetextview.setText(YXTimeUtil.getChatTime(mContext, data.getDateTime()));
			// The color is reset on every bind because a recycled row may still carry the
			// missed-call color set below.
			holder.nametextview.setTextColor(mContext.getResources().getColor(R.color.text6_color));
			switch (data.getType()) {
				case CallLog.Calls.INCOMING_TYPE:
					holder.typeImageView.setImageResource(R.drawable.ic_call_in);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					holder.typeImageView.setImageResource(R.drawable.ic_call_out);
					break;
				case CallLog.Calls.MISSED_TYPE:
					holder.typeImageView.setImageResource(R.drawable.ic_call_mis);
					holder.nametextview.setTextColor(mContext.getResources().getColor(R.color.text7_color));
					break;
				default:
					// Unknown types get the missed-call icon but keep the normal name color.
					holder.typeImageView.setImageResource(R.drawable.ic_call_mis);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private class ViewHolder {
		View itemView;// 电话item

		ImageView typeImageView;// 电话类型1：呼入；  2：呼出；  3：未接

		TextView nametextview;

		TextView counttextview;

		TextView areatextview;// 归属地

		TextView timetextview;// 电话时间
	}

	public void delCallLog(String phone) {
		
	}
	
	View.OnClickListener mClickLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				return;
			}
		}
	};

}
