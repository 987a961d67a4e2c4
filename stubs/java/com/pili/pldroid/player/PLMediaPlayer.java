// Stand-in for the PLDroid live stream player (com.pili.pldroid.player.PLMediaPlayer), not rebuilt: takes the stream and plays nothing, so no listener is called.
package com.pili.pldroid.player;

import android.content.Context;

import java.io.IOException;

public class PLMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer player, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height);
    }

    public PLMediaPlayer(Context context) {
    }

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setDataSource(String path) throws IOException {
    }

    /**
     * In this stub prepareAsync does nothing, so onPrepared and the other listeners are never
     * called; the PLDroid player prepares the stream and then reports through them.
     */
    public void prepareAsync() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void release() {
    }
}
