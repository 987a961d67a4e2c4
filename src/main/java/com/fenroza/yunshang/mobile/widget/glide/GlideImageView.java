package com.fenroza.yunshang.mobile.widget.glide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image view that loads its picture from a url with Glide. fitCenter() makes the next loads fit
 * the whole picture into the view; load with a placeholder also rounds the corners.
 */
public class GlideImageView extends ImageView {

    private boolean fitCenter;

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView fitCenter() {
        fitCenter = true;
        return this;
    }

    public void load(String url) {
        RequestOptions options = fitCenter ? new RequestOptions().fitCenter() : new RequestOptions();
        Glide.with(getContext()).load(url).apply(options).into(this);
    }

    /** Loads url showing placeholderRes until it comes (and if it fails), corners rounded by radiusDp. */
    public void load(String url, int placeholderRes, int radiusDp) {
        int radius = Math.max(1, (int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f));
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        options = fitCenter ? options.transforms(new FitCenter(), new RoundedCorners(radius))
                : options.transform(new RoundedCorners(radius));
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}
