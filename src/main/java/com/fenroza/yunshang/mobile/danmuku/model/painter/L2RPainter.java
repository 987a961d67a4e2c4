/*
 * Moves a danmaku model rightwards until it leaves its channel.
 */
package com.fenroza.yunshang.mobile.danmuku.model.painter;

import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;
import com.fenroza.yunshang.mobile.danmuku.model.channel.DanMuChannel;

/**
 * From Left to Right Painter
 * 从左到右弹幕
 */
public class L2RPainter extends DanMuPainter {


    @Override
    protected void layout(DanMuModel danMuModel, DanMuChannel channelPool) {
        // Off-screen test: with a channel width of 1000 and a model width of 200, an x of 1200
        // marks the model dead and stops moving it.
        if (danMuModel.getX() >= (channelPool.width + danMuModel.getWidth())) {
            danMuModel.setAlive(false);
            return;
        }
        danMuModel.setStartPositionX(danMuModel.getX() + danMuModel.getSpeed() * 1.5f);
    }
}
