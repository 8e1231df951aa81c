/*
 * Backs a selectable contact list. onDataChanged wraps each contact in a ViewItem, marks the first
 * of each run of equal alpha letters as a header, and records that letter's position in
 * alphaIndexer for getAlphaIndexed. getView binds rows with a letter header outside search mode, a
 * photo or initials badge, the name, and in search mode the phone. It also binds a select icon
 * whose state comes from selectIds. The icon carries its ContactInfo as tag for the listener from
 * setCheckLis, and the caller reports selection back through changeState.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.view.ColorTextView;
import com.prirenia.mobile.view.RoundedImageView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactChooseAdapter extends BaseAdapter {

    /**
     * Rebuilt from scratch by onDataChanged; it is null until the first call, which getCount
     * treats as an empty list.
     */
    private ArrayList<ViewItem> mItems;
    /**
     * Set by setSearchMode and read only in getView, so a change shows once rows are rebound, for
     * example after the next notifyDataSetChanged.
     */
    private boolean mIsSearch;
    /**
     * Maps an alpha letter to the list position of its first contact, rebuilt for each new list.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    /**
     * Holds the ids of the selected contacts. An id is present only while it is selected, and
     * onDataChanged does not clear the map, so selections survive a new list.
     */
    private HashMap<String, Boolean> selectIds = new HashMap<String, Boolean>();
    private View.OnClickListener listener;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.ic_direct_photo)
            .showImageOnFail(R.drawable.ic_direct_photo)
            .build();

    public ContactChooseAdapter() {
    }

    /**
     * The listener is attached only when a row view is first inflated, so it must be set before
     * the list first draws; rows inflated earlier keep their old listener.
     */
    public void setCheckLis(View.OnClickListener lis) {
        listener = lis;
    }

    /**
     * Deselecting removes the id instead of storing false, so getView can test selection with
     * containsKey alone.
     */
    public void changeState(String id, boolean isSeleted) {
        if (isSeleted)
            selectIds.put(id, isSeleted);
        else
            selectIds.remove(id);
        notifyDataSetChanged();
    }

    public void onDataChanged(List<ContactInfo> items) {
        mItems = new ArrayList<>();
        alphaIndexer.clear();
        // Starts at a space, so a first contact whose alpha is itself a space would get no header.
        char lastLetter = ' ';
        for (int i = 0, len = items.size(); i < len; i++) {
            ContactInfo info = items.get(i);
            ViewItem item;
            // Assumes the input is sorted by alpha. For A, A, B the items become header A at 0,
            // info at 1 and header B at 2, and alphaIndexer holds A→0 and B→2. A letter that
            // reappears after another gets a second header, and its index moves to the later
            // position.
            if (info.alpha != lastLetter) {
                alphaIndexer.put(String.valueOf(info.alpha), i);
                lastLetter = info.alpha;
                item = new ViewItem(info, ViewItem.TYPE_ALPHA);
            } else {
                item = new ViewItem(info, ViewItem.TYPE_INFO);
            }
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void setSearchMode(String constraint) {
        mIsSearch = !TextUtils.isEmpty(constraint);
    }

    /**
     * Returns -10 when no contact has the letter, a value no list position can take.
     */
    public int getAlphaIndexed(String alpha) {
        return alphaIndexer != null && alphaIndexer.containsKey(alpha) ? alphaIndexer.get(alpha) : -10;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        // Returns the wrapped ContactInfo, not the ViewItem, so callers never see the header flag.
        return mItems.get(position).info;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact_choose, null);
            holder = new ViewHolder();
            holder.alphaTextView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.lineLetter = convertView.findViewById(R.id.line_letter);
            holder.lineList = convertView.findViewById(R.id.line_list);
            holder.photoImageView = (RoundedImageView) convertView.findViewById(R.id.iv_contact_photo);
            holder.nameTextView = (ColorTextView) convertView.findViewById(R.id.tv_contact_name);
            holder.phoneTextView = (ColorTextView) convertView.findViewById(R.id.tv_contact_phone);
            holder.sortName = (TextView) convertView.findViewById(R.id.tv_contact_sortname);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ivSelect.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewItem item = mItems.get(position);
        ContactInfo info = item.info;
        holder.ivSelect.setVisibility(View.VISIBLE);
        holder.ivSelect.setTag(info);
        holder.ivSelect.setSelected(selectIds.containsKey(info.id));
        if (!mIsSearch && item.viewType != ViewItem.TYPE_INFO) {
            holder.lineLetter.setVisibility(View.VISIBLE);
            holder.lineList.setVisibility(View.GONE);
            holder.alphaTextView.setVisibility(View.VISIBLE);
            holder.alphaTextView.setText(info.alpha+"");
        } else {
            holder.alphaTextView.setVisibility(View.GONE);
            holder.lineLetter.setVisibility(View.GONE);
            if (position==0)
                holder.lineList.setVisibility(View.GONE);
            else
                holder.lineList.setVisibility(View.VISIBLE);
        }
        // Any exception, such as a non-numeric id in parseLong or a null display name, is printed.
        // The rest of this row's text then stays as its previous binding left it.
        try {
            if (info.photoId > 0) {
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(info.id));
                ImageLoader.getInstance().displayImage(uri.toString(),holder.photoImageView,options);
                holder.sortName.setText("");
            } else {
                // Without a photo, a default head chosen by position is shown and the badge gets
                // the last two characters of the name: "Alice" gives "ce", and a one-character
                // name is shown whole.
                holder.photoImageView.setImageResource(ContactManager.getInstance().getDefaultHead(position));
                holder.sortName.setText(info.displayName.substring(info.displayName.length() < 2 ? 0 : info.displayName.length() - 2));
            }
            // Search results pass the match keywords to whichever field the search matched;
            // SearchByNull shows both fields plainly.
            if (mIsSearch) {
                switch (info.getSearchByType()) {
                    case SearchByNull:
                        holder.nameTextView.setText(info.displayName);
                        holder.phoneTextView.setText(info.displayPhone);
                        break;
                    case SearchByName:
                        holder.nameTextView.setShortText(info.displayName, info.getMatchKeywords().toString());
                        holder.phoneTextView.setText(info.displayPhone);
                        break;
                    case SearchByPhoneNumber:
                        holder.nameTextView.setText(info.displayName);
                        holder.phoneTextView.setShortText(info.displayPhone, info.getMatchKeywords().toString());
                        break;
                }
                holder.phoneTextView.setVisibility(View.VISIBLE);
            } else {
                holder.nameTextView.setText(info.displayName);
                holder.phoneTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView alphaTextView;
        View lineLetter;//字母线
        View lineList;
        TextView sortName;
        RoundedImageView photoImageView;
        ColorTextView nameTextView;
        ColorTextView phoneTextView;
        ImageView ivSelect;
    }

    private static class ViewItem {
        static final int TYPE_ALPHA = 1;
        static final int TYPE_INFO = 2;
        ContactInfo info;
        int viewType;

        ViewItem(ContactInfo info, int type) {
            this.info = info;
            viewType = type;
        }
    }
}
