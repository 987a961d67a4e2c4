/*
 * Orders User objects by the uppercase pinyin initial of their nickname, for use with
 * Collections.sort.
 */
package com.fenroza.yunshang.mobile.utils;

import com.fenroza.yunshang.mobile.model.User;

import java.util.Comparator;

/**
 * 将字符串转成拼音，再比较。
 * 这里的逻辑是拿到user的昵称，然后转拼音，拿到他的第一个字母。然后比较他后一个user的昵称的第一个字母
 * 一块放到集合里使用Collections.sort进行排序。
 */
public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        User user1 = (User) o1;
        User user2 = (User) o2;
        String str1 = "";
        String str2 = "";
        // Null users, null nicknames and nicknames of one character or fewer all get "", which
        // sorts before any letter; e.g. "李四" yields "L" and "王五" yields "W", so compare returns a
        // negative number.
        if (user1 != null && user1.getNickname() != null && user1.getNickname().length() > 1) {
            str1 = PingYinUtil.converterToFirstSpell(user1.getNickname()).substring(0, 1);
        }
        if (user2 != null && user2.getNickname() != null && user2.getNickname().length() > 1) {
            str2 = PingYinUtil.converterToFirstSpell(user2.getNickname()).substring(0, 1);
        }
        // Only the first initial is compared, so names that share it compare equal and keep their
        // input order under the stable Collections.sort.
        return str1.compareTo(str2);
    }

}
