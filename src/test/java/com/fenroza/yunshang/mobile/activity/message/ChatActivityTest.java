/*
 * Drives the older chat screen under Robolectric and checks both what reaches the Unity message
 * log and what the chat list shows. Setup signs up a peer, then the local user, and opens
 * ChatActivity with the peer's id as both toUId and headerUrl. Sends are checked as sendPriMsg
 * entries in UnityPlayer.MESSAGES. Incoming messages are simulated with
 * UnityMessage.receivePriMsg, followed by idling the main looper. The video and photo-plus-video
 * cases reuse Session helpers that the other chat screens' tests share.
 */
package com.fenroza.yunshang.mobile.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older chat screen, as NearByActivity's "say hello" opens it. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Session session;
    private String bob;
    private ChatActivity chat;
    private ListView rows;

    @Before
    public void open() throws Exception {
        session = new Session();
        bob = session.signUp("13800000002", "Bob", false).getUserId();
        // session.me is read while building the intent below, so this signup has to come before
        // it.
        session.signUp("13800000001", "me", true);
        Intent intent = new Intent(session.app, ChatActivity.class).putExtra("toUId", bob).putExtra("userId", session.me.getUserId())
                .putExtra("nickName", "Bob").putExtra("headerUrl", bob);
        // setup() runs create, start and resume, so the views exist before findViewById is called.
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        rows = (ListView) chat.findViewById(R.id.chat_list);
    }

    @After
    public void close() throws Exception {
        // JUnit runs this even when a test fails, so the session opened in open() is always
        // released.
        session.close();
    }

    @Test
    public void aTypedMessageIsSentAndListed() throws Exception {
        // The face panel and the more bar are both opened first, so the check below covers the
        // case where they would push the text field out of view.
        chat.findViewById(R.id.button_chatting_face).performClick();
        chat.findViewById(R.id.chat_morebtn).performClick();
        assertTrue(chat.findViewById(R.id.chat_content).isShown()); // the faces and the more bar leave the text field
        ((EditText) chat.findViewById(R.id.chat_content)).setText("hello from nearby");
        chat.findViewById(R.id.chat_sendbtn).performClick();
        // Sending is asynchronous, so Session.until polls the log rather than checking once.
        assertTrue(Session.until(() -> UnityPlayer.MESSAGES.toString().contains("hello from nearby")));
        // The newest log entry must be the private-message send, so nothing else may be logged
        // after it.
        assertTrue(UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1).startsWith("BaseData/sendPriMsg/"));
        // The sent message appears as the only row.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void aReceivedPictureOpensInThePlayerWhenTapped() throws Exception {
        String picture = session.backend.url() + "/webres/screenshot_file/1.png";
        // The last argument is 1, and the player intent checked below carries the same 1 as
        // msgtype.
        UnityMessage.receivePriMsg(Integer.parseInt(bob), Integer.parseInt(session.me.getUserId()), picture, "Bob", "2026-03-01 10:00:00", 1);
        // The receive is handled through the main looper, so it is idled before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        // Tapping row 0, the only row, must start the player instead of showing the picture in
        // place.
        rows.performItemClick(null, 0, 0);
        Intent player = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(picture, player.getStringExtra("path"));
        assertEquals(1, player.getIntExtra("msgtype", 0));
        // Building the player from the captured intent shows that it starts with those extras.
        Robolectric.buildActivity(VideoPlayActivity.class, player).setup();
    }

    @Test
    public void aChosenVideoIsUploadedAsItIs() throws Exception {
        assertTrue(session.sendsAChosenVideoAsItIs(chat));
    }

    @Test
    public void aPhotoAndAVideoSentTogetherGoOutEachAsItself() throws Exception {
        assertTrue(session.sendsAPhotoAndAVideoEachAsItself(chat));
        // The photo and the video are listed as two separate rows.
        assertEquals(2, rows.getAdapter().getCount());
    }
}
