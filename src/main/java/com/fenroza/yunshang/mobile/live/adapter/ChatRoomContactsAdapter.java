package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 联系人列表: the contact names, one a row as ChatListItemAdapter shows strings; an item is the
 * name itself.
 */
public class ChatRoomContactsAdapter extends ChatListItemAdapter {

	private ArrayList<String> contactsList;

	public ChatRoomContactsAdapter(Context context, ArrayList<String> contactsList) {
		super(context, contactsList);
		this.contactsList = contactsList;
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}
}
