// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), not rebuilt: an empty FrameLayout that records each UnitySendMessage in MESSAGES.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the engine, in order, as "object/method/arg". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        MESSAGES.add(object + "/" + method + "/" + arg);
        Log.i("Unity", object + "/" + method + "/" + arg);
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
