/*
 * Records one parsed piece of a string: whether it is a single Han character or a run of other
 * characters, where it starts in the string, and its possible readings.
 */
package com.prirenia.t9search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 名字中的一个单元：一个汉字(可有多种读音)，或一段连续的非汉字
 */
public class PinyinUnit {
    /** 是否汉字 */
    private boolean mPinyin;
    /** 在原字符串中的起始位置 */
    private int mStartPosition;
    /**
     * Holds one entry per distinct toneless reading for a Han character, and exactly one entry,
     * the lowercased text, for a non-Han run.
     */
    private List<PinyinBaseUnit> mPinyinBaseUnitIndex = new ArrayList<PinyinBaseUnit>();

    public PinyinUnit(boolean pinyin, int startPosition) {
        mPinyin = pinyin;
        mStartPosition = startPosition;
    }

    public boolean isPinyin() {
        return mPinyin;
    }

    /**
     * matchFrom turns this into a match end: start + 1 for a Han character, or start + matched
     * length for a run.
     */
    public int getStartPosition() {
        return mStartPosition;
    }

    public List<PinyinBaseUnit> getPinyinBaseUnitIndex() {
        return mPinyinBaseUnitIndex;
    }
}
