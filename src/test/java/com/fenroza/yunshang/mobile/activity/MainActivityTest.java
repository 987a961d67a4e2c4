/*
 * Tests MainActivity's start-up and the events it handles. Each player comes from ScreenTest's
 * signUp and is saved with a chosen real-name state (confirm) and level. The tests cover the daily
 * reward, the task list and the messages sent to Unity. They also cover unread counts for messages
 * that arrive live or wait on the Backend, and a malformed offline message. Further tests cover
 * the real-name dialog and the play-hours check for a minor. The last ones leave the game: a login
 * elsewhere, an admin ban, and confirming Back. Helpers such as open, started, waitFor, tap and
 * views come from ScreenTest.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.LoginRewardActivity;
import com.fenroza.yunshang.mobile.activity.user.MyTaskActivity;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.ReceiveExpressDialog;
import com.fenroza.yunshang.mobile.widget.UserAdultDialog;
import com.fenroza.yunshang.mobile.widget.UserAdultOutDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

    /** A signed-up player, as stored after the real-name check (confirm) at the given level. */
    private User player(int confirm, int level) throws Exception {
        User user = signUp("13800000001", "Ann");
        user.setConfirm(confirm);
        user.setLevel(level);
        BaseLoginUtil.saveUser(app, user);
        return user;
    }

    /**
     * Counts only the latest dialog, and only while it is showing, so an earlier dialog of the
     * same type that was dismissed does not pass.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return type.isInstance(dialog) && dialog.isShowing();
    }

    @Test
    public void startUpRewardsTheDailyLoginAndTellsUnityTheTasksAndAWelcomeMessage() throws Exception {
        // register returns the numeric id that the profile form receives as jianghuId.
        int id = backend.register("13800000001", "secret1");
        backend.setWelcomeCount(id, 1);
        SetPersonInfoActivity form = open(SetPersonInfoActivity.class, new Intent().putExtra("jianghuId", id)); // the first login
        ((EditText) form.findViewById(R.id.nick_name)).setText("Ann");
        form.findViewById(R.id.perfect_submit).performClick();
        // The form finishes once the nickname is accepted.
        waitFor(form::isFinishing);
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and started below sees only what MainActivity asks for.
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the form went on to
        User user = BaseLoginUtil.readUser(app);
        user.setConfirm(1); // past the real-name check, and at level 5, where the daily reward shows
        user.setLevel(5);
        BaseLoginUtil.saveUser(app, user);
        MainActivity main = open(MainActivity.class, new Intent());
        // The shared Unity player's view must sit directly in this screen's include_unity_fragment
        // container.
        assertEquals(main.findViewById(R.id.include_unity_fragment), Constant.mUnityPlayer.getView().getParent());
        Intent reward = started(LoginRewardActivity.class);
        // The reward screen receives the server's answer as a JSON string; "days":1 is this first
        // daily login.
        assertTrue(reward.getStringExtra("result").contains("\"days\":1"));
        // MESSAGES records what is sent to Unity. waitFor polls, because these messages follow
        // server answers on other threads.
        waitFor(() -> UnityPlayer.MESSAGES.toString().contains("BaseData/setTaskList/"));
        assertNull(BaseLoginUtil.readTaskFinishFlag(app)); // a new player has every task still to do
        waitFor(() -> UnityPlayer.MESSAGES.toString().contains("BaseData/sendPriMsg/"));
        assertTrue(UnityPlayer.MESSAGES.toString().contains("101"));
        // The welcome message goes to Unity, and the stored unread count stays 0.
        assertEquals(0, SharedPreferencesUtil.readMessageCount(app));
        // The floating button opens the task list.
        main.findViewById(R.id.fab_create_topic).performClick();
        started(MyTaskActivity.class);
    }

    @Test
    public void aMessageArrivingOnTheHomeScreenShowsItsCountOnTheMessageTab() throws Exception {
        String me = player(1, 1).getUserId();
        View tabs = open(MainActivity.class, new Intent()).findViewById(R.id.tab_layout);
        UnityMessage.msgTime = "";
        // A private message from player 1000002 to this player, arriving while the home screen is
        // up.
        UnityMessage.receivePriMsg(1000002, Integer.parseInt(me), "hi", "Bob", "2026-01-01 10:00:00", 0);
        // withText needs the whole text, so only a badge reading exactly 1 passes; isShown also
        // needs it and every parent visible.
        waitFor(() -> withText(tabs, "1") != null && withText(tabs, "1").isShown());
    }

    @Test
    public void messagesAnnouncementsAndParcelsWaitingOnTheServerArriveAtStartUp() throws Exception {
        String me = player(1, 1).getUserId();
        // first is static, so it is set here rather than relying on what an earlier test left.
        YunshangUtil.first = false; // not the first start after registering
        backend.announce("maintenance tonight");
        // An offline private message: "pm" followed by JSON naming sender, receiver, text and
        // date.
        backend.sendOffline(Integer.parseInt(me), "pm{\"sender_id\":1000002,\"sender_nickname\":\"Bob\",\"receiver_id\":" + me
                + ",\"word\":\"hi\",\"date\":\"2024-05-01 10:00:00\"}");
        backend.sendParcel(Integer.parseInt(me), 7, 1000002, "Bob", "for you", 20, 0, "[]");
        open(MainActivity.class, new Intent());
        // 2 is the announcement plus the one private message; the parcel is shown in a
        // ReceiveExpressDialog.
        waitFor(() -> NoticeManager.getInstance(app).getUnReadNoticeCount(me) == 2);
        waitFor(() -> showing(ReceiveExpressDialog.class));
        StringBuilder shown = new StringBuilder("|");
        // Every TextView in the dialog is joined between "|" marks, so indexOf matches whole texts
        // only; "|Bob|" would not match "Bobby".
        for (TextView text : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            shown.append(text.getText()).append('|');
        }
        assertTrue(shown.toString(), shown.indexOf("|Bob|") >= 0 && shown.indexOf("|for you|") >= 0);
    }

    @Test
    public void aMalformedOfflineMessageDropsNeitherTheOthersNorTheAnnouncements() throws Exception {
        String me = player(1, 1).getUserId();
        YunshangUtil.first = false;
        backend.announce("maintenance tonight");
        backend.sendOffline(Integer.parseInt(me), "pm{\"receiver_id\":" + me + ",\"word\":\"no sender\"}"); // no sender_nickname
        backend.sendOffline(Integer.parseInt(me), "pm{\"sender_id\":1000002,\"sender_nickname\":\"Bob\",\"receiver_id\":" + me
                + ",\"word\":\"hi\",\"date\":\"2024-05-01 10:00:00\"}");
        open(MainActivity.class, new Intent());
        // Still 2, the announcement and Bob's message: the malformed message drops out alone.
        waitFor(() -> NoticeManager.getInstance(app).getUnReadNoticeCount(me) == 2);
    }

    @Test
    public void anUnconfirmedPlayerMustGiveARealNameAndAMinorOutsidePlayHoursIsSentAway() throws Exception {
        // confirm 0: the real-name check is still to do, so the UserAdultDialog must show on
        // start-up.
        player(0, 1);
        open(MainActivity.class, new Intent());
        assertTrue(showing(UserAdultDialog.class));
        Dialog asked = ShadowDialog.getLatestDialog();
        // Fields in layout order: the first takes the name, the second the ID number.
        List<EditText> fields = views(asked.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText("张三");
        fields.get(1).setText("110101199001011234");
        tap(asked.getWindow().getDecorView(), app.getString(R.string.ok));
        waitFor(() -> !asked.isShowing());
        // Accepting the dialog stores confirm 1 for the player.
        assertEquals(1, BaseLoginUtil.readUser(app).getConfirm());

        User minor = BaseLoginUtil.readUser(app);
        // confirm 2 is the minor case checked next.
        minor.setConfirm(2);
        BaseLoginUtil.saveUser(app, minor);
        // The expectation follows the clock the test runs at. Outside play hours (weekday number
        // above 5 and DateUtil.isTimeRange) the UserAdultOutDialog must show; inside them it must
        // not.
        boolean playHours = DateUtil.getWeekFromStrDateByCalendar() > 5 && DateUtil.isTimeRange();
        open(MainActivity.class, new Intent());
        assertEquals(!playHours, showing(UserAdultOutDialog.class));
    }

    @Test
    public void aLoginOnAnotherDeviceSendsThePlayerBackToLogin() throws Exception {
        player(1, 1);
        open(MainActivity.class, new Intent());
        UnityMessage.loginInOther("1"); // Unity hears of the other login
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.login_in_other)) != null);
        // The session and token are already gone while the notice shows, before OK is tapped.
        assertTrue(!BaseLoginUtil.checkLogin(app) && BaseLoginUtil.readToken(app) == null);
        View told = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        endingTheProcess(() -> tap(told, app.getString(R.string.ok)));
        started(LoginActivity.class);
    }

    @Test
    public void anAccountAnAdminBansIsForgottenAndSentToLogin() throws Exception {
        int me = Integer.parseInt(player(1, 1).getUserId());
        open(MainActivity.class, new Intent());
        endingTheProcess(() -> {
            UnityMessage.userForbidSpeak(0, 1000002, "Bob", me, "Ann", 0, 8);
            shadowOf(Looper.getMainLooper()).idle();
        });
        Intent next;
        // Other intents can be queued first, some with no component, so each is taken off until
        // LoginActivity's. If login never started, next ends up null and the loop throws.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next.getComponent() == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        // The ban's last argument, 8, reaches the login screen as its "ban" extra.
        assertEquals(8, next.getIntExtra("ban", 0));
        assertTrue(!BaseLoginUtil.checkLogin(app) && BaseLoginUtil.readToken(app) == null);
    }

    @Test
    public void backAsksFirstThenEndsTheGameAndUnity() throws Exception {
        player(1, 1);
        MainActivity main = open(MainActivity.class, new Intent());
        // A single ACTION_DOWN Back press brings up a question rather than leaving at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        endingTheProcess(() -> tap(asked, app.getString(R.string.ok)));
        // Confirming sends BaseData/finish/ to Unity and finishes the activity.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/finish/"));
        assertTrue(main.isFinishing());
    }
}
