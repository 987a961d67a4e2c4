package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a TitlePopup: a title and an icon.
 */
public class ActionItem {

    final CharSequence title;
    final Drawable drawable;

    public ActionItem(Context context, int titleRes, int drawableRes) {
        this.title = context.getText(titleRes);
        this.drawable = context.getResources().getDrawable(drawableRes);
    }
}
