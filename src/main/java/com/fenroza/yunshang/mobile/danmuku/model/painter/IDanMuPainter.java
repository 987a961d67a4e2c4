/*
 * Abstract painter contract: subclasses implement execute, which takes a canvas, a danmaku model
 * and its channel, plus hooks for layout requests, alpha and hiding normal or all items.
 */
package com.fenroza.yunshang.mobile.danmuku.model.painter;

import android.graphics.Canvas;

import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;
import com.fenroza.yunshang.mobile.danmuku.model.channel.DanMuChannel;

/**
 * 画笔接口
 *
 */
abstract class IDanMuPainter {

    public abstract void execute(Canvas canvas, DanMuModel model, DanMuChannel channelPool);


    public abstract void requestLayout();

    public abstract void setAlpha(int alpha);

    public abstract void hideNormal(boolean isHide);

    public abstract void hideAll(boolean isHide);
}
