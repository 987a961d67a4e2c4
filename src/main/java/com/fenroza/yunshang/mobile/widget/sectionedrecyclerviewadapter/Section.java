package com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header row and its items, each made
 * from its own layout.
 */
public abstract class Section {

    final boolean hasHeader;
    final int headerResourceId;
    final int itemResourceId;

    /** Section with a header row above its items. */
    Section(int headerResourceId, int itemResourceId) {
        this.hasHeader = true;
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    /** Section of items only. */
    Section(int itemResourceId) {
        this.hasHeader = false;
        this.headerResourceId = 0;
        this.itemResourceId = itemResourceId;
    }

    /** Rows the section takes: its header, if any, and its items. */
    final int getSectionItemsTotal() {
        return (hasHeader ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
