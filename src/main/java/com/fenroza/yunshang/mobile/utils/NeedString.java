/*
 * Holds shared static data for checking user text: fixed word and character lists, a set of user
 * lists and some string normalisers. Callers fill userid_arr and username_arr at matching indices,
 * then getArray joins each pair into user_info_arr. ToDBC, replaceSC and findSC are independent
 * string helpers; the last two share the Special_Chars list. All lists are mutable statics shared
 * by every caller with no synchronisation.
 */
package com.fenroza.yunshang.mobile.utils;

import java.util.ArrayList;

/**
 * 此程序的一些共同变量。便于使用
 *
 */
public class NeedString {
    /**
     * Cached size of user_info_arr, filled by getArrayLength; zero means it has not been read yet.
     */
    private static int array_length;
    public static final int base_number = 13;
    public static final String mark = "@userid";// 用户id和用户名的分隔符
    public static final String[] str_block_1 = {"脱", "操", "草", "艹", "裸", "逼", "骚",
            "贱", "屄", "鸡", "屎", "j", "J", "奸"};
    /**
     * For block numbers 2 to 5, each str_block entry is the first character of the word_block
     * entry at the same index; for example, index 0 here is the first character of
     * word_block_2[0].
     */
    public static final String[] str_block_2 = {"你", "咪", "做", "激", "干", "插", "J", "j", "J", "邪", "精", "傻", "裸", "屁", "处",
            "藏", "操", "操", "操", "插", "插", "插", "插", "插", "插", "插", "法", "反", "反", "反", "睪", "黄", "菊", "裸", "卖", "卖",
            "卖", "卖", "卖", "卖", "發", "發", "發", "發", "法", "法", "法", "法", "法", "法", "法", "反"};
    public static final String[] str_block_3 = {"共", "毛", "习", "江", "温", "法", "操",
            "插", "插", "插", "插", "法", "法", "法", "法", "反", "反", "反", "反", "菊", "菊", "菊", "就", "伪", "慰", "溫",
            "文", "文", "你", "你", "黄"};
    public static final String[] str_block_4 = {"出", "出", "出", "出", "出", "出", "处",
            "法", "反", "黄", "黄", "就", "就", "裸", "满"};
    public static final String[] str_block_5 = {"插", "插", "插", "插", "插", "黄"};
    public static final String[] str_block_6 = {};

    public static final String[] word_block_2 = {"你娘", "咪咪", "做爱", "激情", "干你",
            "插你", "JJ", "jj", "Jj", "邪教", "精子", "傻逼", "裸聊", "屁眼", "处女", "藏独", "操逼", "操比", "操我", "插爆",
            "插逼", "插肛", "插弄", "插女", "插肉", "插穴", "法轮", "反动", "反共", "反华", "睪丸", "黄片", "菊穴", "裸陪", "卖逼",
            "卖比", "卖吗", "卖枪", "卖骚", "卖淫", "發倫", "發淪", "發輪", "發論", "法囵", "法沦", "法纶", "法輪", "法淪", "法倫",
            "法論", "反党"};
    public static final String[] word_block_3 = {"共产党", "毛泽东",
            "习近平", "江泽民", "温家宝", "法轮功", "操小逼", "插进穴", "插妹妹", "插进来", "插入穴", "法lun功", "法X功", "法轮功",
            "法輪功", "反动2", "反革命", "反对党", "反政府", "菊花洞", "菊花蕾", "菊花穴", "就去干", "伪政府", "慰安妇", "溫家寶",
            "文字狱", "文字獄", "你妈逼", "你他妈", "黄色片"};
    public static final String[] word_block_4 = {"出售AV", "出售处男", "出售处女", "出售假币",
            "出售枪支", "出售手枪", "处男出售", "法轮大法", "反右题材", "黄色电影", "黄色激情", "就去播播", "就去色色", "裸聊合法",
            "满床春色"};
    public static final String[] word_block_5 = {"插的好舒服", "插的好舒适", "插进你下面",
            "插你的下面", "插进你的下面", "黄色免费电影"};
    public static final String[] word_block_6 = {"插进你的下面", "黄色免费电影"};
    public static final String[] asterisk = {"*", "**", "***", "****", "******", "*******"};

    public static final String[] Special_Chars = {"￥", "①", "②", "③", "¹", "²", "³", "…"};

    /**
     * 记录用户id数组
     */
    public static final ArrayList<String> userid_arr = new ArrayList<String>(8100);
    /**
     * 记录用户名数组
     */
    public static final ArrayList<String> username_arr = new ArrayList<String>(8100);
    /**
     * 拼接在每条用户信息末尾的字符串
     */
    public static final String[] rool_str = {"1200"};
    /**
     * 用户名和用户id重组后的数组，以mark分隔，方便检测
     */
    public static final ArrayList<String> user_info_arr = new ArrayList<String>(8100);

    /**
     * 由用户名和用户id数组生成user_info_arr
     */
    private static void initArray() {
        // One buffer is reused for every entry and emptied at the top of each pass; username_arr
        // must hold at least as many items as userid_arr, or get(i) throws.
        StringBuffer str_sb = new StringBuffer(40);
        user_info_arr.clear();

        for (int i = 0; i < userid_arr.size(); i++) {
            str_sb.delete(0, str_sb.length());

            str_sb.append(username_arr.get(i));//用戶名
            str_sb.append(mark);
            str_sb.append(userid_arr.get(i));//用戶id
            str_sb.append(mark);

            // Math.random() is below 1, so this cast always yields 0 and every entry ends with
            // rool_str[0]; an entry thus reads name, mark, id, mark, then that suffix.
            int pf = (int) (Math.random() * 1);
            str_sb.append(rool_str[pf]);

            user_info_arr.add(str_sb.toString());
        }
    }


    /**
     * 得到记录用户信息的数组
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getArray() {
        // Rebuilds only when the list is empty, so changes to the source lists after the first
        // build are not picked up; with no users it rebuilds on every call.
        if (user_info_arr.size() == 0)
            initArray();
        return user_info_arr;
    }

    /**
     * 返回user_info_arr数组的长度
     *
     * @return int
     */
    public static int getArrayLength() {
        // The size is cached on the first call that sees a non-zero value and is then returned
        // even if the list later grows or shrinks; called before getArray, it returns 0.
        if (user_info_arr != null && array_length == 0) {
            array_length = user_info_arr.size();
        }
        return array_length;
    }


    /**
     * 全角转成半角
     *
     * @param input 全角字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 把字符串中的特殊字符替换成下划线
     * @param input
     * @return
     */
    public static String replaceSC(String input) {
        for (int i = 0; i < Special_Chars.length; i++) {
            // Each pass replaces every occurrence of one character, e.g. "￥12…" becomes "_12_".
            input=input.replace(Special_Chars[i], "_");
        }
        return input;
    }

    /**
     * 查找字符串中有无特殊字符
     * @param input
     * @return true：存在；false：不存在
     */
    public static boolean findSC(String input) {
        for (int i = 0; i < Special_Chars.length; i++) {
            if (input.contains(Special_Chars[i])) {
                return true;
            }
        }
        return false;
    }
}
