/*
 * Shows a list of IMMessage system messages in a ListView, one row per message with its content
 * and date. getView inflates a row once, caches its two TextViews in a ViewHolder tag and refills
 * them on reuse. The content goes through the inherited appendUUBText together with the logged-in
 * user's id. updateItemView reuses getView to rebind a single row that is already on screen.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.List;

public class SystemMsgAdapter extends WordDealAdapter {

    private List<IMMessage> list_result;
    private Context mContext;

    public SystemMsgAdapter(Context context, List<IMMessage> list_result) {
        super(context);
        this.mContext = context;
        this.list_result = list_result;
    }


    @Override
    public int getCount() {
        return list_result.size();
    }


    @Override
    public Object getItem(int position) {
        return list_result.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when the list changes and are not stable across
        // edits.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.system_tip_item, null);
            holder = new ViewHolder();
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder may come from a recycled row, so every field is set again here. The
        // LinkMovementMethod line matters too: without it, clickable spans in the text would not
        // respond to taps.
        IMMessage message = list_result.get(position);
        String content = message.getContent();
        SpannableString sp = appendUUBText(
                BaseLoginUtil.readUser(mContext).getUserId(), content);
        holder.mContent.setText(sp);
        holder.mContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mTime.setText(message.getDate());
        return convertView;
    }


    class ViewHolder {
        TextView mContent;
        TextView mTime;
    }


    public void updateItemView(ListView lv, int position) {
        int firstVisiblePosition = lv.getFirstVisiblePosition();
        // Converts the adapter position to a child index: with the first visible row at 10,
        // position 12 maps to child 2. Rows off screen fail the range check and are skipped, since
        // getView binds them when they scroll in. The on-screen child is passed as convertView, so
        // its holder is refilled in place.
        int item_pos = position - firstVisiblePosition;
        if (item_pos >= 0 && item_pos < lv.getChildCount()) {
            View convertView = lv.getChildAt(item_pos);
            View view = getView(position, convertView, lv);
        }
    }
}
