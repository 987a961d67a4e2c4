/*
 * Wraps the caller's adapter in an inner row adapter, which is the one the ListView actually
 * shows; the caller's adapter only supplies item views and ids. Changes reported by the item
 * adapter are passed on to the row adapter, and setRowCount notifies it too, so rows are rebuilt
 * at their next binding. Item clicks are wired on the cells, not on the list rows, and go to the
 * listener kept here.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List that shows a plain adapter's items as a grid, rowCount items to a row. The item click
 * listener gets the item's own adapter position (header views do not count).
 */
public class ListGrid extends ListView {

    private int rowCount = 1;
    private ListAdapter items;
    private final RowAdapter rows = new RowAdapter();
    private OnItemClickListener itemClickListener;

    private final DataSetObserver itemsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rows.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rows.notifyDataSetInvalidated();
        }
    };

    public ListGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowCount(int rowCount) {
        // Values below 1 become 1, which keeps the row-count division from dividing by zero.
        this.rowCount = Math.max(1, rowCount);
        rows.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (items != null) {
            items.unregisterDataSetObserver(itemsObserver);
        }
        items = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(itemsObserver);
        }
        // The list always gets the row adapter, even when adapter is null, in which case it has no
        // rows.
        super.setAdapter(rows);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The listener is kept here and not passed to ListView, because the list's items are rows;
        // each cell calls it with the item's own position.
        this.itemClickListener = listener;
    }

    /** One row of the grid: rowCount equal cells, each holding an item view or nothing. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows round up: 7 items with rowCount 3 give (7+2)/3 = 3 rows, and the last row holds
            // item 6 and two empty cells.
            return items == null ? 0 : (items.getCount() + rowCount - 1) / rowCount;
        }

        @Override
        public Object getItem(int row) {
            return row;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowLayout = (LinearLayout) convertView;
            // A recycled row is rebuilt when the row count has changed since it was made; cells
            // have width 0 and weight 1, so they share the row equally.
            if (rowLayout == null || rowLayout.getChildCount() != rowCount) {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < rowCount; i++) {
                    rowLayout.addView(new FrameLayout(getContext()),
                            new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
            for (int i = 0; i < rowCount; i++) {
                FrameLayout cell = (FrameLayout) rowLayout.getChildAt(i);
                // Item position of cell i: with rowCount 3, row 2, cell 0 is item 6.
                final int position = row * rowCount + i;
                // Cells past the last item are emptied and made unclickable, so a short last row
                // leaves blank space.
                if (position >= items.getCount()) {
                    cell.removeAllViews();
                    cell.setOnClickListener(null);
                    cell.setClickable(false);
                    continue;
                }
                // The cell's current item view is offered as the convert view, and it is swapped
                // out only when the item adapter returns a different view.
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                final View itemView = items.getView(position, old, cell);
                if (itemView != old) {
                    cell.removeAllViews();
                    cell.addView(itemView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                // The listener is replaced on each bind, so it carries the current position and
                // item view.
                cell.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(ListGrid.this, itemView, position, items.getItemId(position));
                        }
                    }
                });
            }
            return rowLayout;
        }
    }
}
