/*
 * Host callback letting fragments open another fragment or report a back press.
 */
package com.bravitor.account.listener;

import android.support.v4.app.Fragment;

public abstract interface FragmentActionListener {
	public abstract void showFragment(Fragment targetFragment);

	public abstract void onBackClicked(boolean close);
}
