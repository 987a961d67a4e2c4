package com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over sections shown one after another in the order they were added, each
 * as its header row (if any) and its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /** View types per section: header and item. */
    private static final int VIEW_TYPE_QTY = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<String, Section>();
    private final List<Section> sectionList = new ArrayList<Section>();

    /** Adds section after the others and returns the tag it is kept under. */
    public String addSection(Section section) {
        String tag = "section" + sectionList.size();
        sections.put(tag, section);
        sectionList.add(section);
        return tag;
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sectionList) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** Index of the section that adapter position position falls in (-1 past the end). */
    private int sectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < sectionList.size(); i++) {
            int end = start + sectionList.get(i).getSectionItemsTotal();
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    private int sectionStart(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += sectionList.get(i).getSectionItemsTotal();
        }
        return start;
    }

    /** 0 for a header row, 1 for an item row. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public int getItemViewType(int position) {
        int index = sectionIndex(position);
        if (index < 0) {
            throw new IndexOutOfBoundsException("Invalid position " + position);
        }
        boolean header = sectionList.get(index).hasHeader && position == sectionStart(index);
        return index * VIEW_TYPE_QTY + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
    }

    /** Index within its section's items of the item at adapter position position. */
    public int getPositionInSection(int position) {
        int index = sectionIndex(position);
        return position - sectionStart(index) - (sectionList.get(index).hasHeader ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sectionList.get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.headerResourceId, parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.itemResourceId, parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = sectionList.get(sectionIndex(position));
        if (getSectionItemViewType(position) == VIEW_TYPE_HEADER) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, getPositionInSection(position));
        }
    }
}
