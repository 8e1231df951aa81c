/*
 * Backs the contact list and its search, showing each contact with a photo or name characters, and
 * a letter header before the first contact of each first-letter run. onDataChanged turns a list of
 * ContactBean into ViewItems and fills alphaIndexer, which getAlphaIndexed reads to jump to a
 * letter. The Filter ranks matches from ContactManager.CONTACTLIST on a background thread and
 * hands the sorted list back to onDataChanged. setSearchMode decides whether getView draws headers
 * or search highlights. Ranks and the last input are written into the shared ContactBean objects
 * themselves.
 */
package com.prirenia.mobile.adapter;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.view.ColorTextView;
import com.prirenia.mobile.view.RoundedImageView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements Filterable {
	/**
	 * First-letter to position map, rebuilt for each new list.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	/**
	 * One entry per contact in the last list given to onDataChanged, in the same order, so an
	 * index in alphaIndexer is also an adapter position.
	 */
	private ArrayList<ViewItem> mItems;

	private boolean mIsSearch;

	// 常用联系人
	private List<ContactBean> data = null;

	/**
	 * Contact photos are cached in memory and on disk; a missing URI or a failed load shows the
	 * default photo drawable.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.ic_direct_photo)
			.showImageOnFail(R.drawable.ic_direct_photo).build();
	
	private static class ViewItem {
		ContactBean info;
		int viewType;
		static final int TYPE_ALPHA = 1;
		static final int TYPE_INFO = 2;

		ViewItem(ContactBean info, int viewType) {
			this.info = info;
			this.viewType = viewType;
		}
	}

	private static class ViewHolder {
		TextView alphaTextView;
		View lineLetter;
		View lineList;
		RoundedImageView photoImageView;
		TextView sortName;
		ColorTextView nameTextView;
		ColorTextView phoneTextView;
	}

	public void onDataChanged(List<ContactBean> list) {
		mItems = new ArrayList<ViewItem>();
		alphaIndexer.clear();
		if (list != null) {
			ViewItem item = null;
			char lastLetter = ' ';
			ContactBean info;
			char c;
			for (int i = 0, len = list.size(); i < len; i++) {
				info = list.get(i);
				// Each contact must have a non-empty first letter. Because lastLetter starts as a
				// space, the first contact always starts a header unless its letter is a space.
				c = info.mContactFirstLetter.charAt(0);
				// Only a change of letter starts a header, so the list is expected grouped by
				// letter. For letters A, A, B the items are header, info, header, and alphaIndexer
				// maps A to 0 and B to 2. A letter seen again later overwrites its earlier
				// position.
				if (c != lastLetter) {
					alphaIndexer.put(String.valueOf(c), i);
					lastLetter = c;
					item = new ViewItem(info, ViewItem.TYPE_ALPHA);
				} else {
					item = new ViewItem(info, ViewItem.TYPE_INFO);
				}

				mItems.add(item);
			}
		}

		notifyDataSetChanged();
	}

	public void setSearchMode(String text) {
		mIsSearch = !TextUtils.isEmpty(text);
	}

	public int getAlphaIndexed(String alpha) {
		// Gives the position of the first contact with that letter, or -10 when no contact has it.
		return (alphaIndexer != null && alphaIndexer.containsKey(alpha)) ? alphaIndexer.get(alpha) : -10;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return mItems.get(position).info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact, null);
			holder = new ViewHolder();

			holder.alphaTextView = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.lineLetter = convertView.findViewById(R.id.line_letter);
			holder.lineList = convertView.findViewById(R.id.line_list);

			holder.photoImageView = (RoundedImageView) convertView.findViewById(R.id.iv_contact_photo);

			holder.nameTextView = (ColorTextView) convertView.findViewById(R.id.tv_contact_name);
			holder.phoneTextView = (ColorTextView) convertView.findViewById(R.id.tv_contact_phone);
			holder.sortName = (TextView) convertView.findViewById(R.id.tv_contact_sortname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewItem item = mItems.get(position);
		final ContactBean info = item.info;

		// Headers show only outside search mode; during a search every row is drawn as a plain
		// entry.
		if (!mIsSearch && item.viewType != ViewItem.TYPE_INFO) {
			holder.lineLetter.setVisibility(View.VISIBLE);
			holder.alphaTextView.setVisibility(View.VISIBLE);
			holder.lineList.setVisibility(View.GONE);
			holder.alphaTextView.setText(String.valueOf(info.mContactFirstLetter.charAt(0)));
		} else {
			holder.lineLetter.setVisibility(View.GONE);
			holder.alphaTextView.setVisibility(View.GONE);
			if(position==0) {
				holder.lineList.setVisibility(View.GONE);
			}else{
				holder.lineList.setVisibility(View.VISIBLE);
			}
		}

		holder.nameTextView.setText(info.mContactName);
		holder.phoneTextView.setText(info.mContactPhoneNumber);
		try {
			// A positive photoId loads the image at the ContactsContract URI built from mContactId
			// and clears the name text and background, so a recycled row does not keep them.
			if (info.photoId > 0) {
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(info.mContactId));
				ImageLoader.getInstance().displayImage(uri.toString(), holder.photoImageView, options);

				holder.sortName.setText("");
				holder.sortName.setBackgroundResource(0);
			} else {
				holder.photoImageView.setImageResource(0);
				holder.sortName.setBackgroundResource(
						ContactManager.getInstance().getDefaultHead(position));
				// Without a photo, the row shows the name's last two characters on a background
				// chosen by position: "张三丰" gives "三丰", and a one-character name is shown whole.
				holder.sortName.setText(info.mContactName.substring(info.mContactName.length() < 2 ? 0 : info.mContactName.length() - 2));

			}
			// During a search the phone is shown, and the field that matched is highlighted with
			// the matched keywords; outside a search the phone is hidden.
			if (mIsSearch) {
				switch (info.getSearchByType()) {
					case SearchByNull:
						holder.nameTextView.setText(info.mContactName);
						holder.phoneTextView.setText(info.mContactPhoneNumber);
						break;
					case SearchByName:
						holder.nameTextView.setShortText(info.mContactName, info.getMatchKeywords().toString());
						holder.phoneTextView.setText(info.mContactPhoneNumber);
						break;
					case SearchByPhoneNumber:
						holder.nameTextView.setText(info.mContactName);
						holder.phoneTextView.setShortText(info.mContactPhoneNumber, info.getMatchKeywords().toString());
						break;
					default:
						break;
				}
				holder.phoneTextView.setVisibility(View.VISIBLE);
			} else {
				holder.nameTextView.setText(info.mContactName);
				holder.phoneTextView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(final CharSequence s) {
				FilterResults results = new FilterResults();
				ArrayList<ContactBean> list = new ArrayList<ContactBean>(200);
				final String input = s.toString();
				for (ContactBean item : ContactManager.CONTACTLIST) {
					item.mInput = input;
					if (item.mContactFirstUpperToNumber.equals(input) && !list.contains(item)) {
						item.mIndex = 0;
						list.add(item);
						continue;
					} else if (item.mContactFirstUpperToNumber.contains(input) && !list.contains(item)) {

						item.mIndex = 1;
						item.mMatchIndex = item.mContactFirstUpperToNumber.indexOf(input);
						list.add(item);
						continue;
					} else if (item.mContactFirstUpper.equals(input.toUpperCase()) && !list.contains(item)) {
						item.mIndex = 6;
						list.add(item);
						continue;
					} else if (item.mContactFirstUpper.contains(input.toUpperCase()) && !list.contains(item)) {
						item.mIndex = 7;
						item.mMatchIndex = item.mContactFirstUpper.indexOf(input.toUpperCase());
						list.add(item);
						continue;
					} else if (item.mContactPYToNumber.contains(input) && !list.contains(item)) {
						// This branch ends the tests for the contact even when it adds nothing.
						// The contact is added only if the input's first character occurs in
						// mContactFirstUpperToNumber; for input "23", that string must contain a
						// 2.
						char[] chars = item.mContactFirstUpperToNumber.toCharArray();
						for (char c : chars) {
							if (c == input.toCharArray()[0]) {
								if (!list.contains(item)) {
									item.mIndex = 2;
									item.mMatchIndex = item.mContactPYToNumber.indexOf(input);
									list.add(item);
								}
							}
						}
						continue;
					} else if (item.mContactPY.toLowerCase().contains(input.toLowerCase()) && !list.contains(item)) {
						item.mIndex = 4;
						list.add(item);
						continue;
					} else if (item.mContactName.contains(input) && !list.contains(item)) {
						item.mIndex = 5;
						list.add(item);
						continue;
					} else if (item.phoneNumList.size() > 1) {
						for (int i = 0; i < item.phoneNumList.size(); i++) {
							if (item.phoneNumList.get(i).contains(input) && !list.contains(item)) {
								item.mIndex = 9;
								ContactBean tmpItem = new ContactBean(item);
								tmpItem.mIndex = 10;
								tmpItem.mContactPhoneNumber = item.phoneNumList.get(i);
								list.add(tmpItem);
							}
						}
						continue;
					} else if (item.mContactPhoneNumber.contains(input) && !list.contains(item)) {
						item.mIndex = 3;
						list.add(item);
						continue;
					}
				}
				// Sorts by rank, then by match offset; two contacts ranked 1 with matches at
				// offsets 0 and 2 appear in that order.
				Collections.sort(list, new Comparator<ContactBean>() {
					@Override
					public int compare(ContactBean contact1, ContactBean contact2) {
						int x = contact1.mIndex - contact2.mIndex;
						if (x == 0) {
							x = contact1.mMatchIndex - contact2.mMatchIndex;
						}
						return x;
					}
				});

				if (list.size() <= 0) {
					ContactBean item1 = new ContactBean();
					item1.mContactName = "新建联系人";
					item1.mIndex = -10;
					item1.mInput = input;
					ContactBean item2 = new ContactBean();
					item2.mContactName = "添加到已有联系人";
					item2.mIndex = -10;
					item2.mInput = input;
				}
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so onDataChanged rebuilds the rows and
				// letter headers there from the results.
				final ArrayList<ContactBean> result = (ArrayList<ContactBean>) results.values;
				// An empty result empties the list too.
				if (result != null) {
					LogUtils.d("publishResults", "publishResults: " + result.size());
					onDataChanged(result);
				}
			}

		};
	}

	public void setData(List<ContactBean> data, int commonLen) {
		// The list is replaced only when commonLen is nonzero; a zero keeps the list held before.
		if (commonLen != 0) {
			this.data = data;
		}
	}
}
