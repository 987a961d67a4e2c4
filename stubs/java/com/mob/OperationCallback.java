// Stand-in for MobTech's SDK callback (com.mob.OperationCallback): the outcome of a MobSDK call.
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T result);

    void onFailure(Throwable throwable);
}
