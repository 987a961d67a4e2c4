/*
 * Builds a ViewPager holding one 7-column GridView per page of the face table. Each grid uses a
 * FaceAdapter over its page, and all grids share the click listener from
 * GlobalOnItemClickManagerUtils.
 */
package com.fenroza.yunshang.mobile.conversation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenroza.yunshang.mobile.chat.ChatEmoji;
import com.fenroza.yunshang.mobile.chat.FaceAdapter;
import com.fenroza.yunshang.mobile.chat.FaceConversionUtil;
import com.fenroza.yunshang.mobile.chat.ViewPagerAdapter;
import com.fenroza.yunshang.mobile.conversation.utils.GlobalOnItemClickManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页: the faces of the face table, a grid a page; a tap goes to GlobalOnItemClickManagerUtils.
 */
public class EmotionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<View> pageViews = new ArrayList<View>();
        // getEmojiLists is empty until the face table has been read, so a view created before then
        // is a pager with no pages. That view does not refresh when the table arrives.
        for (List<ChatEmoji> page : FaceConversionUtil.getInstace().getEmojiLists()) {
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(7);
            gridView.setAdapter(new FaceAdapter(getActivity(), page));
            // Every grid gets the same listener, so a tap on any page is handled in one place.
            gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
            pageViews.add(gridView);
        }
        ViewPager viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        return viewPager;
    }
}
