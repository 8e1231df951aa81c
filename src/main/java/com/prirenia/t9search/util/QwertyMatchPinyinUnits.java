package com.prirenia.t9search.util;

import com.prirenia.t9search.model.PinyinUnit;

import java.util.List;

/**
 * 全键盘(字母)输入匹配：原文包含输入，或输入是拼音单元的全拼/首字母组合
 */
public class QwertyMatchPinyinUnits {

    /**
     * @param pinyinUnits  PinyinUtil.parse 得到的拼音单元
     * @param baseData     原字符串
     * @param search       输入
     * @param chineseKeyWord 输出：匹配到的原文片段
     * @return 是否匹配
     */
    public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits, String baseData, String search,
                                           StringBuffer chineseKeyWord) {
        // A null input never matches.
        if (search == null) {
            return false;
        }
        // Lowercased because readings are stored lowercase.
        return PinyinUtil.match(pinyinUnits, baseData, search.toLowerCase(), false, chineseKeyWord);
    }
}
