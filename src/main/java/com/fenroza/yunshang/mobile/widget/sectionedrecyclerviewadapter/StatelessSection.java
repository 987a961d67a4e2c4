package com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter;

/**
 * Section whose rows are always the header (if any) and the items, with no loading or failed
 * state.
 */
public abstract class StatelessSection extends Section {

    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, itemResourceId);
    }

    public StatelessSection(int itemResourceId) {
        super(itemResourceId);
    }
}
