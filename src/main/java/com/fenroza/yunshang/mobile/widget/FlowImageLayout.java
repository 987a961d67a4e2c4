/*
 * Lays out a variable number of picture views in a grid. loadImage keeps a pool of ImageViews that
 * only grows, attaches the first count of them as children in order, and hands the listener a copy
 * of that list. onMeasure gives every child one same-sized cell and adds up the rows. onLayout
 * then places each child from its index, its measured size and the spacing.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a post's pictures: one picture alone at the single-image size (scaled down to fit the
 * width), four in two columns, any other number in three columns of square cells. loadImage makes
 * the image views and hands them to the listener to fill.
 */
public class FlowImageLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int singleWidth;
    private int singleHeight;
    private final List<ImageView> imageViews = new ArrayList<ImageView>();

    public FlowImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setSingleImageSize(int width, int height) {
        this.singleWidth = width;
        this.singleHeight = height;
    }

    /** Makes count image views (reusing the ones it has) and hands them to listener. */
    public void loadImage(int count, OnImageLayoutFinishListener listener) {
        // The pool is never shrunk, so views past count stay in the list unattached and are reused
        // when a later call asks for more.
        while (imageViews.size() < count) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(image);
        }
        // Clearing first makes the children exactly the first count pool entries, in pool order.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(imageViews.get(i));
        }
        if (listener != null) {
            // Copying the sublist keeps the listener's list usable even if a later call grows the
            // pool, which would invalidate a plain subList view.
            listener.layoutFinish(new ArrayList<ImageView>(imageViews.subList(0, count)));
        }
    }

    private int columns() {
        int count = getChildCount();
        // With no children this gives 3, and onMeasure then gets zero rows.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cellWidth;
        int cellHeight;
        // Keeps the single image's aspect ratio. For example, a 600x400 size in a 300-pixel width
        // gives a 300x200 cell.
        if (count == 1 && singleWidth > 0 && singleHeight > 0) {
            cellWidth = Math.min(width, singleWidth);
            cellHeight = cellWidth * singleHeight / singleWidth;
        } else {
            // Four pictures in two columns still get third-width cells. For example, width 320 and
            // spacing 10 give (320-20)/3 = 100.
            cellWidth = (width - 2 * horizontalSpacing) / 3;
            cellHeight = cellWidth;
        }
        // Ceiling division, so 5 children in 3 columns make 2 rows.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * verticalSpacing;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + horizontalSpacing);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + verticalSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface OnImageLayoutFinishListener {
        void layoutFinish(List<ImageView> images);
    }
}
