/*
 * Describes one way to read part of a name: the original text, its lowercase pinyin and the number
 * string that T9Util.toNumber gives for that pinyin.
 */
package com.prirenia.t9search.model;

/**
 * 一种读音：原文、拼音(小写)和拼音对应的T9数字
 */
public class PinyinBaseUnit {
    private String mOriginalString;
    private String mPinyin;
    /**
     * matchFrom compares the search key against this string in T9 mode and against the pinyin
     * otherwise.
     */
    private String mNumber;

    public PinyinBaseUnit(String originalString, String pinyin, String number) {
        mOriginalString = originalString;
        mPinyin = pinyin;
        mNumber = number;
    }

    public String getOriginalString() {
        return mOriginalString;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getNumber() {
        return mNumber;
    }
}
