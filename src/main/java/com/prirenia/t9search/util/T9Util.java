/*
 * Maps letters to phone-keypad digits so typed digits can be matched against pinyin. toNumber
 * converts one char or a whole string, and match passes a search unit's pinyin units, base text
 * and result buffer to PinyinUtil.match in digit mode.
 */
package com.prirenia.t9search.util;

import com.prirenia.t9search.model.PinyinSearchUnit;

/**
 * T9数字键盘匹配
 */
public class T9Util {

    private static final String KEYS = "22233344455566677778889999";

    /**
     * 字母转T9数字，其它字符不变
     */
    public static char toNumber(char c) {
        char l = Character.toLowerCase(c);
        if (l >= 'a' && l <= 'z') {
            // The index is the letter's offset from 'a'. For example, 's' is 18, which holds '7',
            // and 'z' is 25, which holds '9'.
            return KEYS.charAt(l - 'a');
        }
        return c;
    }

    public static String toNumber(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(toNumber(s.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 用T9数字匹配，匹配到的原文片段存入 unit.getMatchKeyword()
     */
    public static boolean match(PinyinSearchUnit unit, String keyword) {
        if (unit == null) {
            return false;
        }
        return PinyinUtil.match(unit.getPinyinUnits(), unit.getBaseData(), keyword, true, unit.getMatchKeyword());
    }
}
