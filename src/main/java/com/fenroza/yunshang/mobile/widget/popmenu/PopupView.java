package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup placed beside an anchor view: below it when there is room, else above, else to the side
 * with more room; centred on the anchor and kept on screen. The showAt methods get the anchor's
 * centre (relative to the anchor) and the popup's offset from the anchor's bottom-left corner, so
 * a subclass can point an arrow at the anchor.
 */
public class PopupView {

    private final Context context;
    private final PopupWindow popupWindow;

    public PopupView(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(View view) {
        popupWindow.setContentView(view);
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public void measureContentView() {
        View content = getContentView();
        if (content != null) {
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        show(anchor, rect, new Point(anchor.getWidth() / 2, anchor.getHeight() / 2));
    }

    /** rect: the anchor on screen; point: the anchor's centre relative to the anchor. */
    public void show(View anchor, Rect rect, Point point) {
        measureContentView();
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int xOff = point.x - width / 2;
        xOff = Math.min(xOff, frame.right - width - rect.left);
        xOff = Math.max(xOff, frame.left - rect.left);
        int yOff = -point.y - height / 2;
        if (rect.bottom + height <= frame.bottom) {
            showAtBottom(anchor, point, xOff, 0);
        } else if (rect.top - height >= frame.top) {
            showAtTop(anchor, point, xOff, -rect.height() - height);
        } else if (frame.right - rect.right >= rect.left - frame.left) {
            showAtRight(anchor, point, rect.width(), yOff);
        } else {
            showAtLeft(anchor, point, -width, yOff);
        }
    }

    public void showAtTop(View anchor, Point point, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtLeft(View anchor, Point point, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtRight(View anchor, Point point, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtBottom(View anchor, Point point, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }
}
