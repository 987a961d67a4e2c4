package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.MyFollowActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentFriendsTest extends ScreenTest {
    private MyFollowActivity screen;
    private View follows;

    /** Bob follows Ann and Cid, then opens the follows tab as the friends screen's tab bar does. */
    private RecyclerView followsOfBob() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000003", "Cid");
        signIn("13800000002", "Bob");
        call("/friend/add_friend", 0, "user_id", "1000001");
        call("/friend/add_friend", 0, "user_id", "1000002");
        screen = Robolectric.buildActivity(MyFollowActivity.class, new Intent(app, MyFollowActivity.class).putExtra("type", 1)).setup().get();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentFriends && f.getArguments().getInt("type") == 2) follows = f.getView();
        }
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, "Ann") != null && withText(list, "Cid") != null);
        return list;
    }

    private static View row(RecyclerView list, String name, int id) {
        View item = withText(list, name);
        while (item.getParent() != list) item = (View) item.getParent();
        return item.findViewById(id);
    }

    @Test
    public void theFollowsTabListsThemAndCountsThemInTheTitle() throws Exception {
        followsOfBob();
        waitFor(() -> withText(screen.getWindow().getDecorView(), screen.getString(R.string.focus) + "(2)") != null);
    }

    @Test
    public void searchingTheListKeepsOnlyMatchingNicknames() throws Exception {
        RecyclerView list = followsOfBob();
        EditText search = (EditText) follows.findViewById(R.id.searchEdit);
        search.setText("ci");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> withText(list, "Ann") == null);
        assertNotNull(withText(list, "Cid"));
    }

    @Test
    public void unfollowingAfterConfirmingDropsThePersonHereAndOnTheServer() throws Exception {
        RecyclerView list = followsOfBob();
        row(list, "Ann", R.id.del_rel).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.yes)).performClick();
        waitFor(() -> withText(list, "Ann") == null);
        assertEquals(1, call("/friend/get_all_friends", 0, "type", "2").getJSONArray("result").length());
    }

    @Test
    public void aTapOnANameOpensTheChat() throws Exception {
        RecyclerView list = followsOfBob();
        row(list, "Ann", R.id.user_name).performClick();
        Intent chat = next(screen);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1000001", chat.getStringExtra("toUId"));
        assertEquals("1000003", chat.getStringExtra("userId"));
    }

    @Test
    public void aTapOnAPictureShowsTheirCard() throws Exception {
        RecyclerView list = followsOfBob();
        row(list, "Ann", R.id.user_header).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/1000001"));
        assertNull(next(screen));
    }
}
