/*
 * Broadcast receiver that opens ExpressMessageActivity for every broadcast it receives and passes
 * the received intent along whole.
 */
package com.fenroza.yunshang.mobile.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenroza.yunshang.mobile.activity.ExpressMessageActivity;

import java.util.ArrayList;

public class ExpressReceiver extends BroadcastReceiver {
    private ArrayList<Intent> mapList;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context,
                ExpressMessageActivity.class);
        // Starting an activity from a receiver's non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The broadcast intent itself is attached as the extra named intent, since Intent is
        // Parcelable.
        serviceIntent.putExtra("intent", intent);
        context.startActivity(serviceIntent);
    }

}
