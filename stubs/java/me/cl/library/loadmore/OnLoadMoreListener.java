// Stand-in for the outside library me.cl.library (not served by any registry): OnLoadMoreListener calls onLoadMore when a list scrolled down stops at its end.
package me.cl.library.loadmore;

import android.support.v7.widget.RecyclerView;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean scrolledDown;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            scrolledDown = dy > 0;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown && !recyclerView.canScrollVertically(1)) {
            scrolledDown = false;
            onLoadMore();
        }
    }
}
