/*
 * Callback contract for touches on the danmaku parent view.
 */
package com.fenroza.yunshang.mobile.danmuku.view;

public interface OnDanMuParentViewTouchCallBackListener {
    void callBack();

    void hideControlPanel();

    void release();
}
