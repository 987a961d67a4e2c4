/*
 * Keeps at most one progress dialog: showing one first closes the previous one, and dismissing
 * always clears the stored dialog.
 */
package com.fenroza.yunshang.mobile.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class QQUtil {

    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String title, String message) {
        dismissDialog();
        dialog = ProgressDialog.show(context, title, message);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
