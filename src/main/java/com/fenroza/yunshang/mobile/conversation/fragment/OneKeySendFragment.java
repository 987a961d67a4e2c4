/*
 * Shows a fixed list of ready-made messages in a plain ListView, and when a row is tapped passes
 * that row's text to the host activity to send; the host must be a MessageActivity, or the cast
 * throws ClassCastException.
 */
package com.fenroza.yunshang.mobile.conversation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.activity.message.MessageActivity;

/**
 * 一键发送页: ready-made messages; a tap sends one (MessageActivity.sendOneKeyMsg).
 */
public class OneKeySendFragment extends Fragment {

    /**
     * Row order is array order, so the click position indexes this array directly: tapping the
     * third row sends "很高兴认识你".
     */
    private static final String[] MESSAGES = {"你好！", "在吗？", "很高兴认识你", "加个好友吧", "晚安"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, MESSAGES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MessageActivity) getActivity()).sendOneKeyMsg(MESSAGES[position]);
            }
        });
        return listView;
    }
}
