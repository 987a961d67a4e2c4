/*
 * Callback receiving an integer result code together with a string payload.
 */
package com.bravitor.account.listener;

public abstract interface ResultListener {
	public abstract void onResult(int code, String data);
}
