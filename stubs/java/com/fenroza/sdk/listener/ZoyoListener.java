// Stand-in for the maker's game SDK listener (com.fenroza.sdk.listener.ZoyoListener): ZoyoGame's answers, by code.
package com.fenroza.sdk.listener;

public interface ZoyoListener {
    void onCallBack(int code, String message);
}
