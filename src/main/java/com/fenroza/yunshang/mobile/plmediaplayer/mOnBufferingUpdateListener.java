package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;

public class mOnBufferingUpdateListener implements PLMediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "mOnBufferingUpdate";

    @Override
    public void onBufferingUpdate(PLMediaPlayer player, int percent) {
        Log.d(TAG, "buffering " + percent + "%");
    }
}
