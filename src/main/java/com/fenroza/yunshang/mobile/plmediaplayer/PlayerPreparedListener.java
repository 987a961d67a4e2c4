/*
 * Calls start on the player given at construction rather than on the one passed to the callback.
 */
package com.fenroza.yunshang.mobile.plmediaplayer;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Starts the player once its stream is prepared.
 */
public class PlayerPreparedListener implements PLMediaPlayer.OnPreparedListener {

    private PLMediaPlayer mMediaPlayer;

    public PlayerPreparedListener(PLMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public void onPrepared(PLMediaPlayer player) {
        mMediaPlayer.start();
    }
}
