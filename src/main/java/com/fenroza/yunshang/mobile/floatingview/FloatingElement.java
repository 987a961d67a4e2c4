/*
 * Plain data holder that pairs an anchor view with a target view or its layout resource, x/y
 * offsets and a transition.
 */
package com.fenroza.yunshang.mobile.floatingview;

import android.view.View;

import com.fenroza.yunshang.mobile.floatingview.transition.FloatingTransition;

public class FloatingElement {
	public View anchorView;
	public View targetView;
	public int offsetX;
	public int offsetY;
	public FloatingTransition floatingTransition;
	public int targetViewLayoutResId;
}
