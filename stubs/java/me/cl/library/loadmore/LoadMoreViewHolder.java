// Stand-in for the outside library me.cl.library (not served by any registry): LoadMoreViewHolder, the list footer that shows the load state in the first ProgressBar and TextView of its view.
package me.cl.library.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private final ProgressBar progress;
    private final TextView text;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progress = find(itemView, ProgressBar.class);
        text = find(itemView, TextView.class);
    }

    /**
     * 0 loading, 1 more to load, 2 nothing more, 3 hidden (less than a page).
     */
    public void bindItem(int status) {
        itemView.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
        if (progress != null) {
            progress.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        }
        if (text != null) {
            text.setText(status == 0 ? "正在加载…" : status == 1 ? "上拉加载更多" : "没有更多了");
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
