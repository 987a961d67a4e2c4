package com.fenroza.yunshang.mobile.utils;

import com.fenroza.yunshang.mobile.model.PriChatMessage;
import com.google.gson.Gson;

public class MessageParseUtil {

    /** A private chat message from its JSON text. */
    public static PriChatMessage parseJson(String json) {
        return new Gson().fromJson(json, PriChatMessage.class);
    }
}
