/*
 * Shows grid or list cells of round thumbnails, each loaded from a string in the given list. The
 * constructor's flags value controls the first cell. When flags is 0, position 0 shows a button
 * that opens the album screen, and that position's string is never loaded. Cells are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.photo.activity.AlbumActivity;

import java.util.List;

public class DongTaiMsgAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list_result;
    /**
     * Only 0 is special; any other value turns every position, including the first, into an image.
     */
    private int index_pos;
    public DongTaiMsgAdapter(Context context, List<String> list, int flags) {
        this.mContext = context;
        this.list_result = list;
        this.index_pos = flags;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflating once and caching the three child lookups in the tag avoids repeating
        // findViewById when a recycled view comes back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dongtai_msg_view_item, null);
            holder = new ViewHolder();
            holder.dongtai_linear = (LinearLayout) convertView.findViewById(R.id.dongtai_linear);
            holder.dongtai_image = (ImageView) convertView.findViewById(R.id.dongtai_image);
            holder.show_photo = (ImageView) convertView.findViewById(R.id.show_photo);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Both branches set both visibilities because a recycled cell may last have been used by
        // the other branch.
        if (index_pos == 0 && position == 0){
            holder.dongtai_image.setVisibility(View.GONE);
            holder.show_photo.setVisibility(View.VISIBLE);
            // The click listener stays on a recycled view even when it later shows an image, but
            // the button is then hidden.
            holder.show_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, AlbumActivity.class));
                }
            });
        }else {
            // circleCrop makes every loaded image render as a round avatar.
            GlideApp.with(mContext).load((String) getItem(position)).circleCrop().into(holder.dongtai_image);
            holder.dongtai_image.setVisibility(View.VISIBLE);
            holder.show_photo.setVisibility(View.GONE);
        }


        return convertView;
    }
    class ViewHolder{
        LinearLayout dongtai_linear;
        ImageView dongtai_image;
        ImageView show_photo;
    }
}
