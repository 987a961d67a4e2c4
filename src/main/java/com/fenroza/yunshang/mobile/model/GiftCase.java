/*
 * Groups a gift category code and name with its list of GiftInfo items. isSelected starts false
 * and is the only field the constructor leaves unset.
 */
package com.fenroza.yunshang.mobile.model;

import java.util.ArrayList;

public class GiftCase {
    public GiftCase(String giftCase, String giftCaseName, ArrayList<GiftInfo> giftData) {
        this.giftCase = giftCase;
        this.giftCaseName = giftCaseName;
        this.giftData = giftData;
    }

    public boolean isSelected;//是否选中
    public String giftCase;//礼品大类别
    public String giftCaseName;//礼品大类别名称
    public ArrayList<GiftInfo> giftData;//礼品列表
}
