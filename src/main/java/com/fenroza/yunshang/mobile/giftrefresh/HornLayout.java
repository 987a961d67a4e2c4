/*
 * Vertical container that turns horn fields into HornVo objects and hands them to a
 * HornShowManager. The manager queues them, then adds, ages out and removes the horn item views
 * inside this layout. The layout owns the manager for its whole life: start() begins the manager's
 * polling, and detaching from the window stops it.
 */
package com.fenroza.yunshang.mobile.giftrefresh;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * 喇叭布局
 */

public class HornLayout extends LinearLayout {
    private HornShowManager hornManger;

    public HornLayout(Context context) {
        this(context, null);
    }

    public HornLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HornLayout(Context con, AttributeSet attr, int defStyle) {
        super(con, attr, defStyle);

        // LayoutTransition animates the children that the manager adds or removes, on top of the
        // manager's own slide animations.
        setLayoutTransition(new LayoutTransition());

        hornManger = new HornShowManager(getContext(), this);

        // dip2px adds 0.5 so the int cast rounds to nearest: at density 2.0, 5dp gives 10.5 and
        // becomes 10 px; at 1.5 it gives 8.0 and becomes 8.
        int padding = (int) dip2px(5f);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);

    }

    public void addHorn(final String userId, final String nickname, final String content , final String sceneId ,final String imageUrl) {

        hornManger.addHorn(new HornVo() {

            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getContent() {
                return content;
            }

            @Override
            public String generateId() {
                // The id is the user id, an underscore and the current millisecond count, taken
                // again on each call.
                return getUserId() + "_" + System.currentTimeMillis();
            }

            // For user id 123456 the path is user/123/123456, resolved by ConfigManage, with .png
            // appended to the returned URL; a non-numeric id makes parseInt throw
            // NumberFormatException.
            @Override
            public String getUserHead() {
                // 头像按 用户ID/1000 分目录存放
                return ConfigManage.getWebResURL("user/" + String.valueOf(Integer.parseInt(getUserId()) / 1000) +
                        "/" + Integer.parseInt(getUserId())) + ".png";
            }

            @Override
            public String getHornImage() {
                return imageUrl;
            }

            @Override
            public String getNickname() {
                return nickname;
            }

            @Override
            public String getSceneId() {
                return sceneId;
            }

        });
    }

    public float dip2px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5f;
    }

    /**
     * addHorn only queues, so this must be called before any queued horn appears.
     */
    public void start() {
        hornManger.showHorn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hornManger != null)
            hornManger.stop();
    }
}
