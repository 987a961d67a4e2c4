/*
 * List view whose width becomes that of its widest measured child while keeping the height the
 * list would normally take.
 */
package com.bravitor.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapListView extends ListView {
	private int maxChildWidth = 0;

	public WrapListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WrapListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredHeight = getMeasuredHeight();

		// Only attached rows are measured, and the stored maximum never shrinks here: rows of 120
		// and 300 pixels give 300 until setListWidth lowers it.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int measuredWidth = child.getMeasuredWidth();
			this.maxChildWidth = Math.max(this.maxChildWidth, measuredWidth);
		}

		setMeasuredDimension(this.maxChildWidth, measuredHeight);
	}

	protected void setListWidth(int maxChildWidth)
	{
		this.maxChildWidth = maxChildWidth;
		System.out.println("setWidth");
	}
}
