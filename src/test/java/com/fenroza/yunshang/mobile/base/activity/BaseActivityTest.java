/*
 * Checks how BaseActivity reacts to calls UnityMessage makes, with a MessageActivity chat with Ann
 * as the screen in front. Before each test a Session signs up Ann and then the current user,
 * keeping Ann's id and token so rooms she owns can be made on the server. Session also supplies
 * the waits, view searches and taps used throughout. Most tests call a UnityMessage method, idle
 * the main looper, then read the latest dialog, toast, message store, saved user or Unity's
 * recorded MESSAGES. Joining a room is confirmed by the next started activity being
 * PublicSceneActivity with the scene it carries.
 */
package com.fenroza.yunshang.mobile.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.service.FriendService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.UserShowDialog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What Unity tells the app (UnityMessage, in Unity's place) and every screen's BaseActivity acts on; here over a chat screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Holds the app context, the current user and its token; closed after each test.
     */
    private Session session;
    /**
     * Ann's server-side id, the sender in most calls below.
     */
    private int ann;
    /**
     * Ann's token, copied before the second sign-up replaces session.token.
     */
    private String annToken;
    private Activity screen;

    @Before
    public void open() throws Exception {
        session = new Session();
        // Ann signs up first so her id and token are kept before the current user's sign-up.
        ann = Integer.parseInt(session.signUp("13800000002", "Ann", false).getUserId());
        annToken = session.token;
        session.signUp("13800000001", "me", true);
        // The chat is opened with Ann as the other side and the current user's id as userId.
        screen = Robolectric.buildActivity(MessageActivity.class, new Intent(session.app, MessageActivity.class)
                .putExtra("toUId", String.valueOf(ann)).putExtra("nickName", "Ann").putExtra("userId", session.me.getUserId())).setup().get();
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    private static String dialogText() {
        // Empty when no dialog was shown or the latest one is closed, so a contains() check then
        // fails instead of throwing.
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? ""
                : text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Joins the text of every TextView in the tree, EditTexts included, each followed by "|", so a
     * check can find a phrase anywhere in a dialog.
     */
    private static String text(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Waits for the next activity start that names a component, requires it to be
     * PublicSceneActivity, and returns the InfoScene it carries.
     */
    private InfoScene joined() throws InterruptedException {
        // A one-slot array, so the lambda can hand out the intent it found.
        Intent[] next = new Intent[1];
        // (the storage permission request the chat made at its start is passed over)
        Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(PublicSceneActivity.class.getName(), next[0].getComponent().getClassName());
        return (InfoScene) next[0].getSerializableExtra("scene");
    }

    @Test
    public void aMagicHornIsKeptAndItsBannerJoinsTheSendersRoom() throws Exception {
        // A room owned by Ann with an empty password; its id comes back as text.
        String room = Session.room(annToken, "Hall", "");
        // The horn names that room, and its banner shows "#" plus the id, which is what find looks
        // for below.
        UnityMessage.magicBugle(ann, "come to my Hall", 0, "Ann", room, 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The horn is stored and read back first from the message store's horn list.
        assertEquals("come to my Hall", MessageManager.getInstance(session.app).getHornMessage().get(0).getContent());
        Session.find(screen.getWindow().getDecorView(), "#" + room).performClick();
        assertEquals(room, joined().getId());
    }

    @Test
    public void aHornsBannerJoinsTheLiveRoomItNames() throws Exception {
        // An id not made through Session.room; its banner opens ChatroomActivity instead of the
        // scene screen.
        UnityMessage.magicBugle(ann, "sing with me", 0, "Ann", "9007201", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Session.find(screen.getWindow().getDecorView(), "#9007201").performClick();
        Intent[] next = new Intent[1];
        // Session.until returns whether the condition came true in time, so its result is
        // asserted.
        assertTrue(Session.until(() -> (next[0] = shadowOf(session.app).getNextStartedActivity()) != null && next[0].getComponent() != null));
        assertEquals(ChatroomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("9007201", ((InfoScene) next[0].getSerializableExtra("scene")).getId());
    }

    @Test
    public void aParcelIsShownAndItsAcceptanceToldToUnity() throws Exception {
        // A parcel with id 7 from Ann whose message must appear in the dialog.
        UnityMessage.receiveDHL(true, 7, ann, "Ann", "for you", 20, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's text is the failure message, so a miss shows what was on screen.
        assertTrue(dialogText(), dialogText().contains("for you"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_receive).performClick();
        // Accepting tells Unity the package id with accept true.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/receiveDHL/{\"package_id\":7,\"accept\":true}"));
    }

    @Test
    public void aParcelToldTwiceDoesNotHoldBackTheNextOne() throws Exception {
        // Parcel 7 is told twice, then parcel 8. Once 7 is accepted, the next dialog must be 8 and
        // not a second 7.
        UnityMessage.receiveDHL(true, 7, ann, "Ann", "for you", 20, 0, "");
        UnityMessage.receiveDHL(true, 7, ann, "Ann", "for you", 20, 0, "");
        UnityMessage.receiveDHL(true, 8, ann, "Ann", "and this", 5, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(), dialogText().contains("for you"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(), dialogText().contains("and this"));
    }

    @Test
    public void aFollowRequestAgreedToFollowsTheAsker() throws Exception {
        UnityMessage.requestFollow(ann, 0, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the ta_follow button agrees to Ann's request.
        assertTrue(Session.tap(screen.getString(R.string.ta_follow)));
        // Polls the server's follow list with the saved token until it holds exactly one entry; a
        // failed request counts as not yet.
        assertTrue(Session.until(() -> {
            try {
                return ((List<?>) FriendService.get_all_follow(session.me == null ? null : BaseLoginUtil.readToken(session.app), 0).get("friends")).size() == 1;
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void anAdminMutesMeForMinutesAndAKickClosesTheScreen() throws Exception {
        // Type 2 for 10 minutes must show a dialog naming 10 minutes and put type 2 in banSet.
        UnityMessage.userForbidSpeak(0, ann, "Ann", Integer.parseInt(session.me.getUserId()), "me", 10, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(), dialogText().contains("10分钟"));
        assertTrue(YunshangUtil.banSet.contains(2));

        // Type 4 from the same admin must finish the screen and tell Unity to load outScene.
        UnityMessage.userForbidSpeak(0, ann, "Ann", Integer.parseInt(session.me.getUserId()), "me", 10, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(UnityPlayer.MESSAGES.toString().contains("BaseData/Load/{\"sceneName\":\"outScene\""));
    }

    @Test
    public void aLoginElsewhereForgetsTheLoginAndSaysSo() throws Exception {
        // The stored token must read null afterwards, and the dialog must show login_in_other.
        UnityMessage.loginInOther("other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText().contains(screen.getString(R.string.login_in_other)));
        assertNull(BaseLoginUtil.readToken(session.app));
    }

    @Test
    public void aLostConnectionAndASocketErrorAreShown() throws Exception {
        // showError becomes a toast; connectTimeOut below becomes a dialog saying the connection
        // is gone.
        UnityMessage.showError("server gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("server gone", ShadowToast.getTextOfLatestToast());
        UnityMessage.connectTimeOut("BaseData");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText().contains("连接已断开！"));
    }

    @Test
    public void anInviteToALockedRoomAsksItsPasswordAndJoinsAtThePlace() throws Exception {
        // A room with password "pw"; the invite carries the position 4, 5, 6.
        String room = Session.room(annToken, "Hall", "pw");
        UnityMessage.inviteUser(ann, "Ann", 0, Integer.parseInt(room), "Hall", 4f, 5f, 6f);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the invite leads on to the password dialog.
        assertTrue(Session.tap(screen.getString(R.string.ok)));
        assertTrue(Session.until(() -> dialogText().contains("房间密码")));
        // The password box is the view whose text is empty.
        EditText password = (EditText) Session.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        // A wrong password must give the server's "wrong password" toast, and the same box is then
        // reused for the right one.
        password.setText("no");
        Session.tap(screen.getString(R.string.ok));
        assertTrue(Session.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        password.setText("pw");
        Session.tap(screen.getString(R.string.ok));
        InfoScene scene = joined();
        assertEquals(room, scene.getId());
        // The joined scene keeps the invite's x position of 4.
        assertEquals(Float.valueOf(4f), scene.getPos_x());
    }

    /** Taps the first link in the text of the dialog shown last. */
    private static void tapLink(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            ClickableSpan[] links = ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(view);
                return;
            }
        }
        // Without a link here the search goes into each child, and each child's subtree can have
        // its own first link tapped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapLink(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void aNameLinkOpensTheCardAndThePlaceUnityGivesForItIsJoined() throws Exception {
        String room = Session.room(annToken, "Hall", "");
        // The invite dialog shows Ann's name as a link; its position is zero, so any other value
        // later must come from Unity.
        UnityMessage.inviteUser(ann, "Ann", 0, Integer.parseInt(room), "Hall", 0f, 0f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the name must ask Unity for Ann's position and open her card.
        tapLink(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/" + ann));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof UserShowDialog);
        // Unity's answer places Ann in the Hall at 1, 2, 3; the looper runs 2 s so the card can
        // show it.
        UnityMessage.getOtherPosition(ann, Integer.parseInt(room), "Hall", false, 0, 2, 0, 0, 0, "2026-01-01 00:00:00", "", "", 0, 1, 0, 1f, 2f, 3f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialogText().contains("Hall"));
        // Tapping the position row joins that room at Unity's position, so x is 1 rather than the
        // invite's 0.
        card.findViewById(R.id.position_layout).performClick();
        InfoScene scene = joined();
        assertEquals(room, scene.getId());
        assertEquals(Float.valueOf(1f), scene.getPos_x());
    }

    @Test
    public void aMarriageInviteOpensTheWeddingScene() throws Exception {
        String room = Session.room(annToken, "Chapel", "");
        // A marriage invite to Ann's Chapel room.
        UnityMessage.marryInvite(ann, "Ann", 0, Integer.parseInt(room), "Chapel", 1);
        // Only the screen in front acts on it: Android hands the receiver the activity that
        // registered it, where Robolectric hands it a ContextImpl; delivered as Android does.
        List<Intent> broadcasts = shadowOf(session.app).getBroadcastIntents();
        // The activity's private receiver field is read by reflection so the last broadcast can be
        // handed to it with the screen as context.
        Field receiver = BaseActivity.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        ((BroadcastReceiver) receiver.get(screen)).onReceive(screen, broadcasts.get(broadcasts.size() - 1));
        assertTrue(dialogText(), dialogText().contains("Chapel"));
        assertTrue(Session.tap(screen.getString(R.string.ok)));
        // Joining must give a scene with spec 8000003.
        assertEquals(8000003, joined().getSpec());
    }

    @Test
    public void theUnityKeyboardHandsTheTypedTextBackToUnity() throws Exception {
        // Unity asks for the keyboard; the next started activity must be UnityKeyboardActivity,
        // which is then built from that intent.
        UnityMessage.openKeyboard(20, "ChatPanel", "Input", "text", "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(session.app).getNextStartedActivity();
        assertEquals(UnityKeyboardActivity.class.getName(), next.getComponent().getClassName());
        Activity keyboard = Robolectric.buildActivity(UnityKeyboardActivity.class, next).setup().get();
        ((EditText) keyboard.findViewById(R.id.textArea)).setText("typed in android");
        // Sending must pass the typed text to Unity in a textInfo field.
        keyboard.findViewById(R.id.content_send).performClick();
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.toString().contains("\"textInfo\":\"typed in android\""));
    }

    @Test
    public void unitysGoldAndVipChangesAreStored() throws Exception {
        // Unity's values are written into the saved user: gold 500, money 20, vip type 3.
        UnityMessage.updateMoney(500, 20);
        UnityMessage.updateVipInfo(3, "2027-01-01");
        User stored = BaseLoginUtil.readUser(session.app);
        assertEquals(500, stored.getGold());
        assertEquals(20, stored.getMoney());
        assertEquals(3, stored.getVip_type());
        assertNotNull(stored);
    }

    @Test
    public void unityOpensTheMainScreenFromItsHome() throws Exception {
        // The Unity home activity is set up before "main" is asked for.
        Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityMessage.startActivity("main");
        Intent next;
        // Skips started intents without a component until one names a screen.
        do {
            next = shadowOf(session.app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
