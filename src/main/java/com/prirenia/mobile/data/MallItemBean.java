/*
 * Data holder for a response of item results: a code, a message and a list of DataBean items.
 * DataBean and its nested SmallImagesBean implement Parcelable so an item can move through a
 * Parcel. DataBean has the same fields as MallDataBean.CouponListBean except me_alert, and it
 * places me in a different slot of the Parcel order. A Parcel written by one of those classes
 * therefore cannot be read by the other. The only declared constructors take a Parcel.
 */
package com.prirenia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MallItemBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    /**
     * Item record whose fields are written and read in one fixed, matching order. Any new field
     * must go in the same position in both the constructor and writeToParcel.
     */
    public static class DataBean implements Parcelable{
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

        /**
         * Mirrors writeToParcel line for line. Unlike CouponListBean, me is read after
         * coupon_end_time and before seller_id, matching its write position below.
         */
        protected DataBean(Parcel in) {
            coupon_click_url = in.readString();
            // The class loader resolves the nested SmallImagesBean stored by writeParcelable, and
            // a null image holder reads back as null.
            small_images = in.readParcelable(SmallImagesBean.class.getClassLoader());
            user_type = in.readInt();
            item_description = in.readString();
            category = in.readInt();
            coupon_info = in.readString();
            item_url = in.readString();
            commission_rate = in.readString();
            coupon_total_count = in.readInt();
            nick = in.readString();
            zk_final_price = in.readString();
            shop_title = in.readString();
            volume = in.readInt();
            coupon_amount = in.readFloat();
            coupon_remain_count = in.readInt();
            coupon_start_fee = in.readFloat();
            coupon_start_time = in.readString();
            coupon_end_time = in.readString();
            me = in.readString();
            seller_id = in.readString();
            title = in.readString();
            num_iid = in.readLong();
            pict_url = in.readString();
        }

        /**
         * Android needs this exact static name to rebuild DataBean instances and arrays from a
         * Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Returns zero because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the contract the Parcel constructor reads back. Changing one
            // side without the other misaligns every later field.
            dest.writeString(coupon_click_url);
            dest.writeParcelable(small_images, flags);
            dest.writeInt(user_type);
            dest.writeString(item_description);
            dest.writeInt(category);
            dest.writeString(coupon_info);
            dest.writeString(item_url);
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
            // me is written here, between coupon_end_time and seller_id, to line up with the read
            // in the constructor.
            dest.writeString(me);
            dest.writeString(seller_id);
            dest.writeString(title);
            dest.writeLong(num_iid);
            dest.writeString(pict_url);
        }

        /**
         * A separate copy of the image-list holder for DataBean, not shared with MallDataBean. It
         * can only be built from a Parcel.
         */
        public static class SmallImagesBean implements Parcelable {
            public List<String> string;

            protected SmallImagesBean(Parcel in) {
                // A list written as null (length -1) comes back as null, not as an empty list.
                string = in.createStringArrayList();
            }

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
    }
}
