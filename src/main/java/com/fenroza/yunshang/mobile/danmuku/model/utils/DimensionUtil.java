/*
 * Converts dp and sp to whole pixels using the display's metrics, truncating the result: 3 dp at
 * density 2.75 is 8.25, which becomes 8.
 */
package com.fenroza.yunshang.mobile.danmuku.model.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
