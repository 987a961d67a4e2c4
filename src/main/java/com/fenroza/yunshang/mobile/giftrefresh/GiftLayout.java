/*
 * Shows room gift events as stacked banners. addGift wraps each event in a GiftVo and queues it;
 * after start(), a self-rescheduling handler task turns queued gifts into banners while there is
 * room. Each banner plays gift_in, then gift_out after the display time, and is removed when that
 * ends, which frees a slot. All work runs on the handler of the thread that created the view.
 */
package com.fenroza.yunshang.mobile.giftrefresh;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 礼物布局: gifts sent in the room, queued (up to 500) and shown as banners, one more every 300 ms
 * while fewer than two are on screen; each banner leaves after 3 s. Same scheme as HornLayout.
 */
public class GiftLayout extends LinearLayout {

    private static final int POLL_GIFT_INTERVAL = 300;
    private static final int SHOW_TIME = 3000;
    private static final int MAX_SHOWN = 2;

    /**
     * 礼物缓冲队列
     */
    private ArrayBlockingQueue<GiftVo> queue = new ArrayBlockingQueue<>(500);
    /**
     * Set on detach and never cleared, so from then on pollGift stops rescheduling itself, even if
     * start is called again.
     */
    private boolean isStop = false;
    private Handler handler = new Handler();

    /**
     * Takes one gift from the queue when there is room for it, and polls again.
     */
    private Runnable pollGift = new Runnable() {
        @Override
        public void run() {
            if (isStop) return;
            // Banners count as children until their exit animation ends, so a leaving banner still
            // holds its slot.
            if (getChildCount() < MAX_SHOWN) {
                GiftVo gift = queue.poll();
                if (gift != null) {
                    showGift(gift);
                }
            }
            // Reschedules itself whether or not a gift was shown, so polling goes on while the
            // queue is empty.
            handler.postDelayed(this, POLL_GIFT_INTERVAL);
        }
    };

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LayoutTransition animates the other banners moving when one is added or removed.
        setLayoutTransition(new LayoutTransition());
        // 5 dp rounded to the nearest pixel: at density 2.75 this is 13.75 + 0.5, which becomes
        // 14.
        int padding = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Queues a gift: senderName (verb) receiverName, amount of gift giftId. A full queue drops it.
     */
    public void addGift(final String userId, final String nickname, final String playerId, final String playerName,
                        final String verb, final int num, final String giftId, final int giftFrom) {
        // offer returns false without blocking when the queue is full, and the gift is lost. The
        // getters read the captured arguments later, when the banner is built.
        queue.offer(new GiftVo() {
            @Override
            public int getGiftFrom() {
                return giftFrom;
            }

            @Override
            public String getNickname() {
                return nickname;
            }

            @Override
            public String getGiftId() {
                return giftId;
            }

            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getPlayerId() {
                return playerId;
            }

            @Override
            public String getGiftImage() {
                // The icon address comes from a GiftInfo that holds only this gift id.
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.gift_id = giftId;
                return giftInfo.getIcon();
            }

            @Override
            public int getNum() {
                return num;
            }

            @Override
            public String generateId() {
                return userId + "_" + giftId + "_" + System.currentTimeMillis();
            }

            @Override
            public String getUserHeadUrl() {
                return headUrl(userId);
            }

            @Override
            public String getGiftName() {
                return verb;
            }

            @Override
            public String getPlayerHeadUrl() {
                return headUrl(playerId);
            }

            @Override
            public String getPlayerName() {
                return playerName;
            }
        });
    }

    /**
     * 头像按 用户ID/1000 分目录存放
     */
    private static String headUrl(String userId) {
        // Example: user id "123456" gives "user/123/123456" for getWebResURL, with FILE_ICON
        // appended. A non-numeric id throws NumberFormatException when the banner is built.
        int id = Integer.parseInt(userId);
        return ConfigManage.getWebResURL("user/" + id / 1000 + "/" + id) + User.FILE_ICON;
    }

    public void start() {
        // Removing the task first means calling start twice still leaves a single polling chain.
        handler.removeCallbacks(pollGift);
        handler.postDelayed(pollGift, POLL_GIFT_INTERVAL);
    }

    private void showGift(GiftVo gift) {
        // Inflated against this layout to get LinearLayout params, but not attached, so addView
        // adds it exactly once.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.horn_item, this, false);
        CircleImageView photo = (CircleImageView) v.findViewById(R.id.civ_photo);
        CommonUtils.getUtilInstance().displayCircleImage(getContext(), gift.getUserHeadUrl(), photo, "photo", true);
        ImageView giftImage = (ImageView) v.findViewById(R.id.horn_imgview);
        CommonUtils.getUtilInstance().displayGiftImage(getContext(), gift.getGiftImage(), giftImage);
        ((TextView) v.findViewById(R.id.sender_text)).setText(gift.getNickname());
        ((TextView) v.findViewById(R.id.content)).setText(gift.getGiftName() + " " + gift.getPlayerName() + " ×" + gift.getNum());
        addView(v);
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gift_in));
        // The content line reads verb, player name and count, e.g. "<verb> <player> ×3" for num 3.
        // The exit timer starts once the banner is added.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_out);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeView(v);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(outAnim);
            }
        }, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Like HornLayout, it stops for good once taken off the screen.
        isStop = true;
        // Removes the polling task and every pending exit; gifts still in the queue stay there.
        handler.removeCallbacksAndMessages(null);
    }
}
