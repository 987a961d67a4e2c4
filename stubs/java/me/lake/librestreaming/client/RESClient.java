// Stand-in for the librestreaming camera/microphone RTMP pusher (me.lake.librestreaming.client.RESClient), not rebuilt: takes the settings and pushes nothing.
package me.lake.librestreaming.client;

import android.graphics.SurfaceTexture;

import me.lake.librestreaming.model.RESConfig;

public class RESClient {
    public boolean prepare(RESConfig config) {
        return true;
    }

    public void startStreaming() {
    }

    public void stopStreaming() {
    }

    public void startAudioOnlyStreaming() {
    }

    public void stopAudioOnlyStreaming() {
    }

    public void destroy() {
    }

    public void swapCamera() {
    }

    public void startPreview(SurfaceTexture surface, int width, int height) {
    }

    public void updatePreview(int width, int height) {
    }

    public void stopPreview(boolean releaseTexture) {
    }

    /** Nothing is queued, so the whole send buffer is free. */
    public float getSendBufferFreePercent() {
        return 1f;
    }

    /** Bytes per second being sent: none. */
    public int getAVSpeed() {
        return 0;
    }
}
