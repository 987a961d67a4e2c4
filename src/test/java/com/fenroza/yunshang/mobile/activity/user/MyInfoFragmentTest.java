/*
 * Tests the me tab of MainActivity. It first shows the stored user's name, then fills in follower
 * and follow counts from the server. Its help row opens a dialog with the help text. meTab()
 * selects tab 4 and waits until the tab's views exist.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.message.service.FollowService;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest extends SignedIn {

    private MainActivity meTab() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        ((CommonTabLayout) main.findViewById(R.id.tab_layout)).setCurrentTab(4);
        waitFor(() -> main.findViewById(R.id.tvname) != null);
        return main;
    }

    @Test
    public void showsTheStoredUserThenTheCountsTheServerHolds() throws Exception {
        signIn("13800000001", "Ann");
        // In AddFollowPeopleTask's order: the followed user's id, then the follower's token.
        FollowService.addFollowPeople(me.getUserId(), signIn("13800000002", "Bob"), "");
        MainActivity main = meTab();
        assertEquals("Ann", text(main, R.id.tvname));
        // The counts come from the server after the stored name, so the fan count is polled until
        // it reads 1.
        waitFor(() -> "1".equals(text(main, R.id.fanCountTxt)));
        assertEquals("0", text(main, R.id.followCountTxt));
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        signIn("13800000001", "Ann");
        MainActivity main = meTab();
        main.findViewById(R.id.rl_infocenter_help).performClick();
        assertNotNull(find(dialog(), main.getString(R.string.help_tip)));
    }
}
