/*
 * Signs up a fresh session before each test and closes it after. It opens the room screen on top
 * of the Unity world and checks that the chat panel and its reopen button swap visibility on each
 * tap.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.model.HostInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A player's own room, entered from the Unity world with the extras the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class UnityRoomActivityTest {
    /**
     * Created and signed up in logIn and closed in close; the room test takes its app context and
     * its user's id from it.
     */
    private Session session;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    @Test
    public void theChatClosesOnATapAndItsButtonOpensItAgain() throws Exception {
        Robolectric.buildActivity(UnityMainActivity.class).setup(); // the Unity world the room is entered from
        // The host id is the signed-up user's own numeric id, so the room opened is the player's
        // own.
        HostInfo host = new HostInfo(Integer.parseInt(session.me.getUserId()), "me", "5", "Lakeside", "0", "", 1, 0, 0, 0, 1, 0, 0);
        Intent intent = new Intent(session.app, UnityRoomActivity.class).putExtra("host", host).putExtra("password", "");
        UnityRoomActivity room = Robolectric.buildActivity(UnityRoomActivity.class, intent).setup().get();
        // Runs the work the activities posted to the main looper, so the views are in their
        // settled state before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        View chat = room.findViewById(R.id.chat_pop);
        View open = room.findViewById(R.id.chat_button);
        chat.performClick();
        assertEquals(View.GONE, chat.getVisibility());
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(View.GONE, open.getVisibility());
    }
}
