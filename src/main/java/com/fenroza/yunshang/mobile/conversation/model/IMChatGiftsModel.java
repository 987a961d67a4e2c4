package com.fenroza.yunshang.mobile.conversation.model;

import java.util.ArrayList;

/**
 * 私聊礼物: one group of gifts (id, tab icon) and its items.
 */
public class IMChatGiftsModel {

    public int id;
    public int iconId;
    public ArrayList<GiftDetail> items;

    public static class GiftDetail {
        public String id;
        public String title;
        /** 礼物图标地址 */
        public String giftUrl;
        public String scene;
        /** 礼物动画 (svga) 地址 */
        public String strSvga;
        /** 金币价格 */
        public int price;
        /** 铜币价格 */
        public int money;
    }
}
