/*
 * A base adapter with no rows and a filter that never narrows its data: filtering reports whatever
 * getItems and getCount return, or an empty list when getItems gives null. As shown, every count,
 * item and item-list query yields zero rows or null.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class SpinnerBaseAdapter extends BaseAdapter implements Filterable {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    public List getItems() {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the recycled view unchanged, which is null when there is no view to reuse.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            /**
             * 不做过滤，返回全部数据
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Because getItems returns null here, the result is a count of 0 and an empty
                // list.
                if (getItems() == null) {
                    filterResults.count = 0;
                    filterResults.values = new ArrayList<String>();
                } else {
                    filterResults.count = getCount();
                    filterResults.values = getItems();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            }
        };
        return filter;
    }


}
