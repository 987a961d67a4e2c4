/*
 * Scrolling works through two positions: gestures and the fling move nextX and ask for a layout,
 * and onLayout turns the gap between currentX and nextX into a pixel shift dx. Each layout pass
 * drops children that shift fully out of view into a queue. It then pulls new items from the
 * adapter to fill either edge, offering queued views as convert views, and places the children
 * side by side from displayOffset. While a fling runs, each pass posts the next one, so the list
 * advances frame by frame.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * List that lays its adapter's items out left to right, full height, and scrolls sideways by drag
 * and fling. Only the items in view exist as child views; those scrolled out go back to the
 * adapter as convert views. A tap on an item goes to the OnItemClickListener with the item's
 * adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter positions of the first and one past the last child view. */
    private int leftViewIndex;
    private int rightViewIndex;
    /** Scroll position in pixels and the left edge of the first child view within it. */
    private int currentX;
    /**
     * Scroll position asked for by a drag or fling; the next layout clamps it to 0..maxX and then
     * copies it into currentX.
     */
    private int nextX;
    private int displayOffset;
    /** Largest scroll position, known once the last item has been laid out. */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Views dropped off either edge, handed back to the adapter as convert views in the order they
     * left.
     */
    private final LinkedList<View> removedViews = new LinkedList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Set by the observer so that the next onLayout rebuilds every child; the callback itself only
     * asks for a layout.
     */
    private boolean dataChanged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so the list halts under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content moves on toward
                // later items.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts from the current target, with negated velocity so that a
                // leftward swipe raises x; its upper bound is maxX, which stays Integer.MAX_VALUE
                // until the last item has been laid out.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child i is adapter item leftViewIndex + i, because children are kept in
                        // adapter order with no gaps.
                        int position = leftViewIndex + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns to the first item at scroll 0 and drops all children and queued convert views; maxX
     * becomes unknown again.
     */
    private void reset() {
        leftViewIndex = 0;
        rightViewIndex = 0;
        currentX = 0;
        nextX = 0;
        displayOffset = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        removedViews.clear();
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the adapter on show
        // triggers layouts.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuild from the start but keep the scroll position.
            int oldX = currentX;
            // reset clears currentX, so the old position is saved first and given to nextX; dx
            // then becomes -oldX, and the rebuilt children are shifted back to where the list was.
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        // computeScrollOffset is true while a fling runs; the fling's current x replaces the
        // target.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // nextX is clamped to 0..maxX, and reaching either end also ends the fling.
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far the children move in this pass: currentX 60 and nextX 100 give dx -40, so
        // everything moves 40 px left.
        int dx = currentX - nextX;
        // Removal runs before filling, so views that scroll out can be reused in the same pass.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // A running fling posts another layout, so the fling's next x is read on the next frame.
        if (!scroller.isFinished() || nextX > maxX) {
            post(new Runnable() {
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Works in pre-shift coordinates, where a child's edge plus dx is where it will sit after
     * positionItems. Items are appended on the right while the right edge falls short of the
     * width, then prepended on the left while the left edge is still past 0.
     */
    private void fillList(int dx) {
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            // Once the last item is added, maxX becomes the scroll at which that item's right edge
            // meets the view's right edge, and never less than 0.
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = Math.max(0, currentX + edge - getWidth());
            }
            rightViewIndex++;
        }
        // Every item fits within the width, so there is nothing to scroll.
        if (rightViewIndex == adapter.getCount() && edge <= getWidth()) {
            maxX = 0;
        }
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        while (edge + dx > 0 && leftViewIndex > 0) {
            leftViewIndex--;
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            // Each prepended child moves the first child's left edge back by its own width.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Children that end at or left of 0 after the shift are removed from the left, and their
     * widths are added to displayOffset so the remaining children keep their places. Children that
     * start at or past the width are removed from the right.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void addAndMeasureChild(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // Height is exactly the list's height and width at most the list's width; a view without
        // layout params gets wrap-content width and match-parent height.
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
    }

    /**
     * Lays the children edge to edge from the shifted left edge of the first child, each at its
     * measured size with top 0.
     */
    private void positionItems(int dx) {
        displayOffset += dx;
        int left = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see each event first, and the gesture detector also gets every event, so drags
        // and taps work over clickable items.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
