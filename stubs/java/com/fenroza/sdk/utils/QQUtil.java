// Stand-in for the maker's game SDK QQ helper (com.fenroza.sdk.utils.QQUtil): one progress dialog at a time, and an image fetched from a URL.
package com.fenroza.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class QQUtil {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Activity activity, String title, String message) {
        dismissDialog();
        dialog = ProgressDialog.show(activity, title, message);
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** The image at the URL, or null when it can't be fetched or read. */
    public static Bitmap getbitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
