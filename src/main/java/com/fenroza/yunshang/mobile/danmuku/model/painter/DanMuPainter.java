/*
 * Base class for the danmaku painters. execute first lets the subclass's layout place the model on
 * its channel, then, unless the model is hidden, draws it from its x. One shared paint and alpha
 * apply to everything drawn. hideAll suppresses every model, and hideNormal only those below
 * priority 100.
 */
package com.fenroza.yunshang.mobile.danmuku.model.painter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.fenroza.yunshang.mobile.danmuku.model.DanMuModel;
import com.fenroza.yunshang.mobile.danmuku.model.channel.DanMuChannel;

/**
 * 弹幕画笔: moves a danmaku along its channel (layout, by each painter's direction) and draws it:
 * level badge with its number, then the text on its background, left to right from the model's x.
 */
public abstract class DanMuPainter extends IDanMuPainter {

    /** Danmaku of lower priority are the normal ones that hideNormal hides. */
    private static final int PRIORITY_HIGH = 100;

    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private boolean hideNormal;
    private boolean hideAll;

    protected abstract void layout(DanMuModel danMuModel, DanMuChannel channel);

    @Override
    public void execute(Canvas canvas, DanMuModel model, DanMuChannel channel) {
        layout(model, channel);
        // layout runs before this check, so hidden or dead models still have their position
        // updated.
        if (!model.isAlive() || hideAll || (hideNormal && model.getPriority() < PRIORITY_HIGH)) {
            return;
        }
        paint.setAlpha(alpha);
        float left = model.getX() + model.marginLeft + model.avatarWidth;
        if (model.levelBitmap != null) {
            left += model.levelMarginLeft;
            // The badge is scaled into a box at the top of the canvas, from y 0 down to
            // levelBitmapHeight.
            Rect dst = new Rect((int) left, 0, (int) left + model.levelBitmapWidth, model.levelBitmapHeight);
            canvas.drawBitmap(model.levelBitmap, null, dst, paint);
            if (model.levelText != null) {
                paint.setColor(model.levelTextColor);
                paint.setTextSize(model.levelTextSize);
                paint.setAlpha(alpha);
                // Centres the label in the badge. With ascent -20 and descent 5, the baseline
                // falls at centerY + 7.5, which puts the middle of the glyphs on the centre.
                canvas.drawText(model.levelText, dst.centerX() - paint.measureText(model.levelText) / 2,
                        dst.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
            left += model.levelBitmapWidth;
        }
        if (model.text == null) {
            return;
        }
        paint.setTextSize(model.textSize);
        int textHeight = (int) (paint.descent() - paint.ascent());
        left += model.textBackgroundMarginLeft;
        if (model.textBackground != null) {
            // The background spans text margin, text width and right padding across, and top
            // padding, text height and bottom padding down. Example: 8 + 100 + 8 gives 116 px
            // wide.
            model.textBackground.setBounds((int) left, 0,
                    (int) left + model.textMarginLeft + model.getTextWidth() + model.textBackgroundPaddingRight,
                    model.textBackgroundPaddingTop + textHeight + model.textBackgroundPaddingBottom);
            model.textBackground.setAlpha(alpha);
            model.textBackground.draw(canvas);
        }
        paint.setColor(model.textColor);
        paint.setAlpha(alpha);
        // The baseline sits at top padding minus ascent. With padding 4 and ascent -20 it is at y
        // 24, so the text's top sits 4 px below the background's top.
        canvas.drawText(model.text, 0, model.text.length(), left + model.textMarginLeft,
                model.textBackgroundPaddingTop - paint.ascent(), paint);
    }

    @Override
    public void requestLayout() {
        // each execute lays its model out afresh: nothing is kept to redo
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void hideNormal(boolean isHide) {
        hideNormal = isHide;
    }

    @Override
    public void hideAll(boolean isHide) {
        hideAll = isHide;
    }
}
