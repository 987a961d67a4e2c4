/*
 * Shows a list of users, each row backed by a map with "userId" and "nickName" keys. Each row has
 * a button that reports its row position to an OnDelBtnClickListener. Tapping the avatar passes a
 * User built from that row to the show-user listener inherited from the parent adapter. Row views
 * are inflated once and cached in a ViewHolder tag, then refilled on every getView call.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.HashMap;
import java.util.List;

public class SceneBlackAdapter extends WordDealAdapter {
    /**
     * Optional; while it is null, button taps are ignored.
     */
    private OnDelBtnClickListener mListener;
    private Context mContext;
    /**
     * Row count and row contents are read straight from this caller-supplied list on every call.
     */
    private List<HashMap<String,Object>> list_result;
    public SceneBlackAdapter(Context context, List<HashMap<String,Object>> result) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_black_view_item,null);
            holder=new ViewHolder();
            holder.userid = convertView.findViewById(R.id.userid);
            holder.nickname = convertView.findViewById(R.id.nickname);
            holder.mButton = (Button)convertView.findViewById(R.id.id_item_btn);
            holder.userImg = convertView.findViewById(R.id.user_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, recycled views included, so a tap reports the
        // position the view shows now, not the one it was created for.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) {
                    mListener.clickHappend(position);
                }
            }
        });
        HashMap<String,Object> data = list_result.get(position);
        // String.valueOf turns a missing key into the text "null" instead of throwing, so a row
        // without a nickname still binds.
        holder.userid.setText(String.valueOf(data.get("userId")));
        holder.nickname.setText(String.valueOf(data.get("nickName")));

        // Declared final so the avatar click handler below can capture this row's user.
        final User user = new User();
        user.setUserId(String.valueOf(data.get("userId")));
        user.setNickname(String.valueOf(data.get("nickName")));

        ContentUtil.loadUserAvatar(holder.userImg,user.getAvatar());
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowUserLister.onShowUser(user);
            }
        });
        return convertView;
    }
    /**
     * Can be called or replaced at any time; each tap reads the field as it is at that moment.
     */
    public void setOnDelBtnClickListener(OnDelBtnClickListener listener){
        this.mListener = listener;
    }
    public interface OnDelBtnClickListener{
    	public void clickHappend(int position);
    }
    /*
     * 使用ViewHolder提升ListView滑动速度
     */
    class ViewHolder {
        TextView userid, nickname;
        ImageView userImg;
        Button mButton;
    }
}
