package com.bravitor.account.callback;

/**
 * The JSON text an AccountCallback answers with; null when the answer carries none.
 */
public class CallbackParam {
    private final String json;

    public CallbackParam(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
