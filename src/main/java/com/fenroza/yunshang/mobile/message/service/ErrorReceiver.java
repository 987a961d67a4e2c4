/*
 * Broadcast receiver that opens ErrorMessageActivity for every broadcast it receives and passes
 * the received intent along whole.
 */
package com.fenroza.yunshang.mobile.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenroza.yunshang.mobile.activity.ErrorMessageActivity;

import java.util.ArrayList;

public class ErrorReceiver extends BroadcastReceiver {
    private ArrayList<Intent> mapList;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, ErrorMessageActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The broadcast intent itself is attached as the extra named intent, since Intent is
        // Parcelable.
        serviceIntent.putExtra("intent", intent);
        context.startActivity(serviceIntent);
    }

}
