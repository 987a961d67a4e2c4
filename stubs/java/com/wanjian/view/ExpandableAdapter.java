// Stand-in for the outside library com.wanjian.view (not served by any registry): ExpandableAdapter, a RecyclerView adapter of groups whose children show while the group is expanded.
package com.wanjian.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public abstract class ExpandableAdapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final String TAG = "ExpandableAdapter";

    private final Set<Integer> expandedGroups = new HashSet<>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract int getGroupItemViewType(int groupPosition);

    public abstract int getChildItemViewType(int groupPosition, int childPosition);

    public abstract G onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(G holder, int groupPosition);

    public abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(C holder, int groupPosition, int childPosition);

    public boolean isExpanded(int groupPosition) {
        return expandedGroups.contains(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        expandedGroups.add(groupPosition);
        notifyDataSetChanged();
    }

    public void collapseGroup(int groupPosition) {
        expandedGroups.remove(groupPosition);
        notifyDataSetChanged();
    }

    /**
     * {group, child} for an adapter position; child is -1 for the group row itself.
     */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            if (position == 0) {
                return new int[]{group, -1};
            }
            position--;
            int children = isExpanded(group) ? getChildCount(group) : 0;
            if (position < children) {
                return new int[]{group, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException("no row at this position");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + (isExpanded(group) ? getChildCount(group) : 0);
        }
        return count;
    }

    /**
     * Group types are even and child types odd, so the two kinds of rows never share a holder.
     */
    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? getGroupItemViewType(place[0]) * 2 : getChildItemViewType(place[0], place[1]) * 2 + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType % 2 == 0 ? onCreateGroupViewHolder(parent, viewType / 2) : onCreateChildViewHolder(parent, viewType / 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindGroupViewHolder((G) holder, place[0]);
        } else {
            onBindChildViewHolder((C) holder, place[0], place[1]);
        }
    }
}
