package com.fenroza.yunshang.mobile.plmediaplayer;

import android.view.View;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Shows the loading view while the stream buffers; the view may be null (then nothing shows).
 */
public class PlayerInfoListener implements PLMediaPlayer.OnInfoListener {

    /** The player's info codes for buffering start and end. */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private View mLoadingView;

    public PlayerInfoListener(View loadingView) {
        mLoadingView = loadingView;
    }

    @Override
    public boolean onInfo(PLMediaPlayer player, int what, int extra) {
        if (mLoadingView != null) {
            if (what == MEDIA_INFO_BUFFERING_START) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else if (what == MEDIA_INFO_BUFFERING_END) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
        return true;
    }
}
