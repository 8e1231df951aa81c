/*
 * Data holder for a mall response: a result code and message, plus three lists of nested beans for
 * banners, coupon items and categories. Every field is public, and the beans have no logic apart
 * from Parcel support. CouponListBean and its SmallImagesBean implement Parcelable, so a coupon
 * item can be written into a Parcel and rebuilt from one. The write order in writeToParcel must
 * exactly match the read order in the Parcel constructor. BannerBean and CategoryBean are plain
 * field holders with no Parcel support.
 */
package com.prirenia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MallDataBean {

    public int code;
    public String msg;
    public List<BannerBean> banner;
    public List<CouponListBean> coupon_list;
    public List<CategoryBean> category;

    public static class BannerBean {
        public int id;
        public String img;
        public String name;
        public String des;
        public String ad_type;
        public String url;
        public String jar;
        public String adpid;
    }

    /**
     * Coupon item that can be sent through a Parcel. Its field set matches MallItemBean.DataBean
     * plus me_alert, but the two classes use different Parcel field orders, so neither can read
     * the other's Parcel.
     */
    public static class CouponListBean implements Parcelable {
        public String shop_title;
        public long num_iid;
        public String commission_rate;
        public int volume;
        public int user_type;
        public String zk_final_price;
        public String item_description;
        public int category;
        public int coupon_total_count;
        public String item_url;
        public float coupon_amount;
        public int coupon_remain_count;
        public String me;
        public String coupon_info;
        public float coupon_start_fee;
        public String coupon_start_time;
        public String coupon_click_url;
        public String title;
        public String pict_url;
        public SmallImagesBean small_images;
        public String nick;
        public String coupon_end_time;
        public String seller_id;
        public String me_alert;

        /**
         * Java lets only this package and subclasses call this no-argument constructor.
         */
        protected CouponListBean() {}

        /**
         * Wraps the item's extra image list so it can be nested inside the coupon Parcel as a
         * Parcelable.
         */
        public static class SmallImagesBean implements Parcelable{
            public List<String> string;

            protected SmallImagesBean() {}

            /**
             * Reads a list written by writeStringList below. A null list is written as a length of
             * -1 and comes back as null, not as an empty list.
             */
            protected SmallImagesBean(Parcel in) {
                string = in.createStringArrayList();
            }

            /**
             * Android looks up this exact static name, CREATOR, to rebuild the object when the
             * enclosing bean calls readParcelable.
             */
            public static final Creator<SmallImagesBean> CREATOR = new Creator<SmallImagesBean>() {
                @Override
                public SmallImagesBean createFromParcel(Parcel in) {
                    return new SmallImagesBean(in);
                }

                @Override
                public SmallImagesBean[] newArray(int size) {
                    return new SmallImagesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(string);
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Parcel data carries no
         * field names, so a swapped pair is not detected. For example, reading me_alert before me
         * would quietly swap those two strings, and reading an int where a string was written
         * would shift every field after it.
         */
        protected CouponListBean(Parcel in) {
            coupon_click_url = in.readString();
            // The class loader lets readParcelable resolve the nested class name stored by
            // writeParcelable. If small_images was null when written, it reads back as null.
            small_images = in.readParcelable(SmallImagesBean.class.getClassLoader());
            user_type = in.readInt();
            item_description = in.readString();
            category = in.readInt();
            coupon_info = in.readString();
            item_url = in.readString();
            me = in.readString();
            me_alert = in.readString();
            commission_rate = in.readString();
            coupon_total_count = in.readInt();
            nick = in.readString();
            zk_final_price = in.readString();
            shop_title = in.readString();
            volume = in.readInt();
            // Floats are read as 32-bit values, the same width writeFloat stores, so coupon_amount
            // round-trips exactly.
            coupon_amount = in.readFloat();
            coupon_remain_count = in.readInt();
            coupon_start_fee = in.readFloat();
            coupon_start_time = in.readString();
            coupon_end_time = in.readString();
            seller_id = in.readString();
            title = in.readString();
            num_iid = in.readLong();
            pict_url = in.readString();
        }

        /**
         * Used by readParcelable and Parcel list helpers to rebuild coupon items and to size
         * arrays of them.
         */
        public static final Creator<CouponListBean> CREATOR = new Creator<CouponListBean>() {
            @Override
            public CouponListBean createFromParcel(Parcel in) {
                return new CouponListBean(in);
            }

            @Override
            public CouponListBean[] newArray(int size) {
                return new CouponListBean[size];
            }
        };

        /**
         * Zero means the Parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coupon_click_url);
            // Writes the nested class name and then its contents, passing the caller's flags on to
            // SmallImagesBean.
            dest.writeParcelable(small_images, flags);
            dest.writeInt(user_type);
            dest.writeString(item_description);
            dest.writeInt(category);
            dest.writeString(coupon_info);
            dest.writeString(item_url);
            dest.writeString(me);
            dest.writeString(me_alert);
            dest.writeString(commission_rate);
            dest.writeInt(coupon_total_count);
            dest.writeString(nick);
            dest.writeString(zk_final_price);
            dest.writeString(shop_title);
            dest.writeInt(volume);
            dest.writeFloat(coupon_amount);
            dest.writeInt(coupon_remain_count);
            dest.writeFloat(coupon_start_fee);
            dest.writeString(coupon_start_time);
            dest.writeString(coupon_end_time);
            dest.writeString(seller_id);
            dest.writeString(title);
            dest.writeLong(num_iid);
            dest.writeString(pict_url);
        }
    }

    public static class CategoryBean {
        public int id;
        public String type;
        public String title;
        public String cat;
        public String url;
        public String q;
        public String ext;
        public String icon;
    }
}
