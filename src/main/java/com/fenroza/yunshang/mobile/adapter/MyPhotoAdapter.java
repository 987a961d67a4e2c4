/*
 * Backs a list of the user's posts held as DynamicModel entries. Each row shows an avatar, a
 * month-and-day date, the text, comment and praise counts, a delete control and an image grid.
 * Delete asks for confirmation, then sends the token and subject_id through NetRequest. This
 * adapter is that request's callback: when NetRequest calls changeView, it restarts
 * MyPhotoActivity and finishes the current activity. Tapping an image opens ImagePagerActivity at
 * that index with every URL of the post, and tapping the row opens DynamicDetailActivity for the
 * subject_id.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.DynamicDetailActivity;
import com.fenroza.yunshang.mobile.activity.user.MyPhotoActivity;
import com.fenroza.yunshang.mobile.photo.activity.ImagePagerActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.widget.FlowImageLayout;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPhotoAdapter extends BaseAdapter implements MyInterface.NetRequestIterface {
    private Context mContext;
    private List<DynamicModel> list_result;
    /**
     * Created once in the constructor with this adapter as the callback, so every delete request
     * reports back to changeView or exception.
     */
    private NetRequest requestFragment;

    public MyPhotoAdapter(Context mContext, List<DynamicModel> list_result) {
        this.mContext = mContext;
        this.requestFragment = new NetRequest(this,mContext);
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
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Holder pattern: the views are looked up once per inflated row, then taken from the tag
        // when Android recycles the row.
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.dongtai_view_item,null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView
                    .findViewById(R.id.imgHead);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tvName);
            holder.show_time = (TextView) convertView
                    .findViewById(R.id.show_time);
            holder.dongtai_content = (TextView) convertView
                    .findViewById(R.id.tvContent);
            holder.del_rel = (TextView) convertView
                    .findViewById(R.id.del_rel);
            holder.image_layout = (FlowImageLayout) convertView
                    .findViewById(R.id.imageGrid);
            holder.comment_tv = (TextView) convertView
                    .findViewById(R.id.comment_tv);
            holder.like_tv = (TextView) convertView
                    .findViewById(R.id.like_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicModel model = list_result.get(position);
        // DateUtil extracts the month and the day from model.getDate(). Each part gets a fixed
        // suffix character, and the two are joined without a separator.
        String month = DateUtil.getMonth(model.getDate())+"月";
        String date = DateUtil.getDate(model.getDate())+"日";
        final SpannableString  showtime = new SpannableString(month+date);
        // Kept final because the image-layout callback below also uses it to load each picture.
        final CommonUtils utils = CommonUtils.getUtilInstance();
        utils.displayCircleImage(mContext,model.getAvatar(), holder.imgHead, "photo", true);
        holder.show_time.setText(showtime);
        holder.dongtai_content.setText(model.getContent());
        holder.comment_tv.setText(String.valueOf(model.getCommentCount()));
        holder.like_tv.setText(String.valueOf(model.getPraiseCount()));
        // Set visible on every bind, so the delete control shows on every row of this list.
        holder.del_rel.setVisibility(View.VISIBLE);
        // Copied into a final local so the delete dialog and the row click both capture the id of
        // this row's post.
        final int subject_id = model.getSubject_id();
        /**
         * 动态Id
         */
        holder.del_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only from the positive button. The negative button's
                // listener does nothing, so the dialog just closes.
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.system_tips))
                        .setMessage(mContext.getString(R.string.confirm_del))
                        .setPositiveButton(mContext.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Token", BaseLoginUtil.readToken(mContext));
                                        params.put("subject_id", String.valueOf(subject_id));
                                        // The outcome arrives through this adapter's changeView or
                                        // exception, because the adapter was registered as the
                                        // NetRequest callback.
                                        requestFragment.httpRequest(params,null, "http://203.0.113.10:9301/invoke/upload/delete_picture");
                                    }
                                }).setNegativeButton(mContext.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
            }
        });
        // getImageUrls must not return null, since its size is read directly.
        int imageCount = model.getImageUrls().size();
        // With no images the grid is set to GONE, so a recycled row never shows another post's
        // pictures.
        if (imageCount>0){
            holder.image_layout.setVisibility(View.VISIBLE);
            holder.image_layout.setHorizontalSpacing(2);
            holder.image_layout.setVerticalSpacing(2);
            holder.image_layout.setSingleImageSize(640, 400);
            // loadImage lays out imageCount image views and hands them to the callback. The loop
            // then pairs view i with URL i.
            holder.image_layout.loadImage(imageCount, new FlowImageLayout.OnImageLayoutFinishListener() {
                @Override
                public void layoutFinish(List<ImageView> imageViews) {
                    for (int i = 0; i < imageViews.size(); i++) {
                        // A final copy of i, so each click handler opens the pager at its own
                        // image rather than at the loop's last value.
                        final int imagePosition = i;
                        utils.displayOriginalImage(mContext,model.getImageUrls().get(i), imageViews.get(i));
                        imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The URL list is converted to an array on each click, because the
                                // pager receives the URLs as a String array extra.
                                List<String> images = model.getImageUrls();
                                String[] img = new String[images.size()];
                                images.toArray(img);
                                imageBrower(imagePosition, img);
                            }
                        });

                    }
                }
            });
        }else {
            holder.image_layout.setVisibility(View.GONE);
        }
        // The whole row opens the post detail. Taps on the avatar, images or delete control are
        // handled by their own listeners.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("subject_id",subject_id);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    class ViewHolder {
        ImageView imgHead;
        TextView tvName;
        FlowImageLayout image_layout;
        TextView show_time;
        TextView dongtai_content;
        TextView del_rel;
        TextView comment_tv;
        TextView like_tv;
    }
    /**
     * Sends the URLs and the starting index under the keys image_urls and image_index, which the
     * pager activity reads.
     */
    private void imageBrower(int position,String[] urls2)
    {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
    /**
     * Ignores content and url. The cast requires the adapter's context to be an Activity, and
     * MyPhotoActivity is started before the current activity finishes.
     */
    @Override
    public void changeView(String content, String url) {
        mContext.startActivity(new Intent(mContext,MyPhotoActivity.class));
        ((Activity) mContext).finish();
    }

    @Override
    public void exception(Exception e, String result) {

    }
}
