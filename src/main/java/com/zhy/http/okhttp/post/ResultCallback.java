package com.zhy.http.okhttp.post;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * What OkUtil hands an answer to; T is the type the answer's JSON is read into.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Exception e);

    /** The server answered that it did not do it (errno other than 0). */
    public void onFinish() {
    }

    Type getType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
