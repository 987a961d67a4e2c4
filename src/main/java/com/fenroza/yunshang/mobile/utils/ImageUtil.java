package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Where pictures are kept, and small conversions.
 */
public class ImageUtil {

    /** Authority of the app's file provider (CustomFileProvider). */
    private static final String AUTHORITY = "com.fenroza.yunshang.mobile.fileprovider";

    /** Content uri of the file createImageFile made last, for other apps to write into. */
    public static Uri uri;

    /** The folder sub in the app's cache (on external storage when there is one), made if missing, ending with a separator. */
    public static String getDiskCacheDir(Context context, String sub) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, sub);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static File getExtStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * A new empty picture file in the app's pictures folder (a crop result when crop is true);
     * uri is set to its content uri. null when it cannot be made.
     */
    public static File createImageFile(Context context, boolean crop) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try {
            File file = File.createTempFile(crop ? "crop_" : "img_", ".jpg", dir);
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            return file;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
