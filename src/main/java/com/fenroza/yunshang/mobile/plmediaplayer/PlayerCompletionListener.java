package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * The stream ended: only logged, a live stream is reopened on error instead.
 */
public class PlayerCompletionListener implements PLMediaPlayer.OnCompletionListener {

    private static final String TAG = "PlayerCompletionListener";

    @Override
    public void onCompletion(PLMediaPlayer player) {
        Log.i(TAG, "play completed");
    }
}
