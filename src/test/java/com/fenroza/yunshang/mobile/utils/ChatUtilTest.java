/*
 * Checks that ChatUtil.textBlock masks a blocked word with asterisks wherever it stands and leaves
 * other text unchanged.
 */
package com.fenroza.yunshang.mobile.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatUtilTest {

    @Test
    public void blockedWordsAreMaskedWhereverTheyStand() {
        assertEquals("**", ChatUtil.textBlock("黄片"));
        assertEquals("**abc", ChatUtil.textBlock("黄片abc"));
        assertEquals("看**了吗", ChatUtil.textBlock("看黄片了吗"));
        assertEquals("你好", ChatUtil.textBlock("你好"));
    }
}
