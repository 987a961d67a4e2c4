/*
 * Covers the personal home page for another user, for an unknown id and for oneself, together with
 * the landscape page that a Unity message opens. Another user's page is filled from the server,
 * while one's own page uses the stored profile and also shows the experience bar. Where no text
 * can be polled for, the test drains background tasks and lets a second pass before checking.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest extends SignedIn {

    @Test
    public void anotherUsersPageShowsWhatTheServerHoldsOfThem() throws Exception {
        signIn("13800000001", "Ann");
        Map<String, String> edit = new HashMap<>();
        edit.put("Token", signIn("13800000002", "Bob"));
        edit.put("sign", "hi from Bob");
        // Bob's signature is changed on the server with his own token, so the page can only show
        // it if it fetched it.
        UserBaseInfoService.updateUserInfo(edit);
        String bobId = String.valueOf(lastUserId);

        PersonalHomePageActivity page = open(PersonalHomePageActivity.class,
                new Intent(app, PersonalHomePageActivity.class).putExtra("userid", bobId));
        waitFor(() -> "Bob".equals(text(page, R.id.person_info_nickname)));
        assertEquals("hi from Bob", text(page, R.id.sign_text));
        assertEquals(bobId, text(page, R.id.person_info_id));
        // The experience bar is hidden on another user's page.
        assertEquals(View.GONE, page.findViewById(R.id.exp_layout).getVisibility());
    }

    @Test
    public void thePageOfAnIdTheServerDoesNotKnowStaysEmpty() throws Exception {
        signIn("13800000001", "Ann");
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class,
                new Intent(app, PersonalHomePageActivity.class).putExtra("userid", "9999999"));
        // Nothing appears for an unknown id to poll for, so pending work is finished and callbacks
        // are given a second before the fields are checked.
        Screens.drainAsyncTasks();
        aSecondLater();
        assertEquals("", text(page, R.id.person_info_nickname));
        assertEquals("", text(page, R.id.person_info_id));
    }

    @Test
    public void myOwnPageShowsTheStoredMeWithMyExperienceAndLeadsToEditing() throws Exception {
        signIn("13800000001", "Ann");
        // The signature is changed only in the stored profile and never sent, so seeing it proves
        // that one's own page reads local storage.
        me.setSign("kept here");
        BaseLoginUtil.saveUser(app, me);
        // As the me tab's view_user starts it.
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class,
                new Intent(app, PersonalHomePageActivity.class).putExtra("userid", me.getUserId()));
        assertEquals("kept here", text(page, R.id.sign_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.exp_layout).getVisibility());
        // The progress text is "LvUp " followed by the current and maximum experience, joined by a
        // slash.
        assertEquals("LvUp " + me.getExp() + "/" + me.getMax_exp(), text(page, R.id.tv_progress));
        aSecondLater(); // the figure tab gets the user
        page.findViewById(R.id.edit_mark_name).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unityOpensTheLandscapePageOfAUserInTheScene() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        // An open screen is needed for the Unity message to start the next activity from.
        PersonalInfoActivity current = open(PersonalInfoActivity.class, null);
        // lastUserId is Bob's, so the landscape page that opens belongs to him.
        UnityMessage.showOtherInfo(lastUserId);
        Intent started = shadowOf(current).getNextStartedActivity();
        PersonalLandHomeActivity page = open(PersonalLandHomeActivity.class, started);
        waitFor(() -> find(page.getWindow().getDecorView(), "Bob") != null);
    }

    @Test
    public void theFigureTabShowsWhatTheUserWears() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        // Gives Bob an item named "Red scarf" for the figure tab to list.
        backend.putItem(lastUserId, "71", "cs9", "Red scarf", 3, 2, 1);
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class,
                new Intent(app, PersonalHomePageActivity.class).putExtra("userid", String.valueOf(lastUserId)));
        View worn = page.findViewById(R.id.circle_rv);
        waitFor(() -> {
            worn.measure(0, 0); // the tab's page is laid out 0 high here
            // Measuring and laying out on every poll gives the list room to bind its rows, which
            // it would not do at zero height.
            worn.layout(0, 0, 480, 800);
            return find(worn, "Red scarf") != null;
        });
    }
}
