/*
 * Shows system messages as rows with one text view each. Each message's text is passed, with the
 * logged-in user's id, to appendUUBText from the parent adapter. The styled result is shown with
 * link handling, so clickable spans in it respond to taps. Row views are inflated once, cached in
 * a ViewHolder tag and refilled on every bind.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.List;

public class SystemMessageAdapter extends WordDealAdapter {
    private Context mContext;
    private List<ChatMsgEntity> list_result;

    public SystemMessageAdapter(Context context, List<ChatMsgEntity> result) {
        super(context);
        this.mContext = context;
        this.list_result = result;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.system_message_item, null);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMsgEntity entity = list_result.get(position);
        // The stored user is read again each time a row is bound.
        SpannableString spanStr = appendUUBText(BaseLoginUtil.readUser(mContext).getUserId(),
                entity.getText());
        holder.content.setText(spanStr);
        // Without LinkMovementMethod, clickable spans are drawn but ignore taps.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    /*
     * 使用ViewHolder提升ListView滑动速度
     */
    class ViewHolder {
        TextView content;
    }
}
