// Stand-in for MobTech's SDK core (com.mob.MobSDK): takes the user's privacy-policy answer; there is no service to tell.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
