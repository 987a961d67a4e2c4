package com.bravitor.account.net;

/**
 * A ResponseHandler whose error is reported as onFailure.
 */
public abstract class PayCallback extends ResponseHandler {

    public abstract void onFailure(int statusCode);

    @Override
    public void onError(int errorCode) {
        onFailure(errorCode);
    }
}
