package com.prirenia.mobile.util;

import com.prirenia.t9search.util.T9Util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音及T9数字
 */
public class ConverToPingying {

    private static ConverToPingying instance;

    private HanyuPinyinOutputFormat format;

    private ConverToPingying() {
        format = new HanyuPinyinOutputFormat();
        // Lowercase and toneless, with ü written as v, so every letter maps onto a T9 key.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized ConverToPingying getInstance() {
        if (instance == null) {
            instance = new ConverToPingying();
        }
        return instance;
    }

    /**
     * 去掉名字中的特殊字符(只留汉字、字母、数字和空格)
     */
    public static String replaceString(String name) {
        if (name == null) {
            return null;
        }
        // Keeps any Unicode letter or digit plus spaces, then trims. Example: "Li-Ming!" becomes
        // "LiMing".
        return name.replaceAll("[^\\p{L}\\p{N} ]", "").trim();
    }

    /**
     * @return [0]首字母大写, [1]首字母的T9数字, [2]全拼, [3]全拼的T9数字；名字为空时 null
     */
    public String[] converToPingYingAndNumber(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        StringBuilder first = new StringBuilder();
        StringBuilder all = new StringBuilder();
        boolean newWord = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String py = null;
            // Only non-ASCII characters are looked up; ASCII always takes the word path below.
            if (c >= 0x80) {
                try {
                    String[] arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (arr != null && arr.length > 0) {
                        // For a character with several readings, only the first reading is used.
                        py = arr[0];
                    }
                } catch (Exception e) {
                    // A character with no reading is handled like a non-Chinese character.
                    py = null;
                }
            }
            if (py != null) {
                // 每个汉字算一个词
                first.append(py.charAt(0));
                all.append(py);
                newWord = true;
            } else if (Character.isWhitespace(c)) {
                newWord = true;
            } else {
                // 非汉字按空格分词
                if (newWord) {
                    first.append(Character.toLowerCase(c));
                }
                all.append(Character.toLowerCase(c));
                newWord = false;
            }
        }
        // Example: "张三 ab" gives first "ZSA" and all "zhangsanab". Index 1 is built from the
        // upper-cased initials.
        String upper = first.toString().toUpperCase();
        return new String[]{upper, T9Util.toNumber(upper), all.toString(), T9Util.toNumber(all.toString())};
    }

    /**
     * 拼音的首字母(大写)，不是字母时为"#"
     */
    public String getAlpha(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        // Digits, punctuation and non-Latin letters all map to "#".
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
