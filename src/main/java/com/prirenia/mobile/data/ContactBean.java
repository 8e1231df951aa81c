/*
 * Holds a contact with its numbers, names and pinyin data, and also carries T9 search state: match
 * type, start, length and keywords, which mSearchComparator uses to order results. The copy
 * constructor duplicates a contact with its own lists and keyword buffer. Only identity fields and
 * the two lists cross a Parcel; search state stays behind.
 */
package com.prirenia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirenia.t9search.model.PinyinSearchUnit;
import com.prirenia.t9search.model.PinyinUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录联系人(一个联系人可有多个号码)
 */
public class ContactBean implements Parcelable {

    /**
     * mSearchComparator compares ordinals, so constant order is sort order: SearchByNull (0),
     * SearchByName (1), SearchByPhoneNumber (2); reordering the constants changes results.
     */
    public enum SearchByType {
        SearchByNull, SearchByName, SearchByPhoneNumber
    }

    public String mContactName;
    public String mContactPhoneNumber;
    public String mContactId;
    /** 首字母，"#"为非字母，"★"为客服 */
    public String mContactFirstLetter;
    public String mContactPY;
    public String mContactPYToNumber;
    public String mContactFirstUpper;
    public String mContactFirstUpperToNumber;
    public String mContactBelongTo;
    public String mInput;
    public int photoId;
    public int mIndex;
    public int mMatchIndex;
    /**
     * Both lists are created eagerly, so they are never null, and createFromParcel can fill them
     * in place.
     */
    public ArrayList<String> phoneNumList = new ArrayList<String>();
    public ArrayList<String> localNameList = new ArrayList<String>();
    public List<PinyinUnit> pinyinUnits;

    private PinyinSearchUnit mNamePinyinSearchUnits;
    /**
     * Starts as SearchByNull, the lowest ordinal, so unmatched beans sort first.
     */
    private SearchByType mSearchByType = SearchByType.SearchByNull;
    private StringBuffer mMatchKeywords = new StringBuffer();
    private int mMatchStartIndex;
    private int mMatchLength;
    private int mSourceLength;
    private int mTypeLength;

    /**
     * 搜索结果排序：姓名匹配在号码匹配前，再按匹配位置、匹配长度
     */
    public static Comparator<ContactBean> mSearchComparator = new Comparator<ContactBean>() {
        @Override
        public int compare(ContactBean lhs, ContactBean rhs) {
            // Ascending difference of ordinals: a name match (1) sorts before a phone match (2).
            int x = lhs.mSearchByType.ordinal() - rhs.mSearchByType.ordinal();
            if (x == 0) {
                x = lhs.mMatchStartIndex - rhs.mMatchStartIndex;
            }
            if (x == 0) {
                // Operands are reversed so longer matches sort first: lengths 3 and 2 at an equal
                // start give 2 - 3 = -1, which puts the 3-long match ahead.
                x = rhs.mMatchLength - lhs.mMatchLength;
            }
            return x;
        }
    };

    public ContactBean() {
    }

    /**
     * Lists and keyword text are copied into this bean's own objects, but pinyinUnits and the
     * pinyin search unit are shared references, so changing those objects affects both beans.
     */
    public ContactBean(ContactBean o) {
        mContactName = o.mContactName;
        mContactPhoneNumber = o.mContactPhoneNumber;
        mContactId = o.mContactId;
        mContactFirstLetter = o.mContactFirstLetter;
        mContactPY = o.mContactPY;
        mContactPYToNumber = o.mContactPYToNumber;
        mContactFirstUpper = o.mContactFirstUpper;
        mContactFirstUpperToNumber = o.mContactFirstUpperToNumber;
        mContactBelongTo = o.mContactBelongTo;
        mInput = o.mInput;
        photoId = o.photoId;
        mIndex = o.mIndex;
        mMatchIndex = o.mMatchIndex;
        phoneNumList.addAll(o.phoneNumList);
        localNameList.addAll(o.localNameList);
        pinyinUnits = o.pinyinUnits;
        mNamePinyinSearchUnits = o.mNamePinyinSearchUnits;
        mSearchByType = o.mSearchByType;
        mMatchKeywords.append(o.mMatchKeywords);
        mMatchStartIndex = o.mMatchStartIndex;
        mMatchLength = o.mMatchLength;
        mSourceLength = o.mSourceLength;
        mTypeLength = o.mTypeLength;
    }

    public PinyinSearchUnit getNamePinyinSearchUnits() {
        return mNamePinyinSearchUnits;
    }

    public void setNamePinyinSearchUnits(PinyinSearchUnit namePinyinSearchUnits) {
        mNamePinyinSearchUnits = namePinyinSearchUnits;
    }

    public SearchByType getSearchByType() {
        return mSearchByType;
    }

    public void setSearchByType(SearchByType searchByType) {
        mSearchByType = searchByType;
    }

    /**
     * Returns the live buffer, not a copy.
     */
    public StringBuffer getMatchKeywords() {
        return mMatchKeywords;
    }

    public void setMatchKeywords(String matchKeywords) {
        // Clears and refills the same buffer, so a StringBuffer obtained from getMatchKeywords
        // sees the new text; a null argument appends the text null.
        mMatchKeywords.delete(0, mMatchKeywords.length());
        mMatchKeywords.append(matchKeywords);
    }

    public void clearMatchKeywords() {
        mMatchKeywords.delete(0, mMatchKeywords.length());
    }

    public void setMatchStartIndex(int matchStartIndex) {
        mMatchStartIndex = matchStartIndex;
    }

    public void setMatchLength(int matchLength) {
        mMatchLength = matchLength;
    }

    /** 被匹配的原文长度 */
    public void setSourceLength(int sourceLength) {
        mSourceLength = sourceLength;
    }

    /** 1 姓名匹配，0 号码匹配 */
    public void setTypeLength(int typeLength) {
        mTypeLength = typeLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContactName);
        dest.writeString(mContactPhoneNumber);
        dest.writeString(mContactId);
        dest.writeString(mContactFirstLetter);
        dest.writeString(mContactPY);
        dest.writeString(mContactPYToNumber);
        dest.writeString(mContactFirstUpper);
        dest.writeString(mContactFirstUpperToNumber);
        dest.writeString(mContactBelongTo);
        dest.writeInt(photoId);
        dest.writeStringList(phoneNumList);
        dest.writeStringList(localNameList);
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            ContactBean bean = new ContactBean();
            bean.mContactName = in.readString();
            bean.mContactPhoneNumber = in.readString();
            bean.mContactId = in.readString();
            bean.mContactFirstLetter = in.readString();
            bean.mContactPY = in.readString();
            bean.mContactPYToNumber = in.readString();
            bean.mContactFirstUpper = in.readString();
            bean.mContactFirstUpperToNumber = in.readString();
            bean.mContactBelongTo = in.readString();
            bean.photoId = in.readInt();
            // Reads into the lists the new bean already created.
            in.readStringList(bean.phoneNumList);
            in.readStringList(bean.localNameList);
            return bean;
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };
}
