// Stand-in for the outside library com.chenantao.autolayout (not served by any registry): AutoUtils scales a view's px sizes from the design width (manifest meta-data "design_width") to the screen width.
package com.chenantao.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    /**
     * Views already scaled: a recycled list row is scaled once only.
     */
    private static final Map<View, Boolean> scaled = new WeakHashMap<>();

    /**
     * Without the "design_width" meta-data the sizes stay as they are.
     */
    public static void autoSize(View view) {
        if (scaled.containsKey(view)) {
            return;
        }
        scaled.put(view, true);
        float scale = scale(view.getContext());
        if (scale == 1) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
    }

    private static float scale(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            int designWidth = metaData == null ? 0 : metaData.getInt("design_width");
            return designWidth > 0 ? context.getResources().getDisplayMetrics().widthPixels / (float) designWidth : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
