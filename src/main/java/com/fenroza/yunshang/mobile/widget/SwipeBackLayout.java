/*
 * The ViewDragHelper callback decides what moves and where it stops, the touch overrides feed
 * events to the helper, and computeScroll drives the settle animation frame by frame. The first
 * child is the view that slides. The activity is finished once the helper goes idle with that
 * child away from its rest position.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a screen that a swipe from the drag edge pulls sideways: let go past a third of the
 * width and the screen's activity finishes, else the content slides back. Only a swipe that
 * starts at the edge moves it, so sideways scrolling inside the content is left alone.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, RIGHT
    }

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Plain touches capture nothing; capture happens only in onEdgeDragStarted.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (enablePullToBack && getChildCount() > 0) {
                    dragHelper.captureChildView(getChildAt(0), pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero is needed for the helper to treat a sideways move as a drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the child on the side it is pulled from: with LEFT and a width of 1080, a
                // left of 1200 becomes 1080 and -50 becomes 0; RIGHT allows -1080..0.
                return dragEdge == DragEdge.LEFT ? Math.max(0, Math.min(left, getWidth()))
                        : Math.max(-getWidth(), Math.min(left, 0));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // The third uses integer division: a width of 1080 gives 360, so a left of 400
                // settles at 1080 and 300 settles back at 0. Fling speed is not used.
                boolean back = Math.abs(child.getLeft()) > getWidth() / 3;
                int finalLeft = back ? (dragEdge == DragEdge.LEFT ? getWidth() : -getWidth()) : 0;
                dragHelper.settleCapturedViewAt(finalLeft, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Reaching idle back at 0 leaves the screen open; idle anywhere else means it slid
                // off, and the activity ends.
                if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 0
                        && getChildAt(0).getLeft() != 0 && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // The helper tracks no edges until this sets one.
        setDragEdge(DragEdge.LEFT);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        dragHelper.setEdgeTrackingEnabled(dragEdge == DragEdge.LEFT ? ViewDragHelper.EDGE_LEFT : ViewDragHelper.EDGE_RIGHT);
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enablePullToBack && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the following move and up events coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
