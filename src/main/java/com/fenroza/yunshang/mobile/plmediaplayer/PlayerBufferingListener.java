/*
 * Logs each buffering progress update as a percentage at debug level; it changes nothing on the
 * player.
 */
package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;

public class PlayerBufferingListener implements PLMediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "PlayerBufferingListener";

    @Override
    public void onBufferingUpdate(PLMediaPlayer player, int percent) {
        Log.d(TAG, "buffering " + percent + "%");
    }
}
