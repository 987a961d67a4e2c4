/*
 * Drives the room screen against the backend that Session starts. In each test, Ann signs up and
 * owns a room named Lakeside, and a second account is logged in. The test then enters a room
 * through enter(), which builds the activity with the extras the room list would give. Unity's
 * side is played by calling UnityMessage's receivers directly, and what the app tells Unity is
 * read back from UnityPlayer.MESSAGES through sent(). Server state is checked with the app's
 * service calls or raw form posts, and later effects are awaited with Session.until or
 * untilAnswered, which pump the main looper. The teardown's Session.close stops the backend and
 * resets the shared statics between tests.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.activity.ExpressMessageActivity;
import com.fenroza.yunshang.mobile.activity.message.HornEditActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandPaymentActivity;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.HttpRequest;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.service.ExpressReceiver;
import com.fenroza.yunshang.mobile.message.service.FollowService;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.message.service.TaskService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.ReceiveAwardsDialog;
import com.fenroza.yunshang.mobile.widget.ReceiveExpressDialog;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.fenroza.yunshang.mobile.widget.ReceiveGiftDialog;
import com.fenroza.yunshang.mobile.widget.UserInfoDialog;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room screen, entered as BaseActivity.goScene starts it; Unity's part is played through UnityMessage. */
@RunWith(RobolectricTestRunner.class)
public class PublicSceneActivityTest {
    /**
     * Holds the backend, the logged-in user and the last token for one test; it is created in
     * logIn and closed in close.
     */
    private Session session;
    /**
     * Ann's user id as a number, passed to Unity messages and used as the id to ban, follow,
     * search or put on a mic.
     */
    private int ann;
    /**
     * room starts as Ann's Lakeside id. Tests that need the player to own the room reassign it
     * before enter(), which looks up whatever id room holds at that moment.
     */
    private String annToken, room;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        // signUp overwrites session.token, so Ann's token is copied on the next line before
        // anything else signs up.
        ann = Integer.parseInt(session.signUp("13800000002", "Ann", false).getUserId());
        annToken = session.token;
        // Created with Ann's token, so Ann is the owner the Load message must report.
        room = Session.room(annToken, "Lakeside", "");
        // Signed up last, so this account is the one saved as logged in, and session.token ends as
        // its token.
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    /** Enters the room as the room list gives it, with the extras goScene puts. */
    @SuppressWarnings("unchecked")
    private PublicSceneActivity enter() throws Exception {
        // The loop keeps the last listed scene whose id equals room. scene stays null when the
        // list lacks it.
        InfoScene scene = null;
        // The list is fetched as the logged-in account, so the scene carries the fields the list
        // endpoint returns, as a tap in the list would.
        for (InfoScene listed : (List<InfoScene>) LiveService.getRoomList("0", session.token).get("roomList")) {
            scene = listed.getId().equals(room) ? listed : scene;
        }
        Intent intent = new Intent(session.app, PublicSceneActivity.class).putExtra("scene", scene).putExtra("password", "")
                .putExtra("isForbidTalk", false);
        // setup() runs create, start and resume; the idle after it runs whatever those steps
        // posted to the main looper.
        PublicSceneActivity activity = Robolectric.buildActivity(PublicSceneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * True when at least one message sent to Unity contains every part. The parts must all be in
     * that same message but may appear in any order.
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

    /**
     * Checking the channel's radio button first decides where the send button routes the typed
     * text.
     */
    private static void say(PublicSceneActivity room, int channel, String text) {
        ((RadioButton) room.findViewById(channel)).setChecked(true);
        ((EditText) room.findViewById(R.id.embedded_text_editor)).setText(text);
        room.findViewById(R.id.audio_chat_bar_new_send).performClick();
    }

    @Test
    public void enteringTellsUnityWhichRoomToLoadAndShowsItsHistory() throws Exception {
        PublicSceneActivity first = enter();
        assertEquals("Lakeside", ((TextView) first.findViewById(R.id.txt_room_name)).getText().toString());
        // The Load message must name this room's id as sid and Ann, the owner, as room_ownerid.
        assertTrue(Session.until(() -> sent("BaseData/Load/", "\"sid\":\"" + room + "\"", "\"room_ownerid\":" + ann)));
        // Unity delivers a hall message from Ann. A second enter() below shows it, so it outlives
        // the first activity's in-memory list.
        UnityMessage.receivePubMsg(-1, ann, "hello all", "Ann", "", "da", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView hall = (ListView) enter().findViewById(R.id.char_bar_new_listview);
        // A fresh activity fills its hall list asynchronously, hence the wait for the single item.
        assertTrue(Session.until(() -> hall.getAdapter().getCount() == 1));
        assertEquals("hello all", ((ChatMsgEntity) hall.getAdapter().getItem(0)).getText());
    }

    @Test
    public void unityShowsAndHidesTheRoomsControls() throws Exception {
        PublicSceneActivity activity = enter();
        View back = activity.findViewById(R.id.bar_back);
        // Argument 0 shows the back bar and 1 hides it. Each idle runs the visibility change the
        // call posts to the main thread.
        UnityMessage.controlRoomUIShow(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        UnityMessage.controlRoomUIShow(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void hallChatGoesToUnityUnlessIAmMuted() throws Exception {
        PublicSceneActivity activity = enter();
        // radioButton2 is the channel the hall test uses. sent is checked at once, so the send
        // reaches UnityPlayer.MESSAGES within the click.
        say(activity, R.id.radioButton2, "hi hall");
        assertTrue(sent("BaseData/sendPubMsg/", "hi hall"));
        // Unity reports that Ann muted this account. The next hall send must be dropped, and the
        // voice_revoked_toast shown instead.
        UnityMessage.userForbidSpeak(0, ann, "Ann", Integer.parseInt(session.me.getUserId()), "me", 5, 2);
        shadowOf(Looper.getMainLooper()).idle();
        say(activity, R.id.radioButton2, "still here?");
        assertFalse(sent("still here?"));
        assertEquals(activity.getString(R.string.voice_revoked_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorldBroadcastWithoutAHornOffersToBuyHornsForGoldAndWithOneUsesIt() throws Exception {
        session.backend.setGold(Integer.parseInt(session.me.getUserId()), 100);
        PublicSceneActivity activity = enter();
        // With no horn, the world channel send opens a buy offer instead of sending. to_buy opens
        // the purchase, '+' adds one to the count so two are bought, and buy submits.
        say(activity, R.id.landButton, "hello world");
        assertTrue(Session.tap(activity.getString(R.string.to_buy)));
        assertTrue(Session.tap("+"));
        assertTrue(Session.tap(activity.getString(R.string.buy)));
        // The purchase runs as an AsyncTask. Draining the queue first makes the server read below
        // see its result.
        Screens.drainAsyncTasks();
        // Logging in again returns the account as the server stores it, with its horn count and
        // gold.
        JSONObject account = new JSONObject((String) LoginService.loginLive("13800000001", "secret", "0", "").get("result"));
        assertEquals(2, account.getInt("land_horn_amount"));
        assertEquals(0, account.getJSONObject("user_self_info").getInt("gold"));
        UnityMessage.updateHornInfo("cs4", 2); // as Unity hears the new count from the server
        shadowOf(Looper.getMainLooper()).idle();
        say(activity, R.id.landButton, "hello world");
        assertTrue(sent("BaseData/sendLandMsg/", "hello world"));
        // The send used one of the two horns in the saved user, leaving 1.
        assertEquals(1, BaseLoginUtil.readUser(session.app).getLandHornAmount());

        activity.findViewById(R.id.chat_horn).performClick(); // no magic horn: 2800 gold for one
        assertTrue(Session.tap(activity.getString(R.string.to_buy)));
        assertTrue(Session.tap(activity.getString(R.string.buy)));
        // Waits for the latest dialog to show the backend's shortage text after the single-horn
        // buy is refused.
        assertTrue(Session.until(() -> Session.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "not enough gold: 2800 needed") != null));
        assertTrue(Session.tap(activity.getString(R.string.go_recharge)));
        // started() takes the next started intent, which must be the payment screen opened from
        // the shortage dialog.
        assertEquals(PersonalLandPaymentActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void roomNoticesFromUnityAreListedAndKept() throws Exception {
        PublicSceneActivity activity = enter();
        // The notice goes into the system list shown under radioButton3. A second enter() must
        // list it again, so it is kept beyond this activity.
        UnityMessage.receiveSysMsg("the room opens at eight");
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(R.id.radioButton3)).setChecked(true);
        ListView notices = (ListView) activity.findViewById(R.id.system_listview);
        assertEquals(1, notices.getAdapter().getCount());
        ListView again = (ListView) enter().findViewById(R.id.system_listview);
        assertTrue(Session.until(() -> again.getAdapter().getCount() == 1));
    }

    @Test
    public void aPrivateChatInTheRoomSendsAndReceives() throws Exception {
        PublicSceneActivity activity = enter();
        // Unity asks to chat with Ann, which must switch the channel to radioButton1 without any
        // tap.
        UnityMessage.toChatWithOther(ann, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());
        say(activity, R.id.radioButton1, "see you later");
        // The outgoing private message must carry Ann's id as receiver_id.
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "see you later", "\"receiver_id\":" + ann)));
        // Ann's reply from Unity, together with the line sent above, makes two entries in the
        // private list.
        UnityMessage.receivePriMsg(ann, Integer.parseInt(session.me.getUserId()), "ok!", "Ann", "2026-04-01 10:00:00", 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView chat = (ListView) activity.findViewById(R.id.chat_bar_new_private_listview);
        assertEquals(2, chat.getAdapter().getCount());
    }

    @Test
    public void aFacePickedFromThePanelGoesToTheHall() throws Exception {
        PublicSceneActivity activity = enter();
        // Opens the face panel. Its last child is taken as the pager of face grids, which fills
        // later, hence the wait.
        activity.findViewById(R.id.audio_chat_bar_new_emotion).performClick();
        ViewGroup panel = activity.findViewById(R.id.FaceRelativeLayout);
        ViewGroup pages = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        assertTrue(Session.until(() -> pages.getChildCount() > 0));
        GridView faces = (GridView) pages.getChildAt(0);
        // Clicking the first face puts its code in the editor. The assertion only checks that the
        // sent word starts with '['.
        faces.performItemClick(faces, 0, 0);
        activity.findViewById(R.id.audio_chat_bar_new_send).performClick();
        assertTrue(sent("BaseData/sendPubMsg/", "\"word\":\"["));
    }

    /**
     * Reads one mic slot from the server. A reply without the mic_<order> key is treated as an
     * empty slot, so callers can always read mic_users.
     */
    private JSONObject mic(int order) throws Exception {
        JSONObject mics = new JSONObject(MicService.getMicUser(session.token, room, order));
        return mics.has("mic_" + order) ? mics.getJSONObject("mic_" + order) : new JSONObject("{\"mic_users\":[]}");
    }

    /** Session.until for a check that asks the server: a check that throws counts as not yet. */
    private static boolean untilAnswered(Callable<Boolean> check) throws InterruptedException {
        // Wraps a server check for polling.
        return Session.until(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * The single-check form of untilAnswered's rule: true only when the slot holds exactly count
     * users, and any exception reads as false.
     */
    private boolean micHolders(int order, int count) {
        try {
            return mic(order).getJSONArray("mic_users").length() == count;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void membersAreListedAsTheyComeAndGoWithANoticeEachWay() throws Exception {
        PublicSceneActivity activity = enter();
        // Unity sends the member list with Ann, then Cy joins. The member adapter is expected to
        // hold three rows.
        UnityMessage.getRoomUserList("[{\"user_id\":" + ann + ",\"nickname\":\"Ann\",\"sex\":0,\"special_type\":0,"
                + "\"admin_level\":0,\"vip_type\":0,\"talk_box_color\":0,\"level\":3}]");
        UnityMessage.userInRoom(1000009, "Cy", 1, 0, 0, 0, 0, 2, "");
        shadowOf(Looper.getMainLooper()).idle();
        ListView members = activity.findViewById(R.id.scene_listView);
        assertEquals(3, members.getAdapter().getCount());
        // Cy leaving drops the list to two. The join and the leave each add a notice, so the
        // system list holds two.
        UnityMessage.userOutRoom(1000009, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, members.getAdapter().getCount());
        ((RadioButton) activity.findViewById(R.id.radioButton3)).setChecked(true);
        assertEquals(2, ((ListView) activity.findViewById(R.id.system_listview)).getAdapter().getCount());
    }

    @Test
    public void aQueuedUserTakesTheMicWhenUnityCallsAndLeavesIt() throws Exception {
        PublicSceneActivity activity = enter();
        int me = Integer.parseInt(session.me.getUserId());
        // Tapping mic 1 and then put_mic queues this account and sends sendPutMic for mic 1
        // straight away.
        activity.findViewById(R.id.auido_chat_bar_mic_1).performClick();
        activity.findViewById(R.id.put_mic_text).performClick();
        assertTrue(sent("BaseData/sendPutMic/1"));
        // Unity queues this account and calls it up. The get_mic dialog must be confirmed before
        // the server records one holder on mic 1.
        UnityMessage.addToMiclist(me, "me", 0, 1, 1, 0);
        UnityMessage.startToUseMic(me);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.tap(activity.getString(R.string.get_mic)));
        assertTrue(Session.until(() -> micHolders(1, 1)));
        // Unity confirms this account on mic 1. idleFor advances the looper clock two seconds, so
        // delayed posts run before leave_mic is tapped.
        UnityMessage.oprMic(me, "me", 1, 6, 0, 10, 0, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.leave_mic_text).performClick();
        // Leaving must empty mic 1 on the server.
        assertTrue(Session.until(() -> micHolders(1, 0)));
    }

    @Test
    public void theOwnersMicPanelSwitchesTheMicSetsItsTimeAndListsTheAdmins() throws Exception {
        // A room owned by the logged-in account, so enter() shows the owner's mic panel.
        room = Session.room(session.token, "Mine", "");
        PublicSceneActivity activity = enter();
        UnityMessage.controlRoomUIShow(2); // the room is shown: its mics are asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.room_usernum_container).performClick();
        Switch open = activity.findViewById(R.id.mic1_switch);
        assertTrue(Session.until(open::isChecked)); // a new room's mics are open
        open.performClick();
        // Switching the mic off must reach the server as is_open 0.
        assertTrue(untilAnswered(() -> mic(1).getInt("is_open") == 0));
        ((ViewGroup) activity.findViewById(R.id.mic1_time)).getChildAt(2).performClick();
        assertTrue(untilAnswered(() -> mic(1).getInt("mic_time") == 7));
        ListView admins = activity.findViewById(R.id.admin_listView);
        // The admin list loads asynchronously, and a new room's list is expected to hold one row.
        assertTrue(Session.until(() -> admins.getAdapter() != null && admins.getAdapter().getCount() == 1));
    }

    @Test
    public void aGiftToTheMicHolderGoesToUnityAndWhatTheyGetIsShown() throws Exception {
        // Gift 12 must exist on the backend for the gift grid to offer it as its first item.
        session.backend.addGift("12", "Rose", 10, 0);
        PublicSceneActivity activity = enter();
        // Ann is put on mic 1, so she is the one the gift view sends to.
        UnityMessage.oprMic(ann, "Ann", 1, 6, 0, 10, 0, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.send_gift_view1).performClick();
        ViewPager pages = activity.findViewById(R.id.vPager1);
        assertTrue(Session.until(() -> pages.getChildCount() > 0));
        GridView gifts = pages.getChildAt(0).findViewById(R.id.gridview);
        gifts.performItemClick(gifts, 0, 0);
        // The sendGift message must carry Ann's id as player_id and the gift's id as sp_id.
        assertTrue(Session.until(() -> sent("BaseData/sendGift/", "\"player_id\":\"" + ann, "\"sp_id\":\"12\"")));
        // Unity reports the gift from this account to Ann, which adds one item to the left gift
        // grid.
        UnityMessage.sendGiftToMicUser(Integer.parseInt(session.me.getUserId()), "me", ann, "Ann", "12", "Rose", 10, 0, 1, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((GridView) activity.findViewById(R.id.left_gift_view)).getAdapter().getCount());
    }

    @Test
    public void aUserUnityBlacklistsIsListedThereUntilUnityLiftsIt() throws Exception {
        PublicSceneActivity activity = enter();
        // Unity asks to ban Ann. The dialog must be confirmed with yes before she is added to
        // blackList.
        UnityMessage.banUser(ann);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.tap(activity.getString(R.string.yes)));
        assertTrue(Session.until(() -> activity.blackList.size() == 1));
        assertEquals(String.valueOf(ann), activity.blackList.get(0).getUserId());
        // cancelBanUser is checked without idling, so the removal happens within the call.
        UnityMessage.cancelBanUser(ann);
        assertTrue(activity.blackList.isEmpty());
    }

    @Test
    public void aVisitToAUsersHomeEntersTheirRoom() throws Exception {
        enter();
        // Ann's home is her room, so the intent that carries a scene must hold room's id.
        UnityMessage.visitToHome(ann);
        Intent[] next = new Intent[1];
        // Started intents without a scene extra are skipped until one with it appears.
        assertTrue(Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null && next[0].hasExtra("scene")));
        assertEquals(room, ((InfoScene) next[0].getSerializableExtra("scene")).getId());
    }

    /**
     * Each call consumes one started intent. It returns null when none appears within
     * Session.until's limit.
     */
    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void systemNoticesAreShownInTheRoomAndCanBeCleared() throws Exception {
        PublicSceneActivity activity = enter();
        // The message store is queried by the same from id, 1, that this call passes as its first
        // argument.
        UnityMessage.systemPriMsg(1, Integer.parseInt(session.me.getUserId()), "welcome to the lake", "system", "2026-04-02 09:00:00", 0);
        MessageManager store = MessageManager.getInstance(session.app);
        assertTrue(Session.until(() -> store.getMessageListByFrom("1", 1, 10).size() == 1));
        // The message icon lists the one stored notice. clear, confirmed with ok, must empty the
        // list at once.
        activity.findViewById(R.id.sys_message_image).performClick();
        ListView notices = activity.findViewById(R.id.message_list);
        assertEquals(1, notices.getAdapter().getCount());
        activity.findViewById(R.id.txt_clear).performClick();
        assertTrue(Session.tap(activity.getString(R.string.ok)));
        assertEquals(0, notices.getAdapter().getCount());
    }

    @Test
    public void theTaskPopupHandsOutTheRewardOfAFinishedTask() throws Exception {
        // The task is finished on the server before entering, so the popup lists it with a reward
        // to collect.
        TaskService.finishTask(session.token, "1008");
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.task_text).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Session.until(() -> (popup[0] = shadowOf(session.app).getLatestPopupWindow()) != null));
        RecyclerView tasks = popup[0].getContentView().findViewById(R.id.new_recycler_view);
        // The popup's content gets no layout pass, so the RecyclerView is measured and laid out by
        // hand. The idle then lets its holders bind before the first row is tapped.
        tasks.measure(0, 0);
        tasks.layout(0, 0, 600, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.todo_text).performClick();
        // Collecting the reward must set the server's getAwardFinish to 1.
        assertTrue(untilAnswered(() -> Integer.valueOf(1).equals(TaskService.getTasks(session.token, 0).get("getAwardFinish"))));
    }

    @Test
    public void newUsersAndASearchedUserAreShownToALevel20Player() throws Exception {
        // The level is saved into the stored user, which is the copy the room screen reads on
        // entry.
        session.me.setLevel(20);
        BaseLoginUtil.saveUser(session.app, session.me);
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.new_text).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(Session.until(() -> (popup[0] = shadowOf(session.app).getLatestPopupWindow()) != null));
        // The new-users popup must list exactly one entry.
        assertEquals(1, ((RecyclerView) popup[0].getContentView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.searchText)).setText(String.valueOf(ann));
        activity.findViewById(R.id.content_search).performClick();
        assertTrue(Session.until(() -> ShadowDialog.getLatestDialog() instanceof UserInfoDialog));
        assertTrue(sent("BaseData/getPosition/" + ann));
    }

    @Test
    public void photosPickedForUnityAndForTheChatGoWhereTheyBelong() throws Exception {
        // An 8 by 8 JPEG written to disk, so the picked file is a real image.
        File photo = new File(session.app.getCacheDir(), "room.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PublicSceneActivity activity = enter();
        // Unity asks for a photo. The picked file's path must go back to Unity in a takePhoto
        // message.
        UnityMessage.startPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(sent("BaseData/takePhoto/" + photo.getPath()));

        // Permissions are granted just before the chat's photo button. The Unity pick above ran
        // without them.
        shadowOf(session.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        activity.findViewById(R.id.me_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EditText input = activity.findViewById(R.id.embedded_text_editor);
        // The chat's photo ends as an [ig= tag in the text editor, not as a Unity message.
        assertTrue(Session.until(() -> input.getText().toString().contains("[ig=")));
    }

    @Test
    public void cancellingThePhotoPickerSendsNothingToUnity() throws Exception {
        PublicSceneActivity activity = enter();
        UnityMessage.startPhoto();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must send nothing to Unity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(sent("BaseData/takePhoto/"));
    }

    @Test
    public void theFarmFeedOpensAndClosesAtUnitysWord() throws Exception {
        PublicSceneActivity activity = enter();
        // The same farm id shows the feed the first time and hides it the second.
        UnityMessage.showFarmDynamic(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.farm_layout).getVisibility());
        SwipeRefreshLayout feed = activity.findViewById(R.id.farm_refresh_layout);
        // Waits for the first load's refresh indicator to stop before toggling again.
        assertTrue(Session.until(() -> !feed.isRefreshing()));
        UnityMessage.showFarmDynamic(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.farm_layout).getVisibility());
    }

    @Test
    public void theFarmFeedShowsThatFarmsNewsNewestFirstWithItsPlayersLinked() throws Exception {
        // Two news items for farm 11 and one for farm 12. Only farm 11's two must show, newest
        // first, followed by a load-more row.
        session.backend.addFarmNews(11, "[uv=" + ann + "]Ann[/uv] planted roses");
        session.backend.addFarmNews(11, "[uv=" + ann + "]Ann[/uv] watered the roses");
        session.backend.addFarmNews(12, "Bob planted corn");
        PublicSceneActivity activity = enter();
        UnityMessage.showFarmDynamic(11);
        RecyclerView feed = activity.findViewById(R.id.farm_recycler_view);
        assertTrue(Session.until(() -> feed.getAdapter().getItemCount() == 3)); // the news and the load-more row
        feed.measure(0, 0);
        feed.layout(0, 0, 600, 600);
        TextView latest = feed.getChildAt(0).findViewById(R.id.farm_text);
        // The [uv] tags are removed from the shown text, and the name remains as a link.
        assertEquals("Ann watered the roses", latest.getText().toString());
        // A just-created item must show the relative time label asserted here.
        assertEquals("刚刚", ((TextView) feed.getChildAt(0).findViewById(R.id.time_text)).getText().toString());
        assertEquals("Ann planted roses", ((TextView) feed.getChildAt(1).findViewById(R.id.farm_text)).getText().toString());
        tapLink(latest, "Ann");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
    }

    @Test
    public void scrollingToTheEndOfTheFarmFeedShowsTheNextPageLoading() throws Exception {
        // Twelve items for one farm. The first page gives 11 adapter items, ten news plus the
        // footer, and the next page brings it to 13, twelve plus the footer.
        for (int i = 1; i <= 12; i++) {
            session.backend.addFarmNews(11, "news " + i);
        }
        PublicSceneActivity activity = enter();
        UnityMessage.showFarmDynamic(11);
        RecyclerView feed = activity.findViewById(R.id.farm_recycler_view);
        assertTrue(Session.until(() -> feed.getAdapter().getItemCount() == 11));
        // An exact 600 by 200 size fits only a few rows, so the drag has room to scroll.
        feed.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 600, 200);
        // a finger drags the feed up to its end and lets go
        feed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 150, 0));
        // A move far above the view and a release scroll to the end, which must start loading the
        // next page.
        feed.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 300, -5000, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 300, -5000, 0));
        // Adapter position 10 is the footer that follows the ten news rows, and its second child
        // shows the loading text.
        ViewGroup footer = (ViewGroup) feed.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("正在加载…", ((TextView) footer.getChildAt(1)).getText().toString());
        // Advancing the clock one second lets the delayed next-page request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Session.until(() -> feed.getAdapter().getItemCount() == 13));
    }

    @Test
    public void unityOpensTheParcelFormAndTheAwardsAndReloadsTheRoom() throws Exception {
        enter();
        // Unity opens the parcel form, which must prefill Ann's id as the receiver.
        UnityMessage.showExpress(ann, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        View parcel = shadowOf(session.app).getLatestPopupWindow().getContentView();
        assertEquals(String.valueOf(ann), ((EditText) parcel.findViewById(R.id.et_receiver_name)).getText().toString());
        // Unity asks for the awards dialog.
        UnityMessage.showAwards(100, 0, 5, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReceiveAwardsDialog);
        // reloadScene must restart the room screen with the same scene.
        UnityMessage.reloadScene(Integer.parseInt(room));
        Intent[] next = new Intent[1];
        assertTrue(Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null && next[0].hasExtra("scene")));
        assertEquals(room, ((InfoScene) next[0].getSerializableExtra("scene")).getId());
    }

    @Test
    public void aParcelArrivingInTheRoomIsNotShownOnItsScreenLeftBeforeTheDelay() throws Exception {
        enter();
        // A parcel broadcast arrives while in the room. Started intents are taken until the parcel
        // screen's intent is found.
        new ExpressReceiver().onReceive(session.app, new Intent().putExtra("from", ann).putExtra("from_nickname", "Ann").putExtra("message", "for you"));
        Intent express;
        do {
            express = started();
        } while (!ExpressMessageActivity.class.getName().equals(express.getComponent().getClassName()));
        // The parcel screen is set up, left at once, and destroyed.
        ActivityController<ExpressMessageActivity> parcel = Robolectric.buildActivity(ExpressMessageActivity.class, express).setup();
        parcel.get().onBackPressed(); // the player leaves the still empty screen
        parcel.pause().stop().destroy();
        // After seven seconds of looper time, the parcel dialog must not appear in the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReceiveExpressDialog);
    }

    @Test
    public void rechargeIsOfferedFromTheButtonUnityAndAGoldShortage() throws Exception {
        PublicSceneActivity activity = enter();
        // Each source is told apart by the first_recharge extra: the button gives 1, and Unity's
        // toPay gives 0.
        activity.findViewById(R.id.recharge_image).performClick();
        assertTrue(Session.tap("去充值"));
        assertEquals(1, started().getIntExtra("first_recharge", -1));
        UnityMessage.toPay();
        assertEquals(0, started().getIntExtra("first_recharge", -1));
        // A gold shortage error from Unity offers recharge too, and its button opens the payment
        // screen.
        UnityMessage.showError(activity.getString(R.string.gold_not_enough));
        assertTrue(Session.tap(activity.getString(R.string.go_recharge)));
        assertEquals(PersonalLandPaymentActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theOwnerDecoratesTheRoomAndComesBackWhenUnityHasSaved() throws Exception {
        // The logged-in account owns this room, which the DIY button needs.
        room = Session.room(session.token, "Mine", "");
        PublicSceneActivity activity = enter();
        // Going to DIY finishes the room screen and passes the same scene on.
        activity.findViewById(R.id.diy_room).performClick();
        Intent diy = started();
        assertEquals(DiyRoomActivity.class.getName(), diy.getComponent().getClassName());
        assertEquals(room, ((InfoScene) diy.getSerializableExtra("scene")).getId());
        assertTrue(activity.isFinishing());

        // The DIY screen: Unity loads the room for editing, shows the buttons, saves, and says when it is saved.
        DiyRoomActivity decorating = Robolectric.buildActivity(DiyRoomActivity.class, diy).setup().get();
        // The DIY screen must load Unity's smalldiy scene marked as a DIY room.
        assertTrue(sent("BaseData/Load/", "\"sceneName\":\"smalldiy\"", "\"isdiyroom\":\"true\""));
        UnityMessage.controlDiyRoomUIShow(3);
        shadowOf(Looper.getMainLooper()).idle();
        decorating.findViewById(R.id.save_commit).performClick();
        assertTrue(sent("GUIManager/save/"));
        // Once Unity says it saved, the DIY screen restarts the room screen with the same scene
        // and finishes.
        UnityMessage.saveNotice();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room, ((InfoScene) started().getSerializableExtra("scene")).getId());
        assertTrue(decorating.isFinishing());
    }

    @Test
    public void leavingIsRefusedOnTheMicAndOtherwiseTellsUnity() throws Exception {
        PublicSceneActivity activity = enter();
        int me = Integer.parseInt(session.me.getUserId());
        // Unity puts this account on mic 1. While it holds the mic, back is refused with the
        // quit_after_down_mic toast.
        UnityMessage.oprMic(me, "me", 1, 6, 0, 10, 0, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bar_back).performClick();
        assertEquals(activity.getString(R.string.quit_after_down_mic), ShadowToast.getTextOfLatestToast());
        // The same call with 0 as its fourth argument. After it, back asks for confirmation, and
        // ok finishes the screen and sends Unity the outScene load.
        UnityMessage.oprMic(me, "me", 1, 0, 0, 10, 0, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.bar_back).performClick();
        assertTrue(Session.tap(activity.getString(R.string.ok)));
        assertTrue(activity.isFinishing());
        assertTrue(sent("BaseData/Load/{\"sceneName\":\"outScene\""));
    }

    @Test
    public void aUserCardAsksUnityWhereTheUserIsAndWalksThereInTheSameRoom() throws Exception {
        enter();
        // Opening Ann's card from Unity must ask Unity for her position.
        UnityMessage.showDialogUserInfo(ann, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof UserInfoDialog);
        assertTrue(sent("BaseData/getPosition/" + ann));
        // Unity answers with Ann in this room's id. After the two-second idle, the card's position
        // row sends toOtherPosition for Ann.
        UnityMessage.getOtherPosition(ann, Integer.parseInt(room), "Lakeside", false, 0, 200, 0, 0, 0, "", "", "", 0, 1, 0, 1f, 2f, 3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        card.findViewById(R.id.position_layout).performClick();
        assertTrue(sent("BaseData/toOtherPosition/", "\"to_user_id\":" + ann));
    }

    @Test
    public void hornsOpenTheEditorAndAHornHeardInTheRoomIsListedAndShownByUnity() throws Exception {
        // One magic horn in the stored user makes the horn button open the editor instead of a buy
        // offer.
        session.me.setMagicAmount(1);
        BaseLoginUtil.saveUser(session.app, session.me);
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.chat_horn).performClick();
        assertEquals(HornEditActivity.class.getName(), started().getComponent().getClassName());
        // A magic horn heard in the room is passed to Unity to show and listed under radioButton4.
        UnityMessage.magicBugle(ann, "party tonight", 0, "Ann", "0", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("BaseData/ShowMagicHorn/", "party tonight"));
        ((RadioButton) activity.findViewById(R.id.radioButton4)).setChecked(true);
        assertEquals(1, ((ListView) activity.findViewById(R.id.horn_listview)).getAdapter().getCount());
    }

    @Test
    public void unityFollowsAFriendFinishingTheTaskAndUnfollowsOnRequest() throws Exception {
        // (Unity's server made the follow; the app hears of it)
        FollowService.addFollowPeople(String.valueOf(ann), session.token, "0");
        // Marking the task pending lets the follow below complete it and remove it from the set.
        YunshangUtil.taskSet.add(1008);
        PublicSceneActivity activity = enter();
        // friendList is checked without idling, so it is updated within the call.
        UnityMessage.followUser(ann, "Ann", 0, true, 3, 0);
        assertEquals(1, activity.friendList.size());
        // Following someone is task 1008.
        assertTrue(Session.until(() -> !YunshangUtil.taskSet.contains(1008)));
        // The server must then count the task as finished.
        assertEquals(1, TaskService.getTasks(session.token, 0).get("finished"));
        // Unfollowing asks first, and yes must remove Ann from friendList.
        UnityMessage.cancelFollowUser(ann);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Session.tap(activity.getString(R.string.yes)));
        assertTrue(Session.until(() -> activity.friendList.isEmpty()));
    }

    /** The notice text of the room's system list, its links and colours as spans. */
    private static TextView notice(PublicSceneActivity activity, String text) {
        // The newest notice's row is built straight from the adapter, so its text and spans can be
        // read without layout.
        UnityMessage.receiveSysMsg(text);
        shadowOf(Looper.getMainLooper()).idle();
        ListView notices = activity.findViewById(R.id.system_listview);
        return notices.getAdapter().getView(notices.getAdapter().getCount() - 1, null, notices).findViewById(R.id.content);
    }

    private static void tapLink(TextView row, String words) {
        // Takes the first ClickableSpan over the first character of words. A missing word, or a
        // word without a span, makes the lookup throw.
        int at = row.getText().toString().indexOf(words);
        ((Spanned) row.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(row);
    }

    @Test
    public void aNoticesTagsShowAsTextWhoseUserAndScreenshotLinksOpen() throws Exception {
        PublicSceneActivity activity = enter();
        // The tags are removed from the text: uv makes a user link, ig a screenshot link, and cl
        // colours its words.
        TextView row = notice(activity, "[uv=" + ann + "]Ann[/uv] took [ig=7]a photo[/ig] in [cl=0xFF8800]red[/cl]");
        assertEquals("Ann took a photo in red", row.getText().toString());
        // In "Ann took a photo in red", offset 20 is the r of red. The tag's 0xFF8800 comes out
        // with full alpha as 0xFFFF8800.
        assertEquals(0xFFFF8800, ((Spanned) row.getText()).getSpans(20, 21, ForegroundColorSpan.class)[0].getForegroundColor());
        tapLink(row, "Ann");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
        assertTrue(sent("BaseData/getPosition/" + ann));
        // The screenshot link opens a dialog whose start_img view must be shown.
        tapLink(row, "a photo");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.start_img).isShown());
    }

    @Test
    public void aSceneLinkAsksTheLockedRoomsPasswordThenMovesThereAfterConfirming() throws Exception {
        String hill = Session.room(session.token, "Hilltop", "pw");
        PublicSceneActivity activity = enter();
        tapLink(notice(activity, "[sg=1001005]the church[/sg]"), "the church");
        // The first link's id yields the use_bt_to_scene toast, and a link to this room yields
        // in_current_scene. Only the locked room asks for a password.
        assertEquals(activity.getString(R.string.use_bt_to_scene), ShadowToast.getTextOfLatestToast());
        tapLink(notice(activity, "[sg=" + room + "]here[/sg]"), "here");
        assertEquals(activity.getString(R.string.in_current_scene), ShadowToast.getTextOfLatestToast());
        tapLink(notice(activity, "party at [sg=" + hill + "]Hilltop[/sg]"), "Hilltop");
        assertTrue(Session.until(() -> ShadowDialog.getLatestDialog() != null));
        EditText password = (EditText) Session.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        // A wrong password must toast "wrong password", and the asking dialog is kept to compare
        // against.
        password.setText("no");
        Session.tap(activity.getString(R.string.ok));
        assertTrue(Session.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        Dialog asking = ShadowDialog.getLatestDialog();
        password.setText("pw");
        Session.tap(activity.getString(R.string.ok));
        // The right password replaces the asking dialog with a confirmation. Its ok finishes this
        // screen and starts Hilltop.
        assertTrue(Session.until(() -> ShadowDialog.getLatestDialog() != asking));
        assertTrue(Session.tap(activity.getString(R.string.ok)));
        assertTrue(activity.isFinishing());
        assertEquals(hill, ((InfoScene) started().getSerializableExtra("scene")).getId());
    }

    @Test
    public void theOwnerTakesAQueuedSingerOffTheMicFromTheQueue() throws Exception {
        room = Session.room(session.token, "Mine", "");
        // Ann takes mic 1 on the server before entering, so the owner's queue row can take her
        // off.
        MicService.oprMic(annToken, "Ann", room, 1, 0);
        assertTrue(micHolders(1, 1));
        PublicSceneActivity activity = enter();
        // Unity lists Ann in mic 1's queue.
        UnityMessage.addToMiclist(ann, "Ann", 300, 1, 4, 0);
        activity.findViewById(R.id.room_usernum_container).performClick();
        ListView admins = activity.findViewById(R.id.admin_listView);
        // The admin list's adapter is used only as a sign that the panel has loaded.
        assertTrue(Session.until(() -> admins.getAdapter() != null));
        ListView queue = activity.findViewById(R.id.mic1_listView);
        // The queue row is built from the adapter, and its level label is compared as shown.
        View row = queue.getAdapter().getView(0, null, queue);
        assertEquals("大嗓门", ((TextView) row.findViewById(R.id.txt_level)).getText().toString());
        row.findViewById(R.id.out_text).performClick();
        // out_text must produce the out_mic_success toast and leave mic 1 empty on the server.
        assertTrue(Session.until(() -> activity.getString(R.string.out_mic_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(micHolders(1, 0));
    }

    /** The room's list at path (scene/assistant_list or scene/blacklist_list), as the server keeps it. */
    private String serverList(String path) throws Exception {
        // Posts as the logged-in account and returns the raw reply body, which the tests search as
        // text.
        Map<String, String> form = new HashMap<>();
        form.put("Token", session.token);
        form.put("scene_id", room);
        return HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath(path), form, "UTF-8");
    }

    /** Taps the id field, types the id on Unity's keyboard (its answer comes back as resultCode), then taps add. */
    public static void addById(PublicSceneActivity activity, View field, int resultCode, String id, int add) {
        // The keyboard activity's result carries the id under "message". resultCode must be the
        // one the screen expects for that field: the test below passes 31 for admins and 32 for
        // the blacklist.
        field.performClick();
        Intent keyboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(keyboard, resultCode, new Intent().putExtra("message", id));
        activity.findViewById(add).performClick();
    }

    /** Opens the panel's blacklist tab and gives its list (the room has a second list of that id). */
    public static ListView blacklistTab(PublicSceneActivity activity) {
        // Two levels above the tab is its panel, so the lookup finds the panel's black_listView
        // and not the room's other list with that id.
        View tab = activity.findViewById(R.id.black_user_tab);
        tab.performClick();
        return ((View) tab.getParent().getParent()).findViewById(R.id.black_listView);
    }

    @Test
    public void theOwnerAddsAnAdminAndBlacklistsAPlayerByIdAndRemovesEach() throws Exception {
        room = Session.room(session.token, "Mine", "");
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.room_usernum_container).performClick();
        ListView admins = activity.findViewById(R.id.admin_listView);
        // A new room's admin list starts with one row, and adding Ann must make two, both in the
        // list and on the server.
        assertTrue(Session.until(() -> admins.getAdapter() != null && admins.getAdapter().getCount() == 1));
        addById(activity, activity.findViewById(R.id.edit_admin_user_id), 31, String.valueOf(ann), R.id.admin_add);
        assertTrue(Session.until(() -> admins.getAdapter().getCount() == 2));
        assertTrue(serverList("/scene/assistant_list").contains("\"user_id\":\"" + ann + "\""));
        // Removing a row updates the adapter at once, while the server's removal is polled.
        admins.getAdapter().getView(1, null, admins).findViewById(R.id.id_item_btn).performClick();
        assertEquals(1, admins.getAdapter().getCount());
        assertTrue(untilAnswered(() -> !serverList("/scene/assistant_list").contains("\"user_id\":\"" + ann + "\"")));

        ListView banned = blacklistTab(activity);
        assertTrue(Session.until(() -> banned.getAdapter() != null));
        // Blacklisting Ann by id must add one row and put her name in the server's list.
        addById(activity, activity.findViewById(R.id.edit_black_user_id), 32, String.valueOf(ann), R.id.blacker_add);
        assertTrue(Session.until(() -> banned.getAdapter().getCount() == 1));
        assertTrue(serverList("/scene/blacklist_list").contains("Ann"));
        // Removing her empties the adapter at once, and the server list is polled until her name
        // is gone.
        banned.getAdapter().getView(0, null, banned).findViewById(R.id.id_item_btn).performClick();
        assertEquals(0, banned.getAdapter().getCount());
        assertTrue(untilAnswered(() -> !serverList("/scene/blacklist_list").contains("Ann")));
    }

    @Test
    public void theOwnersBlacklistTabListsWhoIsBannedAndShowsTheirCard() throws Exception {
        room = Session.room(session.token, "Mine", "");
        Map<String, String> ban = new HashMap<>();
        ban.put("Token", session.token);
        ban.put("scene_id", room);
        ban.put("user_id", String.valueOf(ann));
        // Ann is blacklisted on the server by a raw post as the owner, before the room is entered.
        HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/blacklist_add"), ban, "UTF-8");
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.room_usernum_container).performClick();
        ListView admins = activity.findViewById(R.id.admin_listView);
        assertTrue(Session.until(() -> admins.getAdapter() != null));
        ListView banned = blacklistTab(activity);
        // The tab loads the server's list asynchronously and must show Ann as its one row.
        assertTrue(Session.until(() -> banned.getAdapter() != null && banned.getAdapter().getCount() == 1));
        View row = banned.getAdapter().getView(0, null, banned);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        // Tapping the row's picture must open her user card.
        row.findViewById(R.id.user_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserInfoDialog);
    }

    @Test
    public void whatASingerWasGivenOnTheMicIsTotalledWhenTheyLeaveIt() throws Exception {
        PublicSceneActivity activity = enter();
        int me = Integer.parseInt(session.me.getUserId());
        // This account queues for mic 1, and Unity then confirms it on the mic.
        activity.findViewById(R.id.auido_chat_bar_mic_1).performClick();
        activity.findViewById(R.id.put_mic_text).performClick();
        UnityMessage.addToMiclist(me, "me", 0, 1, 1, 0);
        UnityMessage.oprMic(me, "me", 1, 6, 0, 10, 0, 1, 0);
        // Ann sends the same gift twice, each send carrying 10.
        for (int i = 0; i < 2; i++) {
            UnityMessage.sendGiftToMicUser(ann, "Ann", me, "me", "12", "Rose", 10, 0, 1, 10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Leaving the mic must show the totals dialog. Its value line reads 20, twice the 10, and
        // the rose row counts 2.
        activity.findViewById(R.id.leave_mic_text).performClick();
        Dialog given = ShadowDialog.getLatestDialog();
        assertTrue(given instanceof ReceiveGiftDialog);
        assertEquals("20金，0铜", ((TextView) given.findViewById(R.id.txt_value)).getText().toString());
        View rose = ((HorizontalListView) given.findViewById(R.id.receive_gift_list)).getAdapter().getView(0, null, null);
        assertEquals("2", ((TextView) rose.findViewById(R.id.tv_position)).getText().toString());
    }
}
