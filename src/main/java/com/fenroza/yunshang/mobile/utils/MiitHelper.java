package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Asks the device's OAID (advertising id) service for its ids. This build carries no such
 * service, so no ids are ever reported.
 */
public class MiitHelper {

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        Log.i("MiitHelper", "no OAID service: " + listener + " gets no ids");
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
