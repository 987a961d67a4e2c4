/*
 * On every error, whatever its code, logs it, loads the url given at construction into the view
 * again and starts it, then returns true.
 */
package com.fenroza.yunshang.mobile.plmediaplayer;

import android.util.Log;

import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * A stream error on a video view: the view opens the stream again.
 */
public class VideoErrorListener implements PLMediaPlayer.OnErrorListener {

    private static final String TAG = "VideoErrorListener";

    private PLVideoView mVideoView;
    private String mUrl;

    public VideoErrorListener(PLVideoView videoView, String url) {
        mVideoView = videoView;
        mUrl = url;
    }

    @Override
    public boolean onError(PLMediaPlayer player, int errorCode) {
        Log.e(TAG, "error " + errorCode + ", reopening " + mUrl);
        // Setting the path again makes the view open the stream anew before start plays it.
        mVideoView.setVideoPath(mUrl);
        mVideoView.start();
        return true;
    }
}
