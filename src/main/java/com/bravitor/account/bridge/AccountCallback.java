package com.bravitor.account.bridge;

/**
 * The answer channel JsBridge hands to each JsHandler: an account callback that calls back into the page.
 */
public interface AccountCallback extends com.bravitor.account.callback.AccountCallback {
}
