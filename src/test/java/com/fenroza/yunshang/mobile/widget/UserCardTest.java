/*
 * Tests another player's card in a room and on the main screen, through a Session holding the
 * backend, the app context and the signed-in accounts. Before each test the card's owner signs up
 * and a room is made, then the viewer signs up, so session.token and session.me belong to the
 * viewer. Each test opens the card, waits a second through shown() and taps one action. It then
 * checks the effect: a Unity message, a follow or black list read back through listed(), a started
 * chat or an admin dialog.
 */
package com.fenroza.yunshang.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.message.service.FriendService;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card of another player: in a room (UserInfoDialog) and elsewhere (UserShowDialog); "me" looks at Ann's. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {
    private Session session;
    /**
     * The card's owner as signUp returned it; its user id is the target of every action.
     */
    private User ann;
    /**
     * Id of the room made with the token held right after the owner signed up.
     */
    private String room;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        ann = session.signUp("13800000002", "Ann", false);
        room = Session.room(session.token, "Lakeside", "");
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    /** The card shown last, once the second in which a tap on it would count twice is over. */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Polls with Session.until until the list under key for the given type holds exactly one
     * entry; a failed request counts as not yet, and the result says whether the list got there.
     */
    private boolean listed(int type, String key) throws Exception {
        return Session.until(() -> {
            try {
                return ((List<?>) FriendService.get_all_follow(session.token, type).get(key)).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** In Ann's room, entered with the extras goScene puts. */
    @Test
    public void inARoomTheCardSendsFlowersInvitesAndActsThroughUnityAndFollowsAndBlacklists() throws Exception {
        InfoScene scene = null;
        // Picks the room made in logIn out of the room list; if none matches, scene stays null.
        for (Object listed : (List<?>) LiveService.getRoomList("0", session.token).get("roomList")) {
            scene = room.equals(((InfoScene) listed).getId()) ? (InfoScene) listed : scene;
        }
        PublicSceneActivity activity = Robolectric.buildActivity(PublicSceneActivity.class, new Intent(session.app, PublicSceneActivity.class)
                .putExtra("scene", scene).putExtra("password", "").putExtra("isForbidTalk", false)).setup().get();
        int id = Integer.parseInt(ann.getUserId());
        // The card is opened again before each of the four actions, so every tap lands on a fresh
        // dialog.
        for (int action : new int[] {R.id.txt_gift, R.id.txt_invite, R.id.txt_action, R.id.txt_friend}) {
            UnityMessage.showDialogUserInfo(id, "Ann");
            shown().findViewById(action).performClick();
        }
        // The first three actions reach Unity as path-like messages carrying the target id, the
        // flower message with a JSON of id and nickname; the fourth is the follow checked through
        // listed(0, "friends").
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/sendFlowerFromAndroid/{\"user_id\":\"" + id + "\",\"nickname\":\"Ann\"}"));
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/inviteUser/" + id));
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/doubleAction/" + id));
        assertTrue(listed(0, "friends"));

        UnityMessage.showDialogUserInfo(id, "Ann");
        shown().findViewById(R.id.txt_black).performClick();
        // The black action asks for confirmation, and tapping the yes label completes it.
        assertTrue(Session.tap(activity.getString(R.string.yes)));
        assertTrue(listed(2, "blacks"));
        // The room screen's own blackList holds the owner too, not only the backend's list.
        assertEquals(ann.getUserId(), activity.blackList.get(0).getUserId());
    }

    @Test
    public void elsewhereTheCardFollowsBlacklistsAndOpensTheChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showVerticalUser(main, ann);
        shown().findViewById(R.id.txt_friend).performClick();
        assertTrue(listed(0, "friends"));
        // The newest entry of the main screen's friendList is the followed player.
        assertEquals(ann.getUserId(), main.friendList.get(main.friendList.size() - 1).getUserId());

        main.showVerticalUser(main, ann);
        shown().findViewById(R.id.txt_black).performClick();
        assertTrue(Session.tap(main.getString(R.string.yes)));
        assertTrue(listed(2, "blacks"));

        main.showVerticalUser(main, ann);
        shown().findViewById(R.id.txt_chat).performClick();
        Intent chat;
        // Drains the started activities until the one for MessageActivity, skipping any launched
        // before it.
        do {
            chat = shadowOf(session.app).getNextStartedActivity();
        } while (chat.getComponent() == null || !MessageActivity.class.getName().equals(chat.getComponent().getClassName()));
        assertEquals(ann.getUserId(), chat.getStringExtra("toUId"));
        assertEquals(session.me.getUserId(), chat.getStringExtra("userId"));
    }

    @Test
    public void anAdminMutesAPlayerFromTheirCard() throws Exception {
        Dialog handle = handleAnnAsAdmin(3);
        // The mute action opens an input; a reason is typed before sending, and success is judged
        // by the latest toast.
        handle.findViewById(R.id.shut_up).performClick();
        ((EditText) handle.findViewById(R.id.et_content_inner)).setText("spam");
        handle.findViewById(R.id.btn_dialog_send).performClick();
        assertTrue(Session.until(() -> session.app.getString(R.string.horn_send_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anAdminWhoLeavesTheDarkRoomTimeEmptyStaysInTheDialog() throws Exception {
        Dialog handle = handleAnnAsAdmin(7);
        handle.findViewById(R.id.dark_room).performClick();
        // Sending with the time field left empty does not close the dialog.
        handle.findViewById(R.id.btn_dialog_send).performClick();
        assertTrue(handle.isShowing());
    }

    /** With admin rights of the given privilege, opens Ann's card from the main screen and its handle dialog. */
    private Dialog handleAnnAsAdmin(int privilege) throws Exception {
        // Sets the viewer's privilege on the backend; the fresh login below is saved as the
        // current user before the main screen is built, so the screen starts with it.
        session.backend.setPrivileges(Integer.parseInt(session.me.getUserId()), privilege);
        // the rights come with the next login
        JSONObject login = new JSONObject((String) LoginService.loginLive("13800000001", "secret", "0", "").get("result"));
        BaseLoginUtil.saveUser(session.app, YunshangUtil.praseUser(login));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showVerticalUser(main, ann);
        shown().findViewById(R.id.txt_handle).performClick();
        // The latest dialog is now the handle dialog the tap opened, not the card.
        return ShadowDialog.getLatestDialog();
    }
}
