package com.fenroza.yunshang.mobile.danmuku.view;

import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;

/**
 * A view that shows danmaku: DanMuHelper hands it the models to show.
 */
public interface IDanMuParent {

    void add(DanMuModel danMuView);

    void clear();

    void release();
}
