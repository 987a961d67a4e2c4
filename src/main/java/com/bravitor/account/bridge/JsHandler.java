package com.bravitor.account.bridge;

/**
 * Native code the user-center page calls by name through JsBridge.
 */
public abstract class JsHandler {
    private final String name;

    public JsHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void handle(String data, AccountCallback callback);
}
