/*
 * Checks that the landscape chat dialog, opened with the same toUId, userId, nickName and
 * headerUrl extras as ChatActivity, sends a photo and a video chosen together as two separate
 * items. The check itself is the Session helper that the other chat screens' tests share. The peer
 * signs up before the local user, because session.me must be set when the intent is built.
 */
package com.fenroza.yunshang.mobile.activity.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenroza.yunshang.mobile.base.activity.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The landscape chat dialog, opened with the extras the other chat screens take. */
@RunWith(RobolectricTestRunner.class)
public class DialogChatActivityTest {
    private Session session;
    private String bob;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        bob = session.signUp("13800000002", "Bob", false).getUserId();
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        // Runs even when the test fails, so the session opened in logIn() is released every time.
        session.close();
    }

    @Test
    public void aPhotoAndAVideoSentTogetherGoOutEachAsItself() throws Exception {
        Intent intent = new Intent(session.app, DialogChatActivity.class).putExtra("toUId", bob).putExtra("userId", session.me.getUserId())
                .putExtra("nickName", "Bob").putExtra("headerUrl", bob);
        assertTrue(session.sendsAPhotoAndAVideoEachAsItself(Robolectric.buildActivity(DialogChatActivity.class, intent).setup().get()));
    }
}
