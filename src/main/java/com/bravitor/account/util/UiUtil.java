/*
 * Holds small view helpers: one hides the soft keyboard for a view's window, and one opens a URL
 * through an ACTION_VIEW intent.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token. A detached view has no token, and then nothing is
        // hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the url in the browser (or the app that handles it). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the activity. If no app handles
        // the url, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
