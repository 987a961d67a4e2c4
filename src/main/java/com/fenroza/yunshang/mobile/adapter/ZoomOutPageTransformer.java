/*
 * Zooms and fades ViewPager pages as they slide. A page in the centre (position 0) is full size
 * and opaque; as it moves toward the sides it shrinks to 0.7 and fades to 0.5, and pages further
 * than one width away stay at those limits.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * 参数position
     * - 一个视图，position值 < -1（从左到右）
     * - 中心(左)位置 0
     * - 中心（右）位置 0
     * - 一个视图，position值> 1（从右向左）
     */
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // A page more than one width to the left is held at the smallest scale and the lowest
        // opacity.
        if (position < -1) {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // 修改默认滑动过渡为缩放
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // 按比例计算位移量
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            // The margins use scaleFactor, which stops at 0.7 once |position| reaches 0.3. For a
            // 1000x1000 page at 0.2, both margins are 100, so the shift is -100 + 50 = -50.
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // 修复位移错误
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
                // Scale shrinks linearly, 1 - 0.3|position|: 0.94 at -0.2 and 0.7 at -1.
                float scaleXY = 1 + position * 0.3f;
                view.setScaleX(scaleXY);
                view.setScaleY(scaleXY);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
                float scaleXY = 1 - position * 0.3f;
                view.setScaleX(scaleXY);
                view.setScaleY(scaleXY);
            }
            // 缩放时修改透明度
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            // A page more than one width to the right gets the same minimum scale and opacity as
            // one far to the left.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
