/*
 * Callback that hands a single danmaku model to the listener.
 */
package com.fenroza.yunshang.mobile.danmuku.view;

import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;

public interface OnDanMuTouchCallBackListener {

    void callBack(DanMuModel danMuModel);
}
