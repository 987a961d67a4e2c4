/*
 * Drives both pulls through one number, the header's top margin: because the layout stacks its
 * children vertically, raising the margin from its resting -headerHeight toward 0 slides the
 * header into view, and lowering it toward -2 * headerHeight slides everything up one header
 * height so the footer shows. onInterceptTouchEvent takes over a gesture once startsPull sees a
 * large enough move at the list's edge. onTouchEvent then moves the margin and, on release, either
 * pins it and calls a listener or puts it back. The refreshing flags block every touch until the
 * matching complete method clears them and restores the margin.
 */
package com.fenroza.yunshang.mobile.widget.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a list (the AdapterView among its children) with a header above it and a footer below,
 * both out of sight. Pulling the list down from its top shows the header; let go once it is fully
 * out and the header refresh listener is called, the header staying until
 * onHeaderRefreshComplete. Pulling up from the list's end does the same with the footer.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_NONE = -1;
    private static final int PULL_UP = 0;
    private static final int PULL_DOWN = 1;
    /** Share of the finger's move that the header follows. */
    private static final float RESISTANCE = 0.4f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2. It is also the footer's height and the unit of
     * every margin step: -headerHeight at rest, 0 with the header fully out, -2 * headerHeight
     * with the footer fully out.
     */
    private final int headerHeight;
    private final int touchSlop;
    private AdapterView<?> adapterView;
    /**
     * Raw y of the last handled event. While intercepting it stays at the ACTION_DOWN y, so
     * startsPull sees the whole move since the finger went down.
     */
    private int lastMotionY;
    /**
     * PULL_NONE until startsPull picks a direction; reset on every ACTION_DOWN and on release.
     */
    private int pullState;
    /**
     * Set just before a listener is called; while either flag is set no pull can start and
     * onTouchEvent swallows touches.
     */
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private String lastUpdated;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = edgeView(context);
        footerView = edgeView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        // Index 0 puts the header above the list, and the negative top margin pushes it out of
        // sight above this view's top edge.
        addView(headerView, 0, params);
        setHeaderText("下拉刷新");
    }

    private static TextView edgeView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added here, after inflation, so it comes after the children from XML and sits below the
        // list.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        footerView.setText("上拉加载更多");
        // If several children are AdapterViews the last one wins; with none, adapterView stays
        // null and startsPull never starts a pull.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                adapterView = (AdapterView<?>) getChildAt(i);
            }
        }
    }

    private void setHeaderText(String state) {
        headerView.setText(lastUpdated == null ? state : state + "\n" + lastUpdated);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
    }

    private boolean atTop() {
        // An empty list counts as scrolled to the top, so it can still be pulled down to refresh.
        if (adapterView.getCount() == 0) {
            return true;
        }
        View first = adapterView.getChildAt(0);
        // The first row must be fully shown, with its top at or below the list's top padding.
        return adapterView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= adapterView.getPaddingTop();
    }

    private boolean atBottom() {
        View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
        // The last row's bottom must fit inside the list's height; having no child row at all also
        // passes that check.
        return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                && (last == null || last.getBottom() <= adapterView.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Screen y, because moving the margin shifts this view under the finger and a view-local y
        // would drift with it.
        int y = (int) ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastMotionY = y;
            pullState = PULL_NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the list and sends it to
            // onTouchEvent.
            return startsPull(y - lastMotionY);
        }
        return false;
    }

    /** Whether a move of deltaY starts a pull of the header or the footer, and which. */
    private boolean startsPull(int deltaY) {
        if (adapterView == null || headerRefreshing || footerRefreshing) {
            return false;
        }
        // The move must pass touchSlop and a listener must be set; e.g. with a slop of 16 px, a 10
        // px drag starts nothing.
        if (deltaY > touchSlop && atTop() && onHeaderRefreshListener != null) {
            pullState = PULL_DOWN;
        } else if (deltaY < -touchSlop && atBottom() && onFooterRefreshListener != null) {
            pullState = PULL_UP;
        }
        return pullState != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The whole gesture is consumed and nothing moves, so a pinned header or footer cannot be
        // dragged.
        if (headerRefreshing || footerRefreshing) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                pullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Lets a gesture the list did not take still start a pull here.
                if (pullState == PULL_NONE && !startsPull(y - lastMotionY)) {
                    break;
                }
                // Example: headerHeight 120 and margin -120, finger 100 px lower than the last
                // event: top = -120 + 40 = -80. It takes 300 px of finger travel in all to bring
                // the header fully out at 0.
                int top = getHeaderTopMargin() + (int) ((y - lastMotionY) * RESISTANCE);
                // A pull down moves the header no higher than hidden; a pull up no lower.
                top = pullState == PULL_DOWN ? Math.max(-headerHeight, top) : Math.min(-headerHeight, top);
                setHeaderTopMargin(top);
                if (pullState == PULL_DOWN) {
                    // The prompt switches to the release text once the margin reaches 0, the point
                    // where letting go refreshes.
                    setHeaderText(top >= 0 ? "松开刷新" : "下拉刷新");
                } else {
                    // The footer's prompt switches at -2 * headerHeight, where the footer is fully
                    // shown.
                    footerView.setText(top <= -2 * headerHeight ? "松开加载" : "上拉加载更多");
                }
                // From here on each move adds only its own step, not the distance since
                // ACTION_DOWN.
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so a cancelled gesture that is far
                // enough out still starts a refresh.
                int margin = getHeaderTopMargin();
                if (pullState == PULL_DOWN && margin >= 0) {
                    headerRefreshing = true;
                    setHeaderTopMargin(0);
                    setHeaderText("正在刷新...");
                    if (onHeaderRefreshListener != null) {
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else if (pullState == PULL_UP && margin <= -2 * headerHeight) {
                    footerRefreshing = true;
                    setHeaderTopMargin(-2 * headerHeight);
                    footerView.setText("正在加载...");
                    if (onFooterRefreshListener != null) {
                        onFooterRefreshListener.onFooterRefresh(this);
                    }
                } else {
                    // Not pulled far enough: the margin snaps back to the resting value that hides
                    // both edges.
                    setHeaderTopMargin(-headerHeight);
                }
                pullState = PULL_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
        setHeaderText("下拉刷新");
    }

    public void onHeaderRefreshComplete(String lastUpdated) {
        headerRefreshing = false;
        // setLastUpdated also restores the pull prompt, now with the new time on a second line.
        setLastUpdated(lastUpdated);
        setHeaderTopMargin(-headerHeight);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footerView.setText("上拉加载更多");
        setHeaderTopMargin(-headerHeight);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
