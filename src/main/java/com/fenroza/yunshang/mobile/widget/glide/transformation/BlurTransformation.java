/*
 * Copies the bitmap into an int array and runs three row-then-column box-blur rounds. Each round
 * blurs rows into a buffer, then columns back into the array. The array goes into a pool bitmap of
 * the same size. The cache key, equals and hashCode all depend only on the radius, so Glide treats
 * two instances with equal radii as the same transformation.
 */
package com.fenroza.yunshang.mobile.widget.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs a picture: three passes of a box blur of the given radius over
 * each of the colour channels, done in plain Java.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.fenroza.yunshang.mobile.widget.glide.transformation.BlurTransformation.";
    private static final int DEFAULT_RADIUS = 25;

    private final int radius;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        // The radius is at least 1: 0 or a negative value becomes 1, giving a window of 3.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Each pixel is one packed ARGB int, stored row by row, so pixel (x, y) is at y * width +
        // x.
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // The first call reads rows of pixels into buffer (length width, step 1). The second reads
        // columns of buffer back into pixels (length height, step width), so after each round the
        // result is back in pixels. Three box blurs approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, buffer, width, height, 1, width);
            blur(buffer, pixels, height, width, width, 1);
        }
        // getConfig() can be null for some bitmaps, and ARGB_8888 is used then.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // outWidth and outHeight are not used; the result has the source's size.
        Bitmap result = pool.get(width, height, config);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box blur along lines: lines of length pixels; neighbours in a line lie step apart, and
     * line i starts at i * lineStep. Averages each channel over the window of 2 * radius + 1.
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        // With the default radius 25, the window is 51 pixels.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // This primes the sums with the window centred on index 0. Indices off the line are
            // clamped, so with radius 2 it reads positions 0,0,0,1,2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // Alpha uses >>> so the top bit does not spread a sign. Each sum stays at most 255
                // * window, well within int.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each average; the write happens before the window
                // slides.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Sliding drops index i - radius and adds i + radius + 1, so the next pass centres
                // on i + 1. Clamping keeps repeating the edge pixel.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : index >= length ? length - 1 : index;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the UTF-8 bytes of the class id and radius, so blurs of different radii are
        // cached apart.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
