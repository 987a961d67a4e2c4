package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The app's one Unity player (Constant.mUnityPlayer). Its view is moved between the screens that
 * show the 3D world; the player itself lives as long as the process.
 */
public class CUnityPlayer extends UnityPlayer {

    public CUnityPlayer(Context context) {
        super(context);
    }
}
