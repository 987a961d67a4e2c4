package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件: the view OnWheelChangedListener and OnWheelScrollListener report on. No screen
 * shows one yet.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
