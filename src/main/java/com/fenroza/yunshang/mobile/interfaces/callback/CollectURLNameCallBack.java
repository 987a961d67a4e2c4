/*
 * Receives the string behind a clicked span and returns a boolean answer.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

public interface CollectURLNameCallBack {

	boolean clickableSpan(String str);
	
}
