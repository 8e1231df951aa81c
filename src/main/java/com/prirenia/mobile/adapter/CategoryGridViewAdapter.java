/*
 * Grid adapter that shows one page of a category list. The page's window starts at (page - 1) *
 * pageSize and holds at most pageSize items. getItem and getItemId shift the position by that
 * start. getView fills a recycled cell with the icon, loaded by Glide with the ic_shop
 * placeholder, and the title.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.yiyi.R;

import java.util.List;

/**
 * 商城分类宫格, 显示第 page 页(从1开始)的 pageSize 个分类
 */
public class CategoryGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallDataBean.CategoryBean> mData;
    private int mStart;
    private int mPageSize;

    public CategoryGridViewAdapter(Context context, List<MallDataBean.CategoryBean> data, int page, int pageSize) {
        mContext = context;
        mData = data;
        // Pages count from 1; for example, page 3 with a pageSize of 8 starts at index 16.
        mStart = (page - 1) * pageSize;
        mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Counts the items left after the start, capped at pageSize and never below 0. With 20
        // items and size 8, page 3 gives min(8, 20 - 16) = 4, and page 4 gives max(0, -4) = 0.
        return Math.max(0, Math.min(mPageSize, mData.size() - mStart));
    }

    @Override
    public MallDataBean.CategoryBean getItem(int position) {
        return mData.get(mStart + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full list, so ids stay unique across pages.
        return mStart + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout params from XML are not
            // applied.
            convertView = View.inflate(mContext, R.layout.item_grid_category, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            // The ViewHolder kept in the tag avoids repeated findViewById calls on recycled cells.
            holder = (ViewHolder) convertView.getTag();
        }
        MallDataBean.CategoryBean category = getItem(position);
        Glide.with(mContext).load(category.icon).placeholder(R.drawable.ic_shop).into(holder.ivIcon);
        holder.tvName.setText(category.title);
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
