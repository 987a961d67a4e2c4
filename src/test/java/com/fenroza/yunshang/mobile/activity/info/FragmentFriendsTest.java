/*
 * Tests the follows tab of MyFollowActivity against a backend seeded through call. followsOfBob
 * signs in three accounts, so ids run in sign-in order: 1000001, 1000002, 1000003. The last
 * account follows the other two. It then builds the screen and picks the tab whose "type" argument
 * is 2, keeping screen, followsTab and follows for the helpers. searchFor and unfollow act through
 * the tab's own controls. Each check waits on the list or the server, not on a fixed callback
 * order.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.MyFollowActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentFriendsTest extends ScreenTest {
    private MyFollowActivity screen;
    /**
     * Tab with argument type 2. One test calls refresh() on it directly.
     */
    private FragmentFriends followsTab;
    /**
     * Root view of that tab, holding its search box and empty-state text.
     */
    private View follows;

    /** Bob follows Ann and Cid, then opens the follows tab as the friends screen's tab bar does. */
    private RecyclerView followsOfBob() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000003", "Cid");
        signIn("13800000002", "Bob");
        // 1000001 and 1000002 are the first two accounts signed in, so the current user follows
        // both.
        call("/friend/add_friend", 0, "user_id", "1000001");
        call("/friend/add_friend", 0, "user_id", "1000002");
        screen = Robolectric.buildActivity(MyFollowActivity.class, new Intent(app, MyFollowActivity.class).putExtra("type", 1)).setup().get();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only the fragment with argument type 2 is kept. If none matches, followsTab stays
            // null and getView throws.
            if (f instanceof FragmentFriends && f.getArguments().getInt("type") == 2) followsTab = (FragmentFriends) f;
        }
        follows = followsTab.getView();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, "Ann") != null && withText(list, "Cid") != null);
        return list;
    }

    /**
     * Climbs to the row root so the id is looked up in the named person's row only. The name must
     * be on screen.
     */
    private static View row(RecyclerView list, String name, int id) {
        View item = withText(list, name);
        while (item.getParent() != list) item = (View) item.getParent();
        return item.findViewById(id);
    }

    @Test
    public void theFollowsTabListsThemAndCountsThemInTheTitle() throws Exception {
        followsOfBob();
        // The title carries the follow count in parentheses: two here.
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.focus) + "(2)") != null);
    }

    @Test
    public void searchingTheListKeepsOnlyMatchingNicknames() throws Exception {
        RecyclerView list = followsOfBob();
        searchFor("ci");
        // "ci" matches "Cid" although the name starts with upper-case C, so the filter must ignore
        // case. "Ann" has no "ci" and drops out.
        waitFor(() -> withText(list, "Ann") == null);
        assertNotNull(withText(list, "Cid"));
    }

    private void searchFor(String text) {
        EditText search = (EditText) follows.findViewById(R.id.searchEdit);
        search.setText(text);
        // Sending the search action is what makes the tab apply the filter; setting the text alone
        // is not relied on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void unfollowingAfterConfirmingDropsThePersonHereAndOnTheServer() throws Exception {
        RecyclerView list = followsOfBob();
        unfollow(list, "Ann");
        // After one unfollow, the server's type 2 list holds one entry.
        assertEquals(1, call("/friend/get_all_friends", 0, "type", "2").getJSONArray("result").length());
        searchFor("ci");
        unfollow(list, "Cid"); // the last one, as the search found him
        // With no follows left, the tab shows its empty-state text.
        assertEquals(screen.getString(R.string.no_followers), ((TextView) follows.findViewById(R.id.no_data_text)).getText().toString());
    }

    private void unfollow(RecyclerView list, String name) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        row(list, name, R.id.del_rel).performClick();
        // The dialog's yes button, found by text, confirms. The row must leave the list before the
        // helper returns.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.yes)).performClick();
        waitFor(() -> withText(list, name) == null);
    }

    @Test
    public void aSearchAfterTheHostRefreshesTheTabStillFiltersTheList() throws Exception {
        RecyclerView list = followsOfBob();
        // refresh() reloads the list, and a search made after it must still filter the reloaded
        // rows.
        followsTab.refresh();
        searchFor("ci");
        waitFor(() -> withText(list, "Ann") == null);
    }

    @Test
    public void leavingBeforeTheListsComeClosesTheScreenQuietly() throws Exception {
        signIn("13800000002", "Bob"); // follows no one, has no friends or fans
        ActivityController<MyFollowActivity> left = Robolectric.buildActivity(MyFollowActivity.class, new Intent(app, MyFollowActivity.class).putExtra("type", 1)).setup();
        shadowOf(getMainLooper()).idle(); // the tabs are laid out and ask for their lists
        // The screen is destroyed while its list requests may be pending. Draining async tasks and
        // idling the looper runs their callbacks afterwards, and the test passes only if none
        // throws.
        left.pause().stop().destroy();
        Screens.drainAsyncTasks();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aTapOnANameOpensTheChat() throws Exception {
        RecyclerView list = followsOfBob();
        row(list, "Ann", R.id.user_name).performClick();
        Intent chat = next(screen);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // toUId is the tapped person, the first account; userId is the viewer, the third account.
        assertEquals("1000001", chat.getStringExtra("toUId"));
        assertEquals("1000003", chat.getStringExtra("userId"));
    }

    @Test
    public void aTapOnAPictureShowsTheirCard() throws Exception {
        RecyclerView list = followsOfBob();
        row(list, "Ann", R.id.user_header).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/1000001"));
        // The card is a dialog, so no activity may be started.
        assertNull(next(screen));
    }
}
