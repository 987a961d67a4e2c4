/*
 * Static helpers that bind remote images and feed data to Android views. Each image loader builds
 * a Glide request from the ImageView's own context and differs only in placeholder, cropping, blur
 * and cache options. The like helper sets a counter label and shows or hides a container based on
 * the list size. The photo helper wraps a URL list in a FeedPhotoAdapter whose click callback
 * hands a copy of the list and the tapped index to a FeedAdapter listener.
 */
package com.fenroza.yunshang.mobile.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.FeedAdapter;
import com.fenroza.yunshang.mobile.adapter.FeedPhotoAdapter;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.widget.glide.transformation.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class ContentUtil {

    //加载用户头像
    public static void loadUserAvatar(ImageView imageView, String url) {
        // Delegates so user avatars get the same circular, logo-fallback request as every other
        // avatar.
        loadAvatar(imageView, url);
    }

    //加载用户头像
    public static void loadAvatar(ImageView imageView, String url) {
        // The logo drawable shows while loading and on failure; DiskCacheStrategy.NONE keeps no
        // disk copy, so each load fetches the url again, while the memory cache stays in use.
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo)
                .apply(RequestOptions.circleCropTransform())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    //加载动态图片
    public static void loadFeedImage(ImageView imageView, String url) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    //加载普通图像
    public static void loadImage(ImageView imageView, String url) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .fitCenter()
                .into(imageView);
    }

    //加载中心裁剪图片
    public static void loadCircleCropImage(ImageView imageView, String url) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    //加载模糊图片
    public static void loadBlurImage(ImageView imageView, String url) {

        // Uses BlurTransformation's default radius; the overload below takes the radius from the
        // caller.
        GlideApp.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(imageView.getContext())))
                .into(imageView);
    }

    //加载模糊图片
    public static void loadBlurImage(ImageView imageView, String url, int radius) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(imageView.getContext(), radius)))
                .into(imageView);
    }

    //设置点赞
    public static void setLikePeopleAll(TextView likeText, TextView likeCount, LinearLayout layout,
                                        List<Audience> likeList) {
        // A null list counts as zero, so it gets the same hidden state as an empty one; three
        // entries give "3" and a visible layout.
        int count = likeList == null ? 0 : likeList.size();
        likeCount.setText(String.valueOf(count));
        if (count != 0) {
            likeCount.setText(String.valueOf(count));
            layout.setVisibility(View.VISIBLE);
            // The names from Utils.getLongLikeStr are followed by a phrase meaning "think it's
            // great", then styled by Utils.colorFormat.
            likeText.setText(Utils.colorFormat(Utils.getLongLikeStr(likeList) + "觉得很赞"));
        } else {
            // With no likes the counter shows the word for "like" instead of a number, overwriting
            // the "0" set above.
            likeCount.setText("赞");
            layout.setVisibility(View.GONE);
        }
    }

    //初始化图片适配器
    public static void setFeedPhotoAdapter(RecyclerView recyclerView,
                                           final List<String> photos,
                                           final FeedAdapter.OnItemListener mOnItemListener) {
        FeedPhotoAdapter feedPhotoAdapter = new FeedPhotoAdapter(photos);
        feedPhotoAdapter.setOnItemClickListener(new FeedPhotoAdapter.OnItemClickListener() {
            @Override
            public void onPhotoClick(final int position) {
                // Builds a new ArrayList from photos at click time, so changes the listener makes
                // to it do not reach photos.
                List list = new ArrayList(photos);
                for (int i = 0, size = list.size(); i < size; i++) {
                    list.set(i, (String) list.get(i));
                }
                // The listener is optional; with null, taps do nothing.
                if (mOnItemListener != null) {
                    mOnItemListener.onPhotoClick((ArrayList) list, position);
                }
            }
        });
        // Replaces whatever adapter the RecyclerView had before.
        recyclerView.setAdapter(feedPhotoAdapter);
    }

}
