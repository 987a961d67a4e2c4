/*
 * Shows a list of users as rows with a circular avatar, a nickname and a count badge, and reports
 * row taps to an OnPopItemOnClickListener. getView reuses rows through a ViewHolder stored as the
 * view's tag, and the vh field is shared across calls, holding the holder of whichever row was
 * bound last. Tapping a row hides its badge and passes the user and position to the listener, but
 * only when a listener is set.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class FriendUserListAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> mList;
    private OnPopItemOnClickListener mPopItemOnClickListener;
    private ViewHolder vh = null;

    public void setPopItemOnClickListener(OnPopItemOnClickListener popItemOnClickListener) {
        mPopItemOnClickListener = popItemOnClickListener;
    }

    public FriendUserListAdapter(Context context, List<User> list) {
        mContext = context;
        // The list is kept, not copied, so changes to it show once the caller notifies the
        // adapter.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when entries move.
        return position;
    }


    class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView levelText;
        TextView paopao;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.scene_chat_user_item, null);
            vh = new ViewHolder();
            vh.textView = convertView
                    .findViewById(R.id.nickname);
            vh.paopao = convertView.findViewById(R.id.paopao);
            vh.imageView = convertView
                    .findViewById(R.id.user_header_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0) {
            User user = mList.get(position);

            CommonUtils.getUtilInstance().displayCircleImage(mContext,
                    user.getAvatar(), vh.imageView, "", false);
            vh.textView.setText(user.getNickname());

            // The badge shows only for a count above zero; null or zero hides it, which also
            // clears a badge left visible on a reused row.
            if (user.noticeSum != null && user.noticeSum > 0) {

                vh.paopao.setVisibility(View.VISIBLE);
                vh.paopao.setText(String.valueOf(user.noticeSum));

            } else {
                vh.paopao.setVisibility(View.GONE);
            }

        }
        // the row's own holder, since vh points at whichever row was bound last
        final ViewHolder rowHolder = vh;
        // A new listener is set on every bind so it captures this row's position, replacing the
        // one from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = mList.get(position);
                if(mPopItemOnClickListener != null){
                    rowHolder.paopao.setVisibility(View.GONE);
                    mPopItemOnClickListener.onItemClick(user, position);
                }
            }
        });

        return convertView;
    }

    public interface OnPopItemOnClickListener {
        void onItemClick(User user, int position);
    }
}
