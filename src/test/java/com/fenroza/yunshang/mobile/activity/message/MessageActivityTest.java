/*
 * Exercises MessageActivity as a private chat (type 12), the system chat (type 11 with peer 1) and
 * a gang chat (type 13), against the session's backend. chat() opens the screen with the extras
 * the friends list uses. sent() searches the Unity message log for one entry that contains every
 * given fragment. Outgoing traffic is verified through that log and through MessageManager's
 * stored history. Incoming traffic is simulated with UnityMessage's receive methods and by idling
 * the main looper. Several tests reopen the chat to see what it loads back from the store.
 */
package com.fenroza.yunshang.mobile.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private Session session;
    private String bob;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        bob = session.signUp("13800000002", "Bob", false).getUserId();
        // chat() reads session.me, so the local user signs up after the peer and before any chat
        // opens.
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    /** The chat with a peer as FragmentFriends.toChatWithUser opens it. */
    private MessageActivity chat(String peer, int type) {
        Intent intent = new Intent(session.app, MessageActivity.class).putExtra("toUId", peer).putExtra("nickName", "Bob")
                .putExtra("userId", session.me.getUserId()).putExtra("type", type);
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    private static int rows(MessageActivity chat) {
        // Counts the adapter's items rather than laid-out views, so no layout pass is needed.
        return chat.rvMatchMsg.getAdapter().getItemCount();
    }

    /**
     * True only if one single logged message holds every part. For example, with parts "a" and
     * "b", a log of ["a", "b"] gives false and a log of ["ab"] gives true. With no parts it is
     * true as soon as anything has been logged.
     */
    private static boolean sent(String... parts) {
        for (String message : UnityPlayer.MESSAGES) {
            boolean all = true;
            for (String part : parts) {
                all &= message.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedMessageIsSentShownAndFoundAgainInTheHistory() throws Exception {
        MessageActivity chat = chat(bob, 12);
        chat.editChatMsg.setText("see you at noon");
        chat.tvSend.performClick();
        // The receiver_id fragment ties the send to the peer's id and not just to its text.
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "see you at noon", "\"receiver_id\":" + bob)));
        assertEquals(1, rows(chat));
        MessageManager store = MessageManager.getInstance(session.app);
        // The history is written asynchronously, so the first page of 10 is polled until it holds
        // the message.
        assertTrue(Session.until(() -> store.getMessageListByFrom(bob, 1, 10).size() == 1));
        // A fresh chat must load exactly the one stored message. The stored text is compared only
        // in that case; otherwise null fails the assertion.
        assertEquals("see you at noon", rows(chat(bob, 12)) == 1 ? store.getMessageListByFrom(bob, 1, 10).get(0).getContent() : null);
    }

    @Test
    public void aMessageSentWithoutANetworkStaysMarkedFailed() throws Exception {
        MessageActivity chat = chat(bob, 12);
        // A null active network takes the device offline after the chat has already opened.
        shadowOf((ConnectivityManager) session.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chat.editChatMsg.setText("are you there");
        chat.tvSend.performClick();
        // The send is still logged while offline.
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "are you there")));
        MessageManager store = MessageManager.getInstance(session.app);
        // The stored row must reach status 2, which this test treats as failed.
        assertTrue(Session.until(() -> store.getMessageListByFrom(bob, 1, 10).get(0).getMsgStatus() == 2));
    }

    @Test
    public void aChosenVideoIsUploadedAsItIs() throws Exception {
        assertTrue(session.sendsAChosenVideoAsItIs(chat(bob, 12)));
    }

    @Test
    public void aPhotoAndAVideoSentTogetherGoOutEachAsItself() throws Exception {
        MessageActivity chat = chat(bob, 12);
        assertTrue(session.sendsAPhotoAndAVideoEachAsItself(chat));
        assertEquals(2, rows(chat));
    }

    @Test
    public void aOneKeyPhraseTappedIsSentToThePeer() throws Exception {
        MessageActivity activity = chat(bob, 12);
        activity.rlOneKeySend.performClick();
        // Idling for a second lets the panel's fragments attach and create their views before
        // getView() is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel's third page is OneKeySendFragment.
        ListView phrases = (ListView) activity.emotionFragments.get(2).getView();
        // The first phrase is tapped, and its text is expected in the send below.
        phrases.performItemClick(phrases, 0, 0);
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", bob, "你好！")));
    }

    @Test
    public void aFacePickedFromThePanelGoesOutWithTheText() throws Exception {
        MessageActivity chat = chat(bob, 12);
        chat.imgEmoji.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The face page is a ViewPager, and its first child is the grid of faces.
        GridView faces = (GridView) ((ViewPager) chat.emotionFragments.get(0).getView()).getChildAt(0);
        faces.performItemClick(faces, 0, 0);
        String face = chat.editChatMsg.getText().toString();
        // A picked face is written into the field as a code that starts with "[". The field's text
        // is the assertion message if that fails.
        assertTrue(face, face.startsWith("["));
        chat.tvSend.performClick();
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", face)));
    }

    @Test
    public void aMessageFromThePeerShowsInTheOpenChatAndOneFromAnotherDoesNot() throws Exception {
        MessageActivity chat = chat(bob, 12);
        int me = Integer.parseInt(session.me.getUserId());
        UnityMessage.receivePriMsg(Integer.parseInt(bob), me, "are you there?", "Bob", "2026-02-01 10:00:01", 0);
        // A second message comes from an id that is not the peer, so the open chat has to filter
        // it out.
        UnityMessage.receivePriMsg(1000009, me, "hello stranger", "Cy", "2026-02-01 10:00:02", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // One row proves that only the peer's message was added.
        assertEquals(1, rows(chat));
        assertEquals("are you there?", ((com.fenroza.yunshang.mobile.conversation.adapter.ChatAdapter) chat.rvMatchMsg.getAdapter()).getItem(0).getContent());
    }

    /**
     * Each call opens a new chat, so a second call sees user data saved after the first.
     */
    private GridView giftPanel() {
        MessageActivity chat = chat(bob, 12);
        chat.rlGiftCommon.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (GridView) chat.emotionFragments.get(1).getView();
    }

    @Test
    public void aGiftAboveMyGoldOffersRechargeAndOneWithinItIsSent() throws Exception {
        // The gift's id 12 comes back in the sent payload as "Rose,12.svga".
        session.backend.addGift("12", "Rose", 50, 0);
        GridView gifts = giftPanel();
        assertTrue(Session.until(() -> gifts.getAdapter().getCount() == 1));
        gifts.performItemClick(gifts, 0, 0);
        // The recharge choice must be tapped and must open the payment screen.
        assertTrue(Session.tap("去充值"));
        assertEquals(PersonalPaymentActivity.class.getName(), shadowOf(session.app).getNextStartedActivity().getComponent().getClassName());

        // The gold is raised and saved before a new panel is opened, so the same gift now goes
        // out.
        session.me.setGold(80);
        BaseLoginUtil.saveUser(session.app, session.me);
        GridView again = giftPanel();
        assertTrue(Session.until(() -> again.getAdapter().getCount() == 1));
        again.performItemClick(again, 0, 0);
        // The gift goes out as a private message with msgType 2.
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "\"msgType\":2", "Rose,12.svga")));
    }

    @Test
    public void theSystemChatsClearButtonEmptiesItsNotices() throws Exception {
        // Peer "1" with type 11 opens the system chat.
        MessageActivity chat = chat("1", 11);
        // The notice is stored first. The chat is then reopened so that it loads the stored
        // notice.
        UnityMessage.systemPriMsg(1, Integer.parseInt(session.me.getUserId()), "welcome", "system", "2026-02-01 11:00:00", 0);
        MessageManager store = MessageManager.getInstance(session.app);
        assertTrue(Session.until(() -> store.getMessageListByFrom("1", 1, 10).size() == 1));
        chat = chat("1", 11);
        assertEquals(1, rows(chat));
        // In the system chat the title's right button clears the chat, after a confirmation.
        chat.titleRight.performClick();
        assertTrue(Session.tap("确定"));
        assertEquals(0, rows(chat));
        assertEquals(0, store.getMessageListByFrom("1", 1, 10).size());
        // Clearing also resets the unread count for notice type 2.
        assertEquals(0, NoticeManager.getInstance(session.app).getUnReadNoticeCountByType(2));
    }

    @Test
    public void theGangChatShowsGangMessagesAndSendsToTheGang() throws Exception {
        // TabNoticeList opens a gang conversation with type 13 and the last sender.
        MessageActivity chat = chat(bob, 13);
        // A gang message from the peer (gang id 77) must appear in a chat opened with type 13.
        UnityMessage.receiveGangMsg(Integer.parseInt(bob), 77, "gang meets tonight", "Bob", "Wolves", "2026-02-01 12:00:00", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(chat));
        chat.editChatMsg.setText("I will come");
        chat.tvSend.performClick();
        // In a gang chat the reply goes out as sendGangMsg instead of sendPriMsg.
        assertTrue(Session.until(() -> sent("BaseData/sendGangMsg/", "I will come")));
    }

    @Test
    public void aLongPressedMessageCanBeDeleted() throws Exception {
        // This first chat is opened before the message arrives. The chat opened afterwards reads
        // the message from the store.
        chat(bob, 12);
        UnityMessage.receivePriMsg(Integer.parseInt(bob), Integer.parseInt(session.me.getUserId()), "delete me", "Bob", "2026-02-01 13:00:00", 0);
        MessageManager store = MessageManager.getInstance(session.app);
        assertTrue(Session.until(() -> store.getMessageListByFrom(bob, 1, 10).size() == 1));
        MessageActivity chat = chat(bob, 12);
        // Robolectric does not lay out RecyclerView children by itself. Measuring and laying out
        // creates the view holder for position 0, which can then be long-pressed.
        chat.rvMatchMsg.measure(0, 0);
        chat.rvMatchMsg.layout(0, 0, 480, 800);
        chat.rvMatchMsg.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_content).performLongClick();
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Option 1 of the long-press dialog is the delete that the test name expects. It must
        // empty both the list and the store.
        options.performItemClick(options, 1, 1);
        assertEquals(0, rows(chat));
        assertEquals(0, store.getMessageListByFrom(bob, 1, 10).size());
    }

    @Test
    public void theParcelButtonSendsGoldToThePeer() throws Exception {
        session.me.setGold(100);
        BaseLoginUtil.saveUser(session.app, session.me);
        // In a private chat the title's right button opens the parcel popup.
        chat(bob, 12).titleRight.performClick();
        View parcel = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ((EditText) parcel.findViewById(R.id.express_gold)).setText("30");
        parcel.findViewById(R.id.btn_dialog_send).performClick();
        // This is checked right after the click, without polling: 30 of the 100 saved gold go to
        // the peer.
        assertTrue(sent("BaseData/sendDHL/", "\"gold\":30", "\"to\":" + bob));
    }

    private static String amount(View cell) {
        // The count shown on a bag or send cell. Blank means the cell is empty.
        return ((TextView) cell.findViewById(R.id.tv_position)).getText().toString();
    }

    @Test
    public void anItemPutInTheParcelsSendRowGoesBackToTheBagWhenTapped() throws Exception {
        // The user is given a stack of 3 of item "7".
        session.backend.giveItem(Integer.parseInt(session.me.getUserId()), "7", "cs4", "horn", 3);
        chat(bob, 12).titleRight.performClick();
        View parcel = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ListView bag = parcel.findViewById(R.id.bag_list);
        AdapterView<?> send = parcel.findViewById(R.id.item_list);
        // The bag loads asynchronously, so it is polled until the first cell shows 3.
        assertTrue(Session.until(() -> "3".equals(amount(bag.getAdapter().getView(0, null, bag)))));
        ((ViewGroup) bag.getAdapter().getView(0, null, bag)).getChildAt(0).performClick();
        // Tapping the bag cell moves the whole stack of 3 to the send row and leaves the bag cell
        // blank.
        assertEquals("", amount(bag.getAdapter().getView(0, null, bag)));
        View placed = send.getAdapter().getView(0, null, send);
        assertEquals("3", amount(placed));
        // Tapping the placed icon moves the 3 back, which empties the send row again.
        placed.findViewById(R.id.icon).performClick();
        assertEquals("", amount(send.getAdapter().getView(0, null, send)));
        assertEquals("3", amount(bag.getAdapter().getView(0, null, bag)));
    }

    @Test
    public void aPickedPhotoIsUploadedAndItsAddressSent() throws Exception {
        // A real JPEG gives the picker result a decodable file behind its Uri.
        File photo = new File(session.app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MessageActivity chat = chat(bob, 12);
        chat.rl_photo.performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // msgType 1 together with a screenshot_file address shows that the upload finished before
        // the send.
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "\"msgType\":1", "screenshot_file/")));
    }
}
