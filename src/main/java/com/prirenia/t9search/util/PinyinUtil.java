/*
 * Splits a string into PinyinUnits with pinyin4j and matches search keys against them, either as
 * pinyin letters or as T9 digit strings. parse fills a PinyinSearchUnit. match first tries a plain
 * case-insensitive substring search and only then a recursive search, matchFrom, that can start at
 * any unit and may cover each Han character with any prefix of one of its readings. The result is
 * the span of the original text that was matched.
 */
package com.prirenia.t9search.util;

import com.prirenia.t9search.model.PinyinBaseUnit;
import com.prirenia.t9search.model.PinyinSearchUnit;
import com.prirenia.t9search.model.PinyinUnit;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.List;

/**
 * 把字符串拆成拼音单元(pinyin4j)，并按拼音或T9数字匹配
 */
public class PinyinUtil {

    private static HanyuPinyinOutputFormat format;

    static {
        // Readings come out lowercase without tone marks, with ü written as v.
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 解析 baseData，填充拼音单元：每个汉字一个单元(多音字有多种读音)，连续的非汉字一个单元，空白跳过
     */
    public static void parse(PinyinSearchUnit unit) {
        List<PinyinUnit> units = unit.getPinyinUnits();
        // Cleared first so that parsing again does not add duplicate units.
        units.clear();
        String base = unit.getBaseData();
        if (base == null) {
            return;
        }
        StringBuilder chunk = new StringBuilder();
        int chunkStart = 0;
        for (int i = 0; i < base.length(); i++) {
            char c = base.charAt(i);
            String[] pinyins = toPinyins(c);
            // Either a Han character or whitespace ends the current run of other characters;
            // whitespace is then dropped. For "张San 三" this gives 张 at 0, "San" at 1 and 三 at 5.
            if (pinyins != null || Character.isWhitespace(c)) {
                if (chunk.length() > 0) {
                    addChunk(units, chunk.toString(), chunkStart);
                    chunk.setLength(0);
                }
                if (pinyins != null) {
                    PinyinUnit pu = new PinyinUnit(true, i);
                    for (String py : pinyins) {
                        // Readings that differ only in tone become equal without tones, so repeats
                        // are skipped.
                        boolean had = false;
                        for (PinyinBaseUnit b : pu.getPinyinBaseUnitIndex()) {
                            if (b.getPinyin().equals(py)) {
                                had = true;
                            }
                        }
                        if (!had) {
                            pu.getPinyinBaseUnitIndex().add(new PinyinBaseUnit(String.valueOf(c), py, T9Util.toNumber(py)));
                        }
                    }
                    units.add(pu);
                }
            } else {
                if (chunk.length() == 0) {
                    // Records where the run begins, which is used later as its start position.
                    chunkStart = i;
                }
                chunk.append(c);
            }
        }
        if (chunk.length() > 0) {
            addChunk(units, chunk.toString(), chunkStart);
        }
    }

    private static void addChunk(List<PinyinUnit> units, String chunk, int start) {
        PinyinUnit pu = new PinyinUnit(false, start);
        String lower = chunk.toLowerCase();
        pu.getPinyinBaseUnitIndex().add(new PinyinBaseUnit(chunk, lower, T9Util.toNumber(lower)));
        units.add(pu);
    }

    private static String[] toPinyins(char c) {
        // ASCII characters skip the pinyin4j lookup and always count as non-Han.
        if (c < 0x80) {
            return null;
        }
        try {
            String[] arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // An empty array is treated the same as no reading, so the character joins a non-Han
            // run.
            return (arr == null || arr.length == 0) ? null : arr;
        } catch (Exception e) {
            // Any pinyin4j failure also makes the character count as non-Han.
            return null;
        }
    }

    /**
     * 在拼音单元中查找 key：可从任一单元开始，每个汉字可匹配其拼音的任意前缀(首字母或全拼)，
     * 非汉字段(单词)须整段或只取首字母才能接到下一单元。匹配到的原文片段写入 outKeyword。
     *
     * @param t9 true 时按T9数字比较，否则按拼音字母比较
     */
    static boolean match(List<PinyinUnit> units, String baseData, String key, boolean t9, StringBuffer outKeyword) {
        // Cleared first, so after a failed match the buffer is empty.
        outKeyword.delete(0, outKeyword.length());
        if (baseData == null || key == null || key.length() == 0) {
            return false;
        }
        // A direct hit is tried first; for "张San 三" the key "an" is found at index 2 and the
        // keyword becomes "an".
        int direct = baseData.toLowerCase().indexOf(key.toLowerCase());
        if (direct >= 0) {
            outKeyword.append(baseData.substring(direct, direct + key.length()));
            return true;
        }
        if (units == null) {
            return false;
        }
        // Each unit is tried as a start point in turn, and the first full match wins.
        for (int i = 0; i < units.size(); i++) {
            int end = matchFrom(units, i, key, t9);
            if (end >= 0) {
                outKeyword.append(baseData.substring(units.get(i).getStartPosition(), end));
                return true;
            }
        }
        return false;
    }

    /**
     * @return key 全部匹配时，匹配在原字符串中的结束位置(不含)；否则 -1
     */
    private static int matchFrom(List<PinyinUnit> units, int index, String key, boolean t9) {
        // Running out of units while part of the key is left fails this branch.
        if (index >= units.size()) {
            return -1;
        }
        PinyinUnit unit = units.get(index);
        for (PinyinBaseUnit b : unit.getPinyinBaseUnitIndex()) {
            String s = t9 ? b.getNumber() : b.getPinyin();
            int n = 0;
            // n is the length of the common prefix of this reading and the remaining key.
            while (n < s.length() && n < key.length() && s.charAt(n) == key.charAt(n)) {
                n++;
            }
            // This reading shares no first character with the key, so the next reading is tried.
            if (n == 0) {
                continue;
            }
            // The whole key fits inside this unit. For key "zs" over "张San 三", "z" matches 张 and
            // then "s" ends here inside "san", returning 1 + 1 = 2, so the keyword is "张S".
            if (n == key.length()) {
                return unit.isPinyin() ? unit.getStartPosition() + 1 : unit.getStartPosition() + n;
            }
            // Backtracks from the longest consumed prefix to the shortest, moving the rest of the
            // key on to the next unit.
            for (int l = n; l >= 1; l--) {
                // A non-Han run may hand off only after its first letter or its whole text; for
                // "san" that means l = 1 or l = 3, never 2.
                if (!unit.isPinyin() && l > 1 && l < s.length()) {
                    continue;
                }
                int end = matchFrom(units, index + 1, key.substring(l), t9);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }
}
