/*
 * Lays its children in a horizontal strip, each as wide as this view, and moves between them by
 * scrolling this view's content. onInterceptTouchEvent takes over a gesture once a horizontal move
 * passes the touch slop. onTouchEvent then drags the strip and, on release, picks a screen by
 * fling speed or nearest position. snapToScreen starts a Scroller animation that computeScroll
 * steps frame by frame, and it notifies the listener when the screen changes.
 */
package com.fenroza.yunshang.mobile.message.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each, and snaps to a screen after a horizontal drag
 * or fling. The screen scrolled to is reported to OnScrollToScreenListener.
 */
public class ScrollViewLayout extends ViewGroup {

	/**
	 * Pixels per second, because the tracker is computed with a 1000 ms unit; a release faster
	 * than this moves exactly one screen, whatever the position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * snapToScreen and autoRecovery keep this between 0 and the child count minus one;
	 * setDefaultScreen stores its value unchecked.
	 */
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private OnScrollToScreenListener mOnScrollToScreen;

	public ScrollViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnScrollToScreenListener {
		void doAction(int whichScreen);
	}

	public void setOnScrollToScreen(OnScrollToScreenListener listener) {
		mOnScrollToScreen = listener;
	}

	/**
	 * The screen shown first (and after autoRecovery).
	 */
	public void setDefaultScreen(int screen) {
		mCurScreen = screen;
	}

	/**
	 * Brings the current screen back within the children (e.g. after they were rebuilt) and shows
	 * it without animation.
	 */
	public void autoRecovery() {
		// With no children the upper bound is -1, and max brings the index to 0.
		mCurScreen = Math.max(0, Math.min(mCurScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets this view's own specs, so every screen is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i * width; at width 1080, screen 2 spans 2160 to 3240.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// The scroll is reset only when the layout bounds change, so a new width keeps the current
		// screen in view.
		if (changed) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Frames keep being requested until the Scroller reports that it is done.
			postInvalidate();
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels; from scrollX 500 to screen 1 at width
		// 1080 the delta is 580, so the animation takes 580 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// Snapping back to the same screen does not call the listener.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnScrollToScreen != null) {
				mOnScrollToScreen.doAction(whichScreen);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				// A down during a running animation is taken at once, so the user can catch a
				// moving page.
				mDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				// The last X is updated only once the slop is passed, so slow movement adds up
				// from the down point.
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
					mDragging = true;
					mLastMotionX = ev.getX();
				}
				break;
			default:
				// Up and cancel end the drag, so the children get the next gesture.
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastMotionX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left gives a positive delta, which scrolls toward the next
				// screen.
				int deltaX = (int) (mLastMotionX - event.getX());
				mLastMotionX = event.getX();
				scrollBy(deltaX, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity is a rightward fling, which goes to the previous screen.
				if (velocityX > SNAP_VELOCITY) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY) {
					snapToScreen(mCurScreen + 1);
				} else {
					// Guards against a width of 0 before layout. Rounds to the nearest screen:
					// scrollX 1700 at width 1080 gives (1700 + 540) / 1080 = 2.
					int width = Math.max(getWidth(), 1);
					snapToScreen((getScrollX() + width / 2) / width);
				}
				// The tracker lives for one gesture and is obtained again at the next event.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mDragging = false;
				break;
		}
		return true;
	}
}
