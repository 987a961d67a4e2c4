package com.bravitor.account.callback;

/**
 * Receives an answer of the account SDK: the page method to call and its parameter.
 */
public interface AccountCallback {
    void invoke(String method, CallbackParam param);
}
