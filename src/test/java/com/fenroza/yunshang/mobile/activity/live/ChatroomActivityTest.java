/*
 * Robolectric tests of ChatroomActivity that drive the room from both sides: taps on its views,
 * and calls into UnityMessage. enter signs the players in only once per test, guarded by annToken,
 * and builds a new activity into room; a second call in the same test opens the room again with
 * other extras. MicService calls made with Ann's token read the server's view of the mics, and
 * UnityPlayer.MESSAGES records what the activity sends to Unity. say clears that record before
 * sending, so it returns only what its own send produced.
 */
package com.fenroza.yunshang.mobile.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.message.ChatActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live mic room, entered as BaseActivity.goScene starts it for one of its live room ids; Unity's part is played through UnityMessage. */
@RunWith(RobolectricTestRunner.class)
public class ChatroomActivityTest extends ScreenTest {
    /**
     * The room id put in the scene extra and passed to every MicService call.
     */
    private static final String ROOM = "9007201";
    /**
     * The activity built by the latest enter.
     */
    private ChatroomActivity room;
    /**
     * Kept apart because token is replaced when Bob signs in. It also marks that sign-in is done,
     * so a second enter skips it.
     */
    private String annToken;

    /** Ann (1000001) and Bob (1000002) play; Bob, signed in last, enters the room with the extras goScene puts. */
    private void enter(boolean annOnMic1, boolean forbidTalk) throws Exception {
        if (annToken == null) {
            signIn("13800000001", "Ann");
            // token holds the last signed-in player's token, so it must be copied before Bob signs
            // in.
            annToken = token;
            if (annOnMic1) {
                // Puts Ann on mic 1 on the server before the room opens, so the room loads her in
                // slot 1.
                MicService.oprMic(annToken, "Ann", ROOM, 1, 0);
            }
            // Bob is signed in last, so he is the user who enters the room.
            signIn("13800000002", "Bob");
        }
        // The scene carries ROOM as its id and "Live hall" as the title the room shows.
        InfoScene scene = new InfoScene();
        scene.setId(ROOM);
        scene.setName("Live hall");
        Intent intent = new Intent(app, ChatroomActivity.class).putExtra("scene", scene).putExtra("password", "")
                .putExtra("isForbidTalk", forbidTalk);
        room = Robolectric.buildActivity(ChatroomActivity.class, intent).setup().get();
        // The mic holders have come from the server once slot 2 (empty in every test here) is hidden.
        View slot2 = room.findViewById(R.id.surfaceViewRelative2);
        waitFor(() -> slot2.getVisibility() != View.VISIBLE);
    }

    /** Taps a view and then the item of the popup it opened. */
    private void choose(int id, String item) {
        // Finds the popup item by its text, so the item's label must match exactly.
        room.findViewById(id).performClick();
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), item);
    }

    /** Who the server has on mic 1 ("" for nobody). */
    private String onMic1() throws Exception {
        JSONObject mics = new JSONObject(MicService.getMicUser(annToken, ROOM, 0));
        // Returns the nickname of the mic_1 entry, or "" when the server has nobody in that slot.
        return mics.has("mic_1") ? mics.getJSONObject("mic_1").optString("nickname") : "";
    }

    private String say(String text) {
        ((EditText) room.findViewById(R.id.embedded_text_editor)).setText(text);
        // Clearing first leaves only the messages caused by this send.
        UnityPlayer.MESSAGES.clear();
        room.findViewById(R.id.audio_chat_bar_new_send).performClick();
        // The whole list is returned as one string so callers can search it for a prefix or a
        // name.
        return UnityPlayer.MESSAGES.toString();
    }

    @Test
    public void enteringJoinsTheRoomInUnityAndOpensTheMicHoldersMenuFromTheirMic() throws Exception {
        enter(true, false);
        // The room entry is passed to Unity as jumpSence followed by the room id.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/jumpSence/" + ROOM));
        assertEquals("Live hall", ((TextView) room.findViewById(R.id.txt_roomtype)).getText().toString());
        // Ann is on mic 1, so slot 1 shows.
        assertEquals(View.VISIBLE, room.findViewById(R.id.surfaceViewRelative1).getVisibility());
        // Tapping Ann's mic opens the holder's menu, and its 个人主页 item opens her home page.
        choose(R.id.auido_chat_bar_mic_1, "个人主页");
        Intent home = next(room);
        assertEquals(PersonalHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1000001", home.getStringExtra("userid"));
    }

    @Test
    public void aPublicMessageGoesToUnityUnlessTalkIsForbidden() throws Exception {
        enter(false, false);
        String sent = say("hello all");
        // The assert message is the sent text itself, so a failure shows what was actually sent.
        assertTrue(sent, sent.contains("BaseData/sendPubMsg/") && sent.contains("hello all") && sent.contains("Bob"));
        // The input box is emptied after a successful send.
        assertEquals("", ((EditText) room.findViewById(R.id.embedded_text_editor)).getText().toString());
        // The input box shows only with the input panel; a tap on it there opens no mic menu.
        View input = room.findViewById(R.id.embedded_text_editor);
        assertFalse(input.isShown());
        room.findViewById(R.id.audio_chat_bar_new_emotion).performClick();
        assertTrue(input.isShown());
        input.performClick();
        assertNull(shadowOf(app).getLatestPopupWindow());

        // annToken is already set, so this only builds a new room with talk forbidden.
        enter(false, true);
        assertFalse(say("hello all").contains("sendPubMsg"));
        // Instead of sending, the room shows the voice_revoked_toast text.
        assertEquals(room.getString(R.string.voice_revoked_toast), toast());
    }

    @Test
    public void publicMessagesFromUnityAreListedInTurnMineUnderMe() throws Exception {
        enter(false, false);
        ListView hall = (ListView) room.findViewById(R.id.char_bar_new_listview);
        // Ann's message is received first, then Bob's, so they appear in that order.
        UnityMessage.receivePubMsg(-1, 1000001, "hi there", "Ann", "", "da", 1, 0);
        UnityMessage.receivePubMsg(-1, 1000002, "hi Ann", "Bob", "", "da", 1, 0);
        // Waiting for the later message means both are listed.
        waitFor(() -> withText(hall, "hi Ann") != null);
        ChatMsgEntity first = (ChatMsgEntity) hall.getAdapter().getItem(0);
        assertEquals("Ann: hi there", first.getName() + ": " + first.getText());
        // Bob's own message is listed under R.string.me rather than under his name.
        assertEquals(room.getString(R.string.me), ((ChatMsgEntity) hall.getAdapter().getItem(1)).getName());
    }

    @Test
    public void theAudienceBarCountsWhoComesAndGoes() throws Exception {
        enter(false, false);
        TextView count = (TextView) room.findViewById(R.id.txt_usernum);
        UnityMessage.getRoomUserList("[{\"user_id\":1000001,\"nickname\":\"Ann\"}]");
        // A list holding only Ann makes the bar show 2, that is Ann plus Bob.
        waitFor(() -> "2".equals(count.getText().toString()));
        // A list sent again counts anew.
        UnityMessage.getRoomUserList("[{\"user_id\":1000001,\"nickname\":\"Ann\"}]");
        // Cid comes in, so the count goes from 2 to 3; his leaving brings it back to 2.
        UnityMessage.userInRoom(1000003, "Cid", 1, 0, 0, 0, 0, 1, "");
        waitFor(() -> "3".equals(count.getText().toString()));
        UnityMessage.userOutRoom(1000003, 0, "");
        waitFor(() -> "2".equals(count.getText().toString()));
        // Ann is still shown in the audience bar.
        assertNotNull(withText(room.findViewById(R.id.audio_chat_bar_new_user_online), "Ann"));
    }

    @Test
    public void someoneTakingOrLeavingAMicIsAnnounced() throws Exception {
        enter(false, false);
        // With 6 in the sixth argument, the room announces Ann joining mic 1 and shows slot 1.
        UnityMessage.oprMic(1000001, "Ann", 1, 6, 0, 0, 0, 1, 0);
        waitFor(() -> toast() != null && toast().equals("Ann" + room.getString(R.string.in_mic)));
        assertEquals(View.VISIBLE, room.findViewById(R.id.surfaceViewRelative1).getVisibility());
        // With 7 in that argument, she leaves: the out_mic toast shows and slot 1 is gone.
        UnityMessage.oprMic(1000001, "Ann", 1, 7, 0, 0, 0, 1, 0);
        waitFor(() -> toast().equals("Ann" + room.getString(R.string.out_mic)));
        assertEquals(View.GONE, room.findViewById(R.id.surfaceViewRelative1).getVisibility());
    }

    @Test
    public void takingAMicKeepsMeInTheRoomUntilILeaveIt() throws Exception {
        enter(false, false);
        // Bob takes mic 1 from its menu, and the server then reports him there.
        choose(R.id.auido_chat_bar_mic_1, room.getString(R.string.go_mic));
        waitFor(() -> "Bob".equals(onMic1()));
        // Leaving is refused while he holds a mic: a toast explains why and the activity keeps
        // running.
        room.findViewById(R.id.bar_back).performClick();
        assertEquals(room.getString(R.string.quit_after_down_mic), toast());
        assertFalse(room.isFinishing());

        choose(R.id.auido_chat_bar_mic_1, room.getString(R.string.off_mic));
        waitFor(() -> "".equals(onMic1()));
        // Going back up within 30 s is refused.
        choose(R.id.auido_chat_bar_mic_2, room.getString(R.string.go_mic));
        // Only the start of the toast is compared, since it may carry more text after
        // frequent_mic.
        assertTrue(toast(), toast().startsWith(room.getString(R.string.frequent_mic)));
        room.findViewById(R.id.bar_back).performClick();
        // Once off the mic, back tells Unity to jump to scene 0 and finishes the activity.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/jumpSence/0"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void aGiftForTheMicHolderGoesToUnity() throws Exception {
        // Gift 12, Rose, costs 10 gold each: sending 2 takes 20 gold, as the last assert checks.
        backend.addGift("12", "Rose", 10, 0);
        enter(true, false);
        // Bob's gold before the gift is read from the locally saved user.
        int before = BaseLoginUtil.readUser(room).getGold();
        room.findViewById(R.id.live_send_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // The receiver defaults to Ann, who holds mic 1.
        assertEquals("Ann", ((TextView) gifts.findViewById(R.id.send_to_edit)).getText().toString());
        ViewPager pages = gifts.findViewById(R.id.vPager);
        // The gift pages are filled later, so the test waits for the first page.
        waitFor(() -> pages.getChildCount() > 0);
        GridView grid = pages.getChildAt(0).findViewById(R.id.gridview);
        // Picks the first gift cell, which is Rose, the only gift added.
        grid.performItemClick(grid, 0, 0);
        ((EditText) gifts.findViewById(R.id.et_num_in)).setText("2");
        gifts.findViewById(R.id.send_gift_btn).performClick();
        waitFor(() -> UnityPlayer.MESSAGES.toString().contains("BaseData/sendGift/"));
        // The last message to Unity is the gift; its JSON follows the sendGift prefix.
        JSONObject gift = new JSONObject(UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1).substring("BaseData/sendGift/".length()));
        assertEquals("1000001", gift.getString("player_id"));
        assertEquals("12", gift.getString("sp_id"));
        assertEquals("2", gift.getString("amount"));
        // 2 × 10 = 20 gold has been taken from Bob.
        assertEquals(before - 20, BaseLoginUtil.readUser(room).getGold());
    }

    @Test
    public void aGiftGoesToTheReceiverPickedFromTheList() throws Exception {
        backend.addGift("12", "Rose", 10, 0);
        enter(true, false);
        // Cid takes mic 2, so the receiver list now has a second mic holder.
        UnityMessage.oprMic(1000003, "Cid", 2, 6, 0, 0, 0, 1, 0);
        waitFor(() -> room.findViewById(R.id.surfaceViewRelative2).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.live_send_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        gifts.findViewById(R.id.send_to_in).performClick();
        ListView receivers = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gm_list_group);
        // Row 1 of the receiver list is built directly to read its text, which must be Cid.
        View cid = receivers.getAdapter().getView(1, null, receivers);
        assertEquals("Cid", ((TextView) cid.findViewById(R.id.group_text)).getText().toString());
        // Picking Cid's row fills the receiver field with his name.
        receivers.performItemClick(cid, 1, 1);
        assertEquals("Cid", ((TextView) gifts.findViewById(R.id.send_to_edit)).getText().toString());
        ViewPager pages = gifts.findViewById(R.id.vPager);
        waitFor(() -> pages.getChildCount() > 0);
        GridView grid = pages.getChildAt(0).findViewById(R.id.gridview);
        grid.performItemClick(grid, 0, 0);
        ((EditText) gifts.findViewById(R.id.et_num_in)).setText("1");
        gifts.findViewById(R.id.send_gift_btn).performClick();
        waitFor(() -> UnityPlayer.MESSAGES.toString().contains("BaseData/sendGift/"));
        String sent = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        // The gift is addressed to Cid's id, not to Ann on mic 1.
        assertEquals("1000003", new JSONObject(sent.substring("BaseData/sendGift/".length())).getString("player_id"));
    }

    @Test
    public void aGiftToAMicHolderIsShown() throws Exception {
        enter(false, false);
        // Cid gives Ann a Rose, and the room's gift area then lists Cid.
        UnityMessage.sendGiftToMicUser(1000003, "Cid", 1000001, "Ann", "12", "Rose", 0, 0, 9, 0);
        waitFor(() -> withText(room.findViewById(R.id.gift_con), "Cid") != null);
    }

    @Test
    public void theAudiencesMenuFollowsAndOpensTheirChatHomePageAndSendsThemAnItem() throws Exception {
        enter(false, false);
        // Bob owns 3 of item 7, which the last step sends.
        backend.giveItem(1000002, "7", "cs4", "horn", 3);
        UnityMessage.getRoomUserList("[{\"user_id\":1000001,\"nickname\":\"Ann\"}]");
        HorizontalListView audience = (HorizontalListView) room.findViewById(R.id.audio_chat_bar_new_user_online);
        // The audience holds Bob and Ann; position 1 is the one tapped as Ann.
        waitFor(() -> audience.getAdapter().getCount() == 2);
        // The menu is opened again before each of the four actions.
        audience.performItemClick(audience, 1, 1);
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "加关注");
        // The follow has reached the server once Bob's friends of type 2 include Ann's id.
        waitFor(() -> call("/friend/get_all_friends", 0, "type", "2").toString().contains("1000001"));
        audience.performItemClick(audience, 1, 1);
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "私聊");
        Intent chat = next(room);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1000001", chat.getStringExtra("toUId"));
        assertEquals("Ann", chat.getStringExtra("nickName"));
        audience.performItemClick(audience, 1, 1);
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "个人主页");
        Intent home = next(room);
        assertEquals(PersonalHomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1000001", home.getStringExtra("userid"));
        audience.performItemClick(audience, 1, 1);
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), "赠送物品");
        View parcel = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView bag = parcel.findViewById(R.id.bag_list);
        // The bag row for the item shows its count of 3 once it has loaded.
        waitFor(() -> withText(bag.getAdapter().getView(0, null, bag), "3") != null);
        ((ViewGroup) bag.getAdapter().getView(0, null, bag)).getChildAt(0).performClick();
        parcel.findViewById(R.id.btn_dialog_send).performClick();
        String sent = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        // Unity gets a sendDHL message naming item 7 and addressed to Ann's id.
        assertTrue(sent, sent.startsWith("BaseData/sendDHL/") && sent.contains("\"items\":[7]") && sent.contains("\"to\":1000001"));
    }

    @Test
    public void shareOffersAnInviteText() throws Exception {
        enter(false, false);
        room.findViewById(R.id.live_share).performClick();
        Intent chooser = next(room);
        // Share starts a chooser that wraps an ACTION_SEND intent with a non-empty text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }
}
