package com.fenroza.yunshang.mobile.model;

/**
 * A private chat message read from its JSON (MessageParseUtil); the chat room only keeps them.
 */
public class PriChatMessage {
}
