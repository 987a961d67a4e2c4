/*
 * Converts Chinese text to pinyin with pinyin4j. getPingYin spells each character out in lowercase
 * toneless pinyin, while converterToFirstSpell keeps only the uppercase initial. Both take the
 * first reading for characters that have several, and copy other characters unchanged.
 */
package com.fenroza.yunshang.mobile.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 将中文转换成拼音的工具类。
 * 需要导入pinyin4j的jar包。
 */
public class PingYinUtil {
    public static String getPingYin(String src) {
        char[] chars = null;
        chars = src.trim().toCharArray();        // 把输入的字符串转换成单个字符数组,去除空格
        String[] pinyinArray;
        String result = "";
        int length = chars.length;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();    // settings操作
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // The try wraps the whole loop, so if the format exception were thrown, the letters built
        // so far would be returned.
        try {
            for (int i = 0; i < length; i++) {
                // check if it is chinese character
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+") == true) {
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (pinyinArray == null || pinyinArray.length == 0) {
                        result += Character.toString(chars[i]);
                    } else {
                        result += pinyinArray[0];
                    }
                } else result += Character.toString(chars[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 汉字转换为大写的拼音首字母，其他字符不变
     *
     * @param chines 汉字
     * @return 拼音首字母
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Every char above 128 is looked up, not just CJK, and the input is not trimmed; e.g.
            // "张三ab" gives "ZSab", while a symbol with no reading is kept as is.
            if (nameChar[i] > 128) {
                try {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // 非汉字时没有拼音，保留原字符
                    if (pinyinArray == null || pinyinArray.length == 0) {
                        pinyinName += nameChar[i];
                    } else {
                        pinyinName += pinyinArray[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // Here the catch is per character, so a failing character is dropped and the
                    // loop carries on.
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
