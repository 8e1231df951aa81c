/*
 * Pairs a string to search with the pinyin units that PinyinUtil.parse builds from it, and with a
 * buffer for the text the last match covered.
 */
package com.prirenia.t9search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个待搜索的字符串(如联系人姓名)及其拼音单元，PinyinUtil.parse 后可用于搜索
 */
public class PinyinSearchUnit {
    private String mBaseData;
    /**
     * parse clears and refills this list in place, so the same unit can be parsed again after its
     * text is read.
     */
    private List<PinyinUnit> mPinyinUnits = new ArrayList<PinyinUnit>();
    /** 最近一次匹配到的原文片段 */
    private StringBuffer mMatchKeyword = new StringBuffer();

    public PinyinSearchUnit(String baseData) {
        mBaseData = baseData;
    }

    public String getBaseData() {
        return mBaseData;
    }

    public List<PinyinUnit> getPinyinUnits() {
        return mPinyinUnits;
    }

    public StringBuffer getMatchKeyword() {
        // The buffer is returned live; PinyinUtil.match empties whatever buffer it is given before
        // it writes to it.
        return mMatchKeyword;
    }
}
