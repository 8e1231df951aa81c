/*
 * Lightweight contact view built from a ContactBean or a Parcel, holding id, name, one display
 * number, photo id, first letter and all numbers. Search type starts as SearchByNull and keywords
 * start empty; neither is parceled.
 */
package com.prirenia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人的一个简单视图(选择、过滤列表和号码查找用)
 */
public class ContactInfo implements Parcelable {

    public String id;
    public String displayName;
    public String displayPhone;
    public int photoId;
    /** 首字母 */
    public char alpha;
    public List<String> phones = new ArrayList<String>();

    private ContactBean.SearchByType searchByType = ContactBean.SearchByType.SearchByNull;
    private StringBuffer matchKeywords = new StringBuffer();

    public ContactInfo() {
    }

    public ContactInfo(ContactBean bean) {
        id = bean.mContactId;
        displayName = bean.mContactName;
        displayPhone = bean.mContactPhoneNumber;
        photoId = bean.photoId;
        // The bean's first letter must be non-null and non-empty or charAt fails; "#" becomes '#'.
        alpha = bean.mContactFirstLetter.charAt(0);
        // Numbers are copied, so later changes to the bean's list do not reach this object.
        phones.addAll(bean.phoneNumList);
    }

    public ContactBean.SearchByType getSearchByType() {
        return searchByType;
    }

    /**
     * Returns the live buffer, so callers edit keywords in place.
     */
    public StringBuffer getMatchKeywords() {
        return matchKeywords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(displayPhone);
        dest.writeInt(photoId);
        // Parcel has no single-char writer, so the letter travels as an int and is cast back on
        // read.
        dest.writeInt(alpha);
        dest.writeStringList(phones);
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            ContactInfo info = new ContactInfo();
            info.id = in.readString();
            info.displayName = in.readString();
            info.displayPhone = in.readString();
            info.photoId = in.readInt();
            info.alpha = (char) in.readInt();
            in.readStringList(info.phones);
            return info;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
