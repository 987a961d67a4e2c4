/*
 * Tests the details tab of the landscape profile: saving one's own sign and introduction, a remark
 * on a followed user, and closing the page mid-request. openPage builds the page for a user id
 * into page and idles the main looper. details then finds the PersonalInfoFragment and waits until
 * the nickname is filled, meaning the profile has loaded. Saved values are checked in the message
 * to Unity, the saved user and the server read with token. The two closing tests pass if nothing
 * throws once the late answers are handled.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The details tab of the landscape profile, as Unity's showOtherInfo opens it over a scene. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoFragmentTest extends ScreenTest {

    /**
     * Kept as a controller so tests can drive the page to destroy.
     */
    private ActivityController<PersonalLandHomeActivity> page;

    private void openPage(String userId) {
        page = Robolectric.buildActivity(PersonalLandHomeActivity.class,
                new Intent(app, PersonalLandHomeActivity.class).putExtra("userid", userId).putExtra("position", "")).setup();
        // Idled so the tabs' fragments are attached before they are searched.
        shadowOf(getMainLooper()).idle();
    }

    private View details(String userId, String nickname) throws Exception {
        openPage(userId);
        View details = null;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            // details stays null if no PersonalInfoFragment is found, and the lookup below then
            // throws.
            if (f instanceof PersonalInfoFragment) details = f.getView();
        }
        TextView name = (TextView) details.findViewById(R.id.person_info_nickname);
        waitFor(() -> nickname.equals(name.getText().toString()));
        return details;
    }

    @Test
    public void mySignAndIntroductionAreSavedAndTheSignToldToUnity() throws Exception {
        User me = signIn("13800000001", "Ann");
        View details = details(me.getUserId(), "Ann");
        ((EditText) details.findViewById(R.id.et_sign_me)).setText("hey");
        ((EditText) details.findViewById(R.id.et_content_me)).setText("about me");
        // One button saves both fields: the sign goes to Unity as JSON, and the introduction lands
        // on the saved user.
        details.findViewById(R.id.txt_update_remark).performClick();
        waitFor(() -> UnityPlayer.MESSAGES.contains("BaseData/updateUserInfo/{\"sign\":\"hey\"}"));
        assertEquals("about me", BaseLoginUtil.readUser(app).getIntroduction());
        assertEquals("hey", ((User) UserBaseInfoService.get_self_info(token).get("result")).getSign());
    }

    @Test
    public void leavingBeforeMyDetailsComeClosesThePageQuietly() throws Exception {
        String me = signIn("13800000001", "Ann").getUserId();
        synchronized (backend) { // the stand-in answers once the page is closed
            openPage(me);
            page.pause().stop().destroy();
        }
        // After destroy, async tasks are drained, the network waited out and the looper idled. The
        // late answer is therefore handled by a destroyed page, which must not throw.
        Screens.drainAsyncTasks();
        waitFor(ScreenTest::netIdle);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void leavingBeforeMySignIsSavedClosesThePageQuietly() throws Exception {
        View details = details(signIn("13800000001", "Ann").getUserId(), "Ann");
        ((EditText) details.findViewById(R.id.et_sign_me)).setText("hey");
        synchronized (backend) { // the stand-in answers once the page is closed
            details.findViewById(R.id.txt_update_remark).performClick();
            page.pause().stop().destroy();
        }
        // The save request is answered only after destroy, and its callback must run without
        // throwing.
        waitFor(ScreenTest::netIdle);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aRemarkOnSomeoneIFollowIsKeptForMe() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        call("/friend/add_friend", 0, "user_id", "1000001");
        View details = details("1000001", "Ann");
        ((EditText) details.findViewById(R.id.et_remark_other)).setText("old pal");
        details.findViewById(R.id.txt_update_remark).performClick();
        // The remark is read back with the signed-in follower's token, so it is stored for that
        // user.
        waitFor(() -> "old pal".equals(((User) UserBaseInfoService.getUserOtherInfo("1000001", token).get("result")).getRemarks()));
    }
}
