/*
 * On any error code, logs it and reloads the same path into the player given at construction:
 * stop, set the data source again, then prepare asynchronously. Returning true reports the error
 * as handled either way, even when reopening fails with an IOException, which is only logged.
 */
package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

/**
 * A stream error on an audio player: the player opens the stream again (PlayerPreparedListener
 * starts it once prepared).
 */
public class AudioErrorListener implements PLMediaPlayer.OnErrorListener {

    private static final String TAG = "AudioErrorListener";

    private PLMediaPlayer mMediaPlayer;
    private String mPath;

    public AudioErrorListener(PLMediaPlayer mediaPlayer, String path) {
        mMediaPlayer = mediaPlayer;
        mPath = path;
    }

    @Override
    public boolean onError(PLMediaPlayer player, int errorCode) {
        Log.e(TAG, "error " + errorCode + ", reopening " + mPath);
        try {
            mMediaPlayer.stop();
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "stream not reopened", e);
        }
        return true;
    }
}
