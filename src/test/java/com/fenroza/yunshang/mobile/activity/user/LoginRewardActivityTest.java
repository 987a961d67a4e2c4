/*
 * Checks that a first start of the day at level 5 makes MainActivity launch the login-reward
 * popup. The popup must show one consecutive day and close on its close button.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRewardActivityTest extends SignedIn {

    @Test
    public void theFirstStartOfTheDayShowsTheDaysLoggedInAtLevelFive() throws Exception {
        signIn("13800000001", "Ann");
        // The user is saved at level 5 before MainActivity opens, so it starts with that level.
        me.setLevel(5);
        BaseLoginUtil.saveUser(app, me);
        open(MainActivity.class, null);
        Intent reward = null;
        // Other activities that MainActivity starts are skipped until the reward intent appears.
        for (Intent next = nextStarted(); reward == null; next = nextStarted()) {
            if (LoginRewardActivity.class.getName().equals(next.getComponent().getClassName())) reward = next;
        }
        // The popup is started from the captured intent, so it gets the extras MainActivity put
        // into it.
        LoginRewardActivity popup = open(LoginRewardActivity.class, reward);
        assertTrue(text(popup, R.id.txt_login_day_tip).startsWith("你已连续登录 1 天"));
        popup.findViewById(R.id.txt_reward_close).performClick();
        assertTrue(popup.isFinishing());
    }
}
