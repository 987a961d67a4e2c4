package com.fenroza.yunshang.mobile.utils;

/**
 * A server answer read by Gson: errno 0 = done, data the value it gives back.
 */
public class Result<T> {

    private int errno;
    private T data;

    public int getErrno() {
        return errno;
    }

    public T getData() {
        return data;
    }
}
