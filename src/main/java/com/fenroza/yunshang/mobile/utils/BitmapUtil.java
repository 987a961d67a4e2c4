package com.fenroza.yunshang.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

    /** Downloads a picture; blocks, so call it off the main thread. null when it fails. */
    public static Bitmap getImageFromNet(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
