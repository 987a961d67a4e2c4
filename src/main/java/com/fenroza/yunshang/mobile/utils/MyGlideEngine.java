/*
 * Supplies Matisse's ImageEngine with Glide-backed loading into ImageViews. The thumbnail methods
 * decode the Uri as a still bitmap, force a square resize-by-resize size, centre-crop it and show
 * the given placeholder while loading, so a GIF shows only its first frame there. The full-size
 * methods load at resizeX by resizeY with high priority, and the GIF variants use asGif so the
 * animation plays. Each call is a one-shot Glide request bound to the given Context, and no state
 * is kept between calls.
 */
package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.sendtion.xrichtext.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * 一个加载图片的引擎
 */
public class MyGlideEngine implements ImageEngine {


    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    public void loadAnimatedGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {


        GlideApp.with(context)
                .load(uri)

                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);


    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // The options are built separately and applied to a plain Glide request; unlike loadImage,
        // this path also centre-crops the animation to the override size.
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .centerCrop();


        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {


        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .centerCrop()
                .placeholder(placeholder);
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);




    }

    public void loadAnimatedGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        GlideApp.with(context)
                .asGif()
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Reports animated GIF support as always on; the asGif methods are what actually supply
        // the animation.
        return true;
    }
}
