/*
 * Runs after login: it creates the single UnityPlayer kept in Constant and hosts its view.
 * onCreate initialises Utils, saves the login config for the current user, finishes any
 * LoginActivity still tracked and creates the player if none exists. It then resets Unity with
 * outScene, sends it the token, attaches the view and starts two loading animations.
 * Configuration, focus and resume events are forwarded to the shared player, and destroying this
 * activity quits the player and kills the whole process.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.LoginActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.conversation.utils.Utils;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

@SuppressWarnings("deprecation")
public class UnityMainActivity extends BaseActivity {

    private IntentFilter filter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        BaseLoginUtil.saveLoginConfig(this, user.getUserId());

        // A LoginActivity still tracked by ActivityManagerUtils is removed from that registry and
        // finished, so back cannot return to the login screen.
        LoginActivity action = (LoginActivity) ActivityManagerUtils.getActivity(LoginActivity.class);
        if (action != null) {
            ActivityManagerUtils.remove(action);
            action.finish();
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.firiUnityView);
        // The player is created only once; DiyRoomActivity and MyRoomActivity read
        // Constant.mUnityPlayer without a null check, so they rely on this having run first.
        if (null == Constant.mUnityPlayer) {
            Constant.mUnityPlayer = new CUnityPlayer(this);
        }
        // Requests an RGBX_8888 pixel format for the window surface the Unity view renders into.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        sendDataToUnity("outScene", "0", 1);
        // token comes from BaseActivity and is handed to Unity's BaseData object through
        // ReceiveUuidFromAndroid.
        UnityPlayer.UnitySendMessage("BaseData", "ReceiveUuidFromAndroid", token);
        View unityView = Constant.mUnityPlayer.getView();
        // Emptying any previous parent lets the shared view be added here, since a View can have
        // only one parent.
        if (unityView.getParent() != null) {
            ((ViewGroup) unityView.getParent()).removeAllViews();
        }
        linearLayout.addView(unityView);
        // start the loading animations once the views are drawn
        final ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
        final AnimationDrawable loadingAnim = (AnimationDrawable) loadingIv.getBackground();
        // AnimationDrawable.start is deferred to a pre-draw callback so it runs once the view is
        // about to be drawn. The listeners are never removed and return true, so drawing goes
        // ahead and start is called again on each draw pass.
        loadingIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadingAnim.start();
                return true;
            }
        });
        final ImageView loading_iv_center = (ImageView) findViewById(R.id.loadingCenterIv);
        final AnimationDrawable loadingCenterAnim = (AnimationDrawable) loading_iv_center.getBackground();
        loading_iv_center.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadingCenterAnim.start();
                return true;
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unity;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration, focus and resume events are passed straight to the shared player; these
        // calls assume it exists, which onCreate ensures.
        Constant.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Constant.mUnityPlayer.windowFocusChanged(hasFocus);
    }


    @Override
    protected void onDestroy() {
        // quit runs only when a player exists. killProcess then ends the app's own process, taking
        // any other activities with it, so Constant.mUnityPlayer is rebuilt on the next start.
        super.onDestroy();
        if (Constant.mUnityPlayer != null) {
            Constant.mUnityPlayer.quit();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.mUnityPlayer.resume();
    }
}
