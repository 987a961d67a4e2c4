/*
 * Shows a login-streak reward screen built from a JSON string that the launching intent passes
 * under "result". onCreate binds the views, fills the horizontal list through showReward, sets the
 * status-bar look according to SDK level and device brand, and closes the screen when the close
 * text is tapped. showReward appends one RewardItemEntity per awardList entry to dataList, which
 * the adapter shares, and then notifies the adapter. setCheckedItem and addAnimatorSet keep a
 * single pulsing scale animation alive, keyed by item index in animatorSetMap, while
 * transitionSecene animates the transitionValue property through its getter and setter.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.RewardItemAdapter;
import com.fenroza.yunshang.mobile.model.RewardItemEntity;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.fenroza.yunshang.mobile.widget.HorizontalTransitionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRewardActivity extends Activity {

    private HorizontalListView itemList;
    private RewardItemAdapter rewardItemAdapter;
    private List<RewardItemEntity> dataList;
    private HorizontalTransitionLayout nameView;
    private HorizontalTransitionLayout dateView;
    private View positionView;
    private int lastDisplay = -1;
    /**
     * Holds the pulse animation for each item index; setCheckedItem empties it before adding a new
     * one, so it holds at most one entry after that call.
     */
    private Map<Integer, AnimatorSet> animatorSetMap = new HashMap<>();
    private ObjectAnimator transitionAnimator;
    /**
     * Written by the ObjectAnimator in transitionSecene, which finds setTransitionValue through
     * the property name "transitionValue".
     */
    private float transitionValue;
    private Animator.AnimatorListener animatorListener;
    private TextView txtRewardClose;
    private TextView txtLoginDayTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_reward);

        positionView = findViewById(R.id.positionView);
        nameView = (HorizontalTransitionLayout) findViewById(R.id.nameView);
        dateView = (HorizontalTransitionLayout) findViewById(R.id.dateView);
        itemList = (HorizontalListView) findViewById(R.id.item_list);
        txtRewardClose = (TextView)findViewById(R.id.txt_reward_close);
        txtLoginDayTip = (TextView) findViewById(R.id.txt_login_day_tip);
        dataList = new ArrayList<RewardItemEntity>();
        // The adapter holds the same dataList instance, so showReward fills it in place and then
        // calls notifyDataSetChanged.
        rewardItemAdapter = new RewardItemAdapter(this, dataList,
                 0);
        itemList.setAdapter(rewardItemAdapter);

        Bundle extras = getIntent().getExtras();
        String result = extras.getString("result");

        showReward(result );



        // On KitKat and later, content is laid out under the status bar, so positionView is later
        // sized to the bar's height. The M branch below resets this flag because
        // setSystemUiVisibility replaces the earlier layout flags.
        boolean notTranslucent = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notTranslucent = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().getDecorView().setSystemUiVisibility(              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }else{
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        }

        String brand = Build.BRAND;
        // Build.BRAND is matched by case-sensitive substring, so only these exact spellings take
        // the vendor-specific dark-mode path.
        if (brand.contains("Xiaomi")) {
            Utils.setXiaomiDarkMode(this);
        } else if (brand.contains("Meizu")) {
            Utils.setMeizuDarkMode(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(   View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            notTranslucent = false;
        }


        if (notTranslucent)
            adjustStatusBarHeight();



        // Every callback is empty; transitionSecene attaches this listener to each transition
        // animator.
        animatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {}

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator arg0) {}

            @Override
            public void onAnimationCancel(Animator arg0) {}
        };

        this.txtRewardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点关闭
                LoginRewardActivity.this.finish();
            }
        });

    }

    private void showReward(String result ) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Without a "days" key nothing is shown. Any JSON error is caught and printed, and no
            // view update happens after it.
            if(jsonObj.has("days")) {
                int days = jsonObj.getInt("days");
                // The value is read and discarded, but getInt still throws if "next_days" is
                // missing or not a number, which skips the updates below.
                jsonObj.getInt("next_days");
                JSONArray jsonArray = jsonObj.getJSONArray("awardList");
                for (int i = 0; i <jsonArray.length() ; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RewardItemEntity  temp = new RewardItemEntity( jsonObject);
                    dataList.add(temp);

                }

                // For example, days = 5 displays "5天".
                dateView.firstInit(String.valueOf(days)+"天");
                // Html.fromHtml renders the font colour tags, so the day count and the highlighted
                // phrase appear in red.
                String strTip = "你已连续登录 <font color='#FF0000'>"  + days + "</font> 天,<font color='#FF0000'>系统自动</font>发放奖励:";
                txtLoginDayTip.setText(
                        Html.fromHtml(strTip));

                rewardItemAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels every running pulse and clears the map, so a new set is built for this holder's
     * giftLayout even if the index was seen before. The scale is reset to 1.0 because a cancelled
     * animator leaves the view at whatever scale it had reached.
     */
    public void setCheckedItem(int index,ViewHolder holder) {
        for (AnimatorSet animatorSet : animatorSetMap.values()) {
            animatorSet.cancel();
        }
        animatorSetMap.clear();
        holder.giftLayout.clearAnimation();
        holder.giftLayout.setScaleX(1.0f);
        holder.giftLayout.setScaleY(1.0f);
        addAnimatorSet(index, holder.giftLayout).start();
    }

    /**
     * Scales X and Y together from 1.0 to 0.7 over 800 ms, reversing and repeating forever, so one
     * full pulse lasts 1600 ms, after a 300 ms start delay. The set is cached by index and reused
     * while it stays in the map.
     */
    private AnimatorSet addAnimatorSet(int index, View target) {
        AnimatorSet animatorSet = null;
        if (!animatorSetMap.containsKey(new Integer(index))) {
            animatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.7f);
            animatorX.setDuration(800);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.7f);
            animatorY.setDuration(800);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setStartDelay(300);
            animatorSetMap.put(new Integer(index), animatorSet);
        } else {
            animatorSet = animatorSetMap.get(new Integer(index));
        }
        return animatorSet;
    }

    private void initSecene(int index) {
    }

    /**
     * Any running transition is cancelled first so only one drives transitionValue from 0 to 1
     * over 300 ms. The listener is attached after start.
     */
    private void transitionSecene(int index) {
        if (transitionAnimator != null)
            transitionAnimator.cancel();
        transitionAnimator = ObjectAnimator.ofFloat(this, "transitionValue", 0.0f, 1.0f);
        transitionAnimator.setDuration(300);
        transitionAnimator.start();
        transitionAnimator.addListener(animatorListener);
    }

    /**
     * positionView takes the status-bar height so that the views below it are not drawn under the
     * translucent bar.
     */
    private void adjustStatusBarHeight() {
        int height = Utils.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = positionView.getLayoutParams();
        params.height = height;
        positionView.setLayoutParams(params);
    }

    public void setTransitionValue(float value) {
        transitionValue = value;
    }

    public float getTransitionValue() {
        return transitionValue;
    }

    /**
     * Per-item view references; giftLayout is the view that setCheckedItem animates.
     */
    class ViewHolder{
        TextView txtDay;
        TextView txtName;
        TextView txtMoney;
        TextView txtAdd;
        ImageView imageView;
        LinearLayout giftLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window alpha is forced back to fully opaque each time the screen becomes visible.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }
}
