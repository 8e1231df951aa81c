/*
 * Shows a list of search-matched contacts. onDataChanged takes the caller's list as it is and
 * refreshes the view. getView binds each ContactInfo with either its contact photo or an initials
 * badge, then fills the name and phone according to which field the search matched.
 */
package com.prirenia.mobile.adapter;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.view.ColorTextView;
import com.prirenia.mobile.view.RoundedImageView;
import com.prirenia.yiyi.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so later changes to that list appear on the next refresh;
     * null means empty.
     */
    private List<ContactInfo> mListData;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.ic_direct_photo)
            .showImageOnFail(R.drawable.ic_direct_photo)
            .build();

    public FilterAdapter() {
    }

    public void onDataChanged(List<ContactInfo> listData) {
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public ContactInfo getItem(int location) {
        return mListData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_filter, null);
            holder = new ViewHolder();
            holder.ivHead = (RoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTextView = (ColorTextView) convertView.findViewById(R.id.tv_filter_name);
            holder.phoneTextView = (ColorTextView) convertView.findViewById(R.id.tv_filter_phone);
            holder.sortName = (TextView) convertView.findViewById(R.id.tv_contact_sortname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo info = getItem(position);
        // Any exception, such as a non-numeric id or a null display name, is printed, and the row
        // keeps whatever its recycled views last showed.
        try {
            if (info.photoId > 0) {
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(info.id));
                ImageLoader.getInstance().displayImage(uri.toString(),holder.ivHead,options);
                // Both the text and the background of the badge are cleared, so a view recycled
                // from a row without a photo does not keep its badge.
                holder.sortName.setText("");
                holder.sortName.setBackgroundResource(0);
            } else {
                // Without a photo, the head image is cleared and the default head chosen by
                // position becomes the badge background. The badge shows the last two characters
                // of the name, so "Robert" gives "rt".
                holder.ivHead.setImageResource(0);
                holder.sortName.setBackgroundResource(ContactManager.getInstance().getDefaultHead(position));
                holder.sortName.setText(info.displayName.substring(info.displayName.length() < 2 ? 0 : info.displayName.length() - 2));
            }
            // SearchByName passes the keywords along with the name, SearchByPhoneNumber passes
            // them along with the phone, and SearchByNull shows both fields plainly.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView ivHead;
        TextView sortName;
        ColorTextView nameTextView;
        ColorTextView phoneTextView;
    }
}
