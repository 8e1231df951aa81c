/*
 * RecyclerView adapter for a mall home list: position 0 is a banner, position 1 is a category
 * grid, and every later position shows one coupon from the item list, offset by those two header
 * rows. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on the same position
 * mapping, so the holder casts in onBindViewHolder depend on the three staying in step. Category
 * clicks open a category list screen with the category's title and id, and coupon clicks open a
 * detail screen carrying the coupon object. The grid from the last bind of row 1 is kept so that
 * requestFouse can give it focus later.
 */
package com.prirenia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.prirenia.mobile.activity.CategoryListActivity;
import com.prirenia.mobile.activity.MallGoodsDetailActivity;
import com.prirenia.mobile.data.MallDataBean;
import com.prirenia.mobile.util.GlideImageLoader;
import com.prirenia.mobile.view.MyGridView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最基本的adapter写法
 */
public class MallRecyAdapter extends RecyclerView.Adapter {
    /**
     * Passed as the last argument of the CategoryGridViewAdapter built for the category row.
     */
    private int pageSize = 4;

    private Context mContext;
    /**
     * Source of the banner images and the categories for the two header rows; coupon rows come
     * from mItemList instead.
     */
    private final MallDataBean mMallDataBean;
    /**
     * Coupon rows: the row at position p shows element p - 2, and its size sets the item count.
     */
    private List<MallDataBean.CouponListBean> mItemList;
    private final LayoutInflater mInflater;

    public MallRecyAdapter(Context ctx, MallDataBean data, List<MallDataBean.CouponListBean> itemList) {
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(mContext);
        this.mMallDataBean = data;
        mItemList = itemList;
    }


    //获取组件的focus
    private MyGridView mView;

    /**
     * Acts on the grid kept from the last bind of row 1, so it does nothing until that row has
     * been bound at least once.
     */
    public void requestFouse() {
        if (mView != null) {
            mView.requestFocus();
            mView.setFocusable(true);
        }
    }

    private int curIndex;
    private int pageCount;
    private ArrayList<View> mPagerList;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gives the banner holder, type 1 the category holder, and any other type the
        // coupon holder, matching getItemViewType.
        return viewType == 0 ? new BannerViewHolder(mInflater.inflate(R.layout.mall_banner_item_layout, parent, false)) : viewType == 1 ? new
                CategoryHolder(mInflater.inflate(R.layout.mall_category_gridview_item_layout, parent, false)) :
                new DataViewHolder(mInflater.inflate(R.layout.mall_item_data_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on position rather than on the holder's class; the casts below hold only
        // because getItemViewType maps positions the same way.
        if (position == 0) {
            final BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // The banner images are set and the banner restarted on every bind of row 0.
            holder.mBanner.setImages(mMallDataBean.banner).setImageLoader(new GlideImageLoader()).start();
            holder.mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {

                }
            });
        } else if (position == 1) {

            CategoryHolder holder = (CategoryHolder) viewHolder;
            // Stored before the null and empty checks, so requestFouse can reach the grid even
            // when there are no categories.
            mView = holder.mGrid;
            if (mMallDataBean != null) {
                List<MallDataBean.CategoryBean> categorys = mMallDataBean.category;
                // With an empty category list the grid gets no new adapter or click listener on
                // this bind.
                if (categorys.size() == 0) {
                    return;
                }
                holder.mGrid.setAdapter(new CategoryGridViewAdapter(mContext, categorys, 1, pageSize));
                //点击事件响应
                holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long
                            id) {
                        // The category is looked up at click time by grid position, which relies
                        // on the grid listing mMallDataBean.category in the same order.
                        MallDataBean.CategoryBean category = mMallDataBean.category.get(position);
                        Intent intent = new Intent(mContext, CategoryListActivity.class);
                        intent.putExtra("title", category.title);
                        // The numeric id is sent as a String through concatenation, so an id of 12
                        // arrives as "12".
                        intent.putExtra("id", category.id + "");
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // Subtracting the two header rows: position 2 shows element 0 and position 5 shows
            // element 3.
            final MallDataBean.CouponListBean couponListBean = mItemList.get(position - 2);
            DataViewHolder holder = (DataViewHolder) viewHolder;
            //绑定数据
            Glide.with(mContext).load(couponListBean.pict_url).placeholder(R.drawable.bg_default_banner)
                    .into(holder.mImg);
            holder.mName.setText(couponListBean.title);
            // Holders are recycled, so the discount text is first reset with an empty amount;
            // without this a reused row would keep an earlier coupon's amount whenever the check
            // below does not pass.
            holder.mDiscount_price.setText(String.format(mContext.getString(R.string.discount_price), ""));
            String zk_final_price = couponListBean.zk_final_price;
            // zk_final_price is a String and goes into the text unchanged.
            holder.price.setText(String.format(mContext.getString(R.string.taobao_price), zk_final_price));
            holder.seal_num.setText(String.format(mContext.getString(R.string.seal_num), couponListBean
                    .volume + ""));
            final float coupon_start_fee = couponListBean.coupon_start_fee;
            // Float.valueOf throws NumberFormatException on a non-numeric price and
            // NullPointerException on a null one; such a coupon is shown without its amount. The
            // coupon amount is shown only when the price reaches the coupon's start fee: a price
            // of 30 with a start fee of 20 shows the amount, and 15 does not.
            try {
                if (Float.valueOf(zk_final_price) >= coupon_start_fee) {
                    float discount = couponListBean.coupon_amount; //优惠价格
                    float remainPrice = Float.valueOf(zk_final_price) - discount;
                    // The float is turned into text by concatenation, so an amount of 5 shows as
                    // "5.0".
                    holder.mDiscount_price.setText(String.format(mContext.getString(R.string.discount_price),
                            discount + ""));
                }
            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }

            holder.mLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情页面
                    Intent intent = new Intent(mContext, MallGoodsDetailActivity.class);
                    // putExtra has no overload for a plain Object, so CouponListBean must be
                    // Serializable or Parcelable for this to compile.
                    intent.putExtra("data", couponListBean);
                    mContext.startActivity(intent);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // Adds the two header rows; a null list gives zero rows, so in that case even the banner
        // and the category grid are not shown.
        return mItemList == null ? 0 : mItemList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the banner type, 1 to the category type, and every later position to
        // the coupon type 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }


    public class RefreshItemHolder extends RecyclerView.ViewHolder {

        public RefreshItemHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up each child view once when a row is inflated, so binding only sets data on these
     * fields.
     */
    private class DataViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImg;
        private final TextView mName;
        private final TextView price;
        private final TextView seal_num;
        private final TextView mDiscount_price;
        private final TextView discount;
        private final LinearLayout mLl;

        public DataViewHolder(View view) {

            super(view);
            mImg = (ImageView) view.findViewById(R.id.img);
            mName = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            seal_num = (TextView) view.findViewById(R.id.seal_num);
            mDiscount_price = (TextView) view.findViewById(R.id.discount_price);
            discount = (TextView) view.findViewById(R.id.discount);
            mLl = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        private final MyGridView mGrid;

        public CategoryHolder(View view) {
            super(view);
            // The category layout must contain a MyGridView with id grid, or the cast here throws.
            mGrid = (MyGridView) view.findViewById(R.id.grid);
        }
    }


    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private final Banner mBanner;


        private BannerViewHolder(View view) {
            super(view);
            mBanner = (Banner) view.findViewById(R.id.banner);
        }
    }
}
