/*
 * Shows coupon goods in a RecyclerView. Each bound row loads the picture with Glide and fills the
 * title, final price and sales volume. It also shows the coupon amount when the price reaches the
 * coupon's start fee. Tapping a row opens MallGoodsDetailActivity with that item.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirenia.mobile.activity.MallGoodsDetailActivity;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.yiyi.R;

import java.util.List;

public class MallItemAdapter extends RecyclerView.Adapter {
    /**
     * Held as given; getItemCount treats null as empty.
     */
    private List<MallDataBean.CouponListBean> mData;
    private Context mContext;
    private final LayoutInflater mInflater;

    public MallItemAdapter(Context context, List<MallDataBean.CouponListBean> data) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, so the layout params from the XML
        // apply while RecyclerView attaches the view itself.
        View view = mInflater.inflate(R.layout.mall_item_data_layout, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataViewHolder viewHolder = (DataViewHolder) holder;
        // Final so that the click listener created below can capture it.
        final MallDataBean.CouponListBean dataBean = mData.get(position);
        // The placeholder is shown while the picture loads.
        Glide.with(mContext).load(dataBean.pict_url)
                .placeholder(R.drawable.bg_default_banner)
                .into(viewHolder.mImg);
        viewHolder.mName.setText(dataBean.title);

        // Reset to an empty amount first so a recycled row never keeps a previous item's coupon;
        // the block below overwrites it only for qualifying items.
        viewHolder.mDiscount_price.setText(String.format(mContext.getString(R.string.discount_price),""));


        String zk_final_price = dataBean.zk_final_price;
        viewHolder.price.setText(String.format(mContext.getString(R.string.price),zk_final_price));
        // volume is turned into text by concatenation before formatting.
        viewHolder.seal_num.setText(String.format(mContext.getString(R.string.seal_num),""+dataBean.volume));


        float coupon_start_fee = dataBean.coupon_start_fee;
        // The coupon is shown only when the price reaches coupon_start_fee. Float.valueOf throws
        // on a null or non-numeric price; such an item is shown without its coupon.
        try {
            // For a price of "25.5", a start fee of 20 and a coupon_amount of 5, the coupon
            // applies and is shown as "5.0", the float's string form.
            if(Float.valueOf(zk_final_price ) >= coupon_start_fee){
                float discount = dataBean.coupon_amount;
                float discount_price = Float.valueOf(zk_final_price)- discount;
                viewHolder.mDiscount_price.setText(String.format(mContext.getString(R.string.discount_price),""+discount));
            }
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }



        // A new listener is set on every bind, replacing the one from the row's previous item.
        viewHolder.mLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面传参数
                Intent intent = new Intent(mContext,MallGoodsDetailActivity.class);
                intent.putExtra("data",dataBean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class DataViewHolder extends RecyclerView.ViewHolder {


        private final TextView mDiscount_price;
        private final ImageView mImg;
        private final TextView mName;
        private final TextView price;
        private final TextView seal_num;
        private final TextView discount;
        private final LinearLayout mLl;

        public DataViewHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.img);
            mName = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            seal_num = (TextView) itemView.findViewById(R.id.seal_num);
            mDiscount_price = (TextView) itemView.findViewById(R.id.discount_price);
            discount = (TextView) itemView.findViewById(R.id.discount);
            mLl = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
