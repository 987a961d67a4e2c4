package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Dark rounded bubble around a popup's content with an arrow towards the anchor. The site mode
 * tells where the popup is from its anchor (0 below, 1 right, 2 left, 3 above), so the arrow sits
 * on the opposite edge; the offset is the arrow's place along that edge, from the bubble's left
 * (or top) side, kept off the corners.
 */
public class PopLayout extends FrameLayout {

    private static final int SITE_BOTTOM = 0;
    private static final int SITE_RIGHT = 1;
    private static final int SITE_LEFT = 2;
    private static final int SITE_TOP = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrow;
    private final int radius;
    private int siteMode = SITE_BOTTOM;
    private int offset;

    public PopLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        arrow = (int) (8 * density);
        radius = (int) (6 * density);
        paint.setColor(Color.argb(0xEE, 0x33, 0x33, 0x33));
        setPadding(arrow, arrow, arrow, arrow);
        setWillNotDraw(false);
    }

    public void setSiteMode(int siteMode) {
        this.siteMode = siteMode;
        invalidate();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRoundRect(new RectF(arrow, arrow, width - arrow, height - arrow), radius, radius, paint);
        boolean vertical = siteMode == SITE_BOTTOM || siteMode == SITE_TOP;
        int length = vertical ? width : height;
        int at = Math.max(2 * arrow + radius, Math.min(offset, length - 2 * arrow - radius));
        path.reset();
        if (siteMode == SITE_BOTTOM) {
            path.moveTo(at - arrow, arrow);
            path.lineTo(at, 0);
            path.lineTo(at + arrow, arrow);
        } else if (siteMode == SITE_TOP) {
            path.moveTo(at - arrow, height - arrow);
            path.lineTo(at, height);
            path.lineTo(at + arrow, height - arrow);
        } else if (siteMode == SITE_RIGHT) {
            path.moveTo(arrow, at - arrow);
            path.lineTo(0, at);
            path.lineTo(arrow, at + arrow);
        } else if (siteMode == SITE_LEFT) {
            path.moveTo(width - arrow, at - arrow);
            path.lineTo(width, at);
            path.lineTo(width - arrow, at + arrow);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
