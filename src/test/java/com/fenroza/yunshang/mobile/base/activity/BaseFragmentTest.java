/*
 * Checks that tapping a room row in the room list fragment starts the room screen with that room
 * as its scene extra. Setup signs up Ann, who owns a room named Lakeside, and then signs up and
 * logs in the account the app runs as, so the list holds a room owned by someone else.
 */
package com.fenroza.yunshang.mobile.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.HouseFragment;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining a room from a list fragment (BaseFragment.goToChatRoom), here the room list. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    private Session session;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        session.signUp("13800000002", "Ann", false);
        // Ann's token is the one signUp just stored in session.token, so Lakeside must be created
        // before the next signUp replaces that token.
        Session.room(session.token, "Lakeside", "");
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    @Test
    public void aRoomTappedInTheListIsEntered() throws Exception {
        shadowOf(session.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HouseFragment()).commitNow();
        RecyclerView rooms = host.findViewById(R.id.recyclerview);
        View[] row = new View[1];
        // The rows arrive from a background load, and the RecyclerView has no real layout pass
        // here. Each poll therefore measures and lays it out by hand, then scans its children for
        // the one showing the room's name.
        assertTrue(Session.until(() -> {
            rooms.measure(0, 0);
            rooms.layout(0, 0, 480, 2000);
            for (int i = 0; i < rooms.getChildCount(); i++) {
                row[0] = Session.find(rooms.getChildAt(i), "Lakeside") != null ? rooms.getChildAt(i) : row[0];
            }
            return row[0] != null;
        }));
        row[0].performClick();
        Intent[] next = new Intent[1];
        // Polls the application's record of started activities until one appears, within
        // Session.until's limit, instead of checking only once.
        assertTrue(Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null));
        assertEquals(PublicSceneActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Lakeside", ((InfoScene) next[0].getSerializableExtra("scene")).getName());
    }
}
