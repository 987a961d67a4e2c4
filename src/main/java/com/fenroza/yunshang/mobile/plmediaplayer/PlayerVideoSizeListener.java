/*
 * Logs each new video width and height at debug level under its tag; it changes nothing on the
 * player or view.
 */
package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;

public class PlayerVideoSizeListener implements PLMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "PlayerVideoSizeListener";

    @Override
    public void onVideoSizeChanged(PLMediaPlayer player, int width, int height) {
        Log.d(TAG, "video size " + width + "x" + height);
    }
}
