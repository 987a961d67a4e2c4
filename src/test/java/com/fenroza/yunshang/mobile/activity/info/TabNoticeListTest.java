/*
 * Robolectric tests of Bob's message tab in MainActivity. conversationsOfBob signs in Ann and then
 * Bob and opens the tab. It passes a private message from Ann to Bob through UnityMessage and
 * waits for Ann's conversation row. It also stores the activity in main, which confirm and every
 * test then use. The tests act on that single row or on the tab's buttons, and check the intent
 * that was started, the dialog, or the counts held by MessageManager and NoticeManager.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.MyFollowActivity;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabNoticeListTest extends ScreenTest {
    /**
     * Set by conversationsOfBob; it stays null until then, so confirm and the asserts must come
     * after it.
     */
    private MainActivity main;

    /** Bob's message tab, once Unity has handed him a private message from Ann. */
    private ListView conversationsOfBob() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        main = main("消息");
        // msgTime is static and outlives a single test in the same JVM, so it is reset before the
        // message is received.
        UnityMessage.msgTime = "";
        // The arguments are sender 1000001 (Ann), receiver 1000002 (Bob), the text, the sender's
        // name, the time and 0.
        UnityMessage.receivePriMsg(1000001, 1000002, "hi Bob", "Ann", "2026-01-01 10:00:00", 0);
        ListView list = (ListView) main.findViewById(R.id.conversation_list);
        waitFor(() -> withText(list, "Ann") != null);
        return list;
    }

    private void confirm() {
        // Presses the button labelled R.string.ok in the dialog shown most recently.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
    }

    @Test
    public void aPrivateMessageListsItsSenderAndATapOpensTheChat() throws Exception {
        ListView list = conversationsOfBob();
        // Ann's conversation is the only one, so it is row 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = next(main);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1000001", chat.getStringExtra("toUId"));
        // The chat is started with needRefresh set to 1.
        assertEquals(1, chat.getIntExtra("needRefresh", 0));
    }

    @Test
    public void aLongPressDeletesTheConversationAfterConfirming() throws Exception {
        ListView list = conversationsOfBob();
        // Calls row 0's long-click listener directly instead of simulating a press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        waitFor(() -> withText(list, "Ann") == null);
        // No messages from Ann remain when queried with the arguments 1 and 20.
        assertEquals(0, MessageManager.getInstance(main).getMessageListByFrom("1000001", 1, 20).size());
    }

    @Test
    public void clearingMarksEveryNoticeReadAndTheRowShowsNoCount() throws Exception {
        ListView list = conversationsOfBob();
        assertEquals(1, NoticeManager.getInstance(main).getUnReadNoticeCount("1000002"));
        // Ann's row shows the unread count of 1.
        assertTrue(withText(list, "1").isShown());
        main.findViewById(R.id.clear_text).performClick();
        confirm();
        assertEquals(0, NoticeManager.getInstance(main).getUnReadNoticeCount("1000002"));
        // paopao is the row's count bubble; it hides once the count reaches zero.
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.paopao).isShown());
    }

    @Test
    public void theFriendsButtonOpensTheFriendsScreen() throws Exception {
        conversationsOfBob();
        main.findViewById(R.id.friend_text).performClick();
        Intent friends = next(main);
        assertEquals(MyFollowActivity.class.getName(), friends.getComponent().getClassName());
        // The friends screen is opened with type 0.
        assertEquals(0, friends.getIntExtra("type", -1));
    }
}
