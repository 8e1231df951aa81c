/*
 * Binds a list of card goods to grid cells. The screen width is read once in the constructor, and
 * every cell's image is sized to a square of half that width. getView then loads the picture and
 * fills the name, description, price and an optional sold count.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.protocol.pojo.IotGoodsPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class MallGridAdapter extends BaseAdapter {

    /**
     * Display width in pixels at construction time; a later rotation or resize does not update it.
     */
    private final int mWidth;
    private Context mContext;
    private ArrayList<IotGoodsPojo.CardGoods> mData;
    private final DisplayImageOptions options;

    /**
     * The list is kept as given, not copied, and null is treated as empty.
     */
    public MallGridAdapter(Context context, ArrayList<IotGoodsPojo.CardGoods> mData) {
        this.mContext = context;
        this.mData = mData;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.bg_default_banner)
                .showImageOnFail(R.drawable.bg_default_banner)
                .build();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with the constructor's context rather than the parent's.
            convertView = View.inflate(mContext, R.layout.mall_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIotCenter = (ImageView) convertView.findViewById(R.id.iv_flow_center);
            viewHolder.tvIotName = (TextView) convertView.findViewById(R.id.tv_flow_center_name);
            viewHolder.tvIotDes = (TextView) convertView.findViewById(R.id.tv_flow_center_type);
            viewHolder.tvIotPrice = (TextView) convertView.findViewById(R.id.tv_flow_price);
            viewHolder.tvIotBuy = (TextView) convertView.findViewById(R.id.tv_flow_buy);
            viewHolder.tvSold = (TextView) convertView.findViewById(R.id.tv_flow_center_sold);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IotGoodsPojo.CardGoods iot = mData.get(i);
        ViewGroup.LayoutParams layoutParams = viewHolder.ivIotCenter.getLayoutParams();
        // On a 1080-pixel-wide screen each image is set to 540 by 540; the size is reapplied on
        // every bind, including recycled cells.
        layoutParams.height = mWidth / 2;
        layoutParams.width = mWidth / 2;
        viewHolder.ivIotCenter.setLayoutParams(layoutParams);
        // Missing or failing pictures fall back to bg_default_banner through options.
        ImageLoader.getInstance().displayImage(iot.pic, viewHolder.ivIotCenter, options);
        viewHolder.tvIotName.setText(iot.name);
        viewHolder.tvIotDes.setText(iot.des);
        // The stored price is divided by 100 before SystemUtil.decimal formats it.
        viewHolder.tvIotPrice.setText(SystemUtil.decimal(iot.price / 100));
        // The sold line is hidden when nums is null or empty, so a recycled cell never shows
        // another item's count.
        if (TextUtils.isEmpty(iot.nums)) {
            viewHolder.tvSold.setVisibility(View.GONE);
        } else {
            viewHolder.tvSold.setVisibility(View.VISIBLE);
            // nums is inserted into the R.string.sold format string.
            viewHolder.tvSold.setText(String.format(mContext.getResources().getString(R.string.sold),iot.nums));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivIotCenter;
        TextView tvIotName;
        TextView tvIotDes;
        TextView tvIotBuy;
        TextView tvIotPrice;
        TextView tvSold;
    }
}
