package com.fenroza.yunshang.mobile.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Download progress dialog of the update check.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
