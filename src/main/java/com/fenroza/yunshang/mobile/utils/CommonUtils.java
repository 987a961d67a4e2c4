package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * Loads pictures from urls into image views (Glide).
 */
public class CommonUtils {

    private static final CommonUtils INSTANCE = new CommonUtils();

    public static CommonUtils getUtilInstance() {
        return INSTANCE;
    }

    /**
     * A round picture (avatars). kind names what it is ("photo" for a user's picture);
     * fresh = true loads it anew, past the caches, as a changed avatar keeps its url.
     */
    public void displayCircleImage(Context context, String url, ImageView view, String kind, boolean fresh) {
        RequestOptions options = RequestOptions.circleCropTransform().skipMemoryCache(fresh)
                .diskCacheStrategy(fresh ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public void displayCircleImage(Context context, String url, ImageView view) {
        displayCircleImage(context, url, view, "", false);
    }

    public void displayNormalImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** The picture at its own size, not scaled to the view. */
    public void displayOriginalImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(view);
    }

    /** Kept on disk once loaded. */
    public void displayCacheImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
    }

    public void displayGiftImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(view);
    }

    /** A room's picture; where it has none, the picture of its scene (spec). */
    public void displayHouseImage(Context context, String url, ImageView view, int spec) {
        String scene = ConfigManage.getResURL("scene/" + String.format("%08d", spec)) + ".png";
        Glide.with(context).load(url).error(Glide.with(context).load(scene)).into(view);
    }

    /** A user's figure, whole. */
    public void displayCharacterImage(Context context, String url, ImageView view, int sex) {
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(view);
    }
}
