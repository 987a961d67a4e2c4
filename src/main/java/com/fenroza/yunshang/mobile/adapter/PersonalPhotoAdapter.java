/*
 * Backs a RecyclerView grid of photo subjects, with each item stored as a map read by key. The
 * pic_url value is loaded into a GlideImageView and the amount value is shown as a count. Every
 * position uses the same item view type and layout. An item click looks its map up again by the
 * holder's current adapter position and opens DynamicDetailActivity with that map's subject_id.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chenantao.autolayout.utils.AutoUtils;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.DynamicDetailActivity;
import com.fenroza.yunshang.mobile.widget.glide.GlideImageView;

import java.util.List;
import java.util.Map;

public class PersonalPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Map<String,Object>> mDatas;
    private int mCount;

    private static final int TYPE_ITEM_VIEW = 1;
    private static final int TYPE_HEADER_VIEW = 0;
    private static final int POSITION_HEADER = 0;

    /**
     * Keeps the caller's list reference, so getItemCount and binding read its current contents.
     */
    public PersonalPhotoAdapter(Context context, List<Map<String,Object>> datas)
    {
        this.mContext = context;
        this.mDatas = datas;
        mCount = mDatas.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonalPhotoItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.image_add_gridview_items, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Applies the autolayout library's size scaling to the item view on every bind.
        AutoUtils.autoSize(holder.itemView);
        PersonalPhotoItemViewHolder personalPhotoItemViewHolder = ((PersonalPhotoItemViewHolder)holder);
        // Each map must hold a String under pic_url and Integers under amount and subject_id. A
        // missing amount or subject_id key makes the unboxing cast throw.
        Map<String,Object> map = mDatas.get(position);
        String picUrl = (String)map.get("pic_url");
        int amount = (Integer)map.get("amount");
        int subject_id = (Integer)map.get("subject_id");
        personalPhotoItemViewHolder.mImageView.fitCenter().load(picUrl, R.mipmap.image_loading, 5);
        personalPhotoItemViewHolder.picAmount.setText(String.valueOf(amount));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private boolean isHeader(int pos)
    {
        return pos == POSITION_HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        // Always returns the item type, so onCreateViewHolder can ignore viewType and inflate a
        // single layout.
        return TYPE_ITEM_VIEW;
    }


    class PersonalPhotoItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView subjectId;
        TextView picAmount;
        GlideImageView mImageView;
        public PersonalPhotoItemViewHolder(View itemView) {
            super(itemView);

            mImageView = (GlideImageView)itemView.findViewById(R.id.theme_picture);
            picAmount = (TextView)itemView.findViewById(R.id.pic_amount);
            subjectId = (TextView)itemView.findViewById(R.id.subject_id);

            // The listener is attached once per holder, and the position is read at click time, so
            // the click follows whatever item the holder is bound to at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sucbjectId = 0;
                    Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to an item, for example while a
                    // removal is pending, so the click is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Map<String,Object> map = mDatas.get(position);
                    // Unboxing the map value requires subject_id to be present as an Integer, as
                    // in binding.
                    sucbjectId = (Integer)map.get("subject_id");
                    intent.putExtra("subject_id",sucbjectId);
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
