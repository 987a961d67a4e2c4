package com.fenroza.yunshang.mobile.base.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The room screen, entered as BaseActivity.goScene starts it; Unity's part is played through UnityMessage. */
@RunWith(RobolectricTestRunner.class)
public class PublicSceneActivityTest {
    private Session session;
    private int ann;
    private String annToken, room;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        ann = Integer.parseInt(session.signUp("13800000002", "Ann", false).getUserId());
        annToken = session.token;
        room = Session.room(annToken, "Lakeside", "");
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    /** Enters the room as the room list gives it, with the extras goScene puts. */
    @SuppressWarnings("unchecked")
    private PublicSceneActivity enter() throws Exception {
        InfoScene scene = null;
        for (InfoScene listed : (List<InfoScene>) LiveService.getRoomList("0", session.token).get("roomList")) {
            scene = listed.getId().equals(room) ? listed : scene;
        }
        Intent intent = new Intent(session.app, PublicSceneActivity.class).putExtra("scene", scene).putExtra("password", "")
                .putExtra("isForbidTalk", false);
        PublicSceneActivity activity = Robolectric.buildActivity(PublicSceneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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

    private static void say(PublicSceneActivity room, int channel, String text) {
        ((RadioButton) room.findViewById(channel)).setChecked(true);
        ((EditText) room.findViewById(R.id.embedded_text_editor)).setText(text);
        room.findViewById(R.id.audio_chat_bar_new_send).performClick();
    }

    @Test
    public void enteringTellsUnityWhichRoomToLoadAndShowsItsHistory() throws Exception {
        PublicSceneActivity first = enter();
        assertEquals("Lakeside", ((TextView) first.findViewById(R.id.txt_room_name)).getText().toString());
        assertTrue(Session.until(() -> sent("BaseData/Load/", "\"sid\":\"" + room + "\"", "\"room_ownerid\":" + ann)));
        UnityMessage.receivePubMsg(-1, ann, "hello all", "Ann", "", "da", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView hall = (ListView) enter().findViewById(R.id.char_bar_new_listview);
        assertTrue(Session.until(() -> hall.getAdapter().getCount() == 1));
        assertEquals("hello all", ((ChatMsgEntity) hall.getAdapter().getItem(0)).getText());
    }

    @Test
    public void unityShowsAndHidesTheRoomsControls() throws Exception {
        PublicSceneActivity activity = enter();
        View back = activity.findViewById(R.id.bar_back);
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
        say(activity, R.id.radioButton2, "hi hall");
        assertTrue(sent("BaseData/sendPubMsg/", "hi hall"));
        UnityMessage.userForbidSpeak(0, ann, "Ann", Integer.parseInt(session.me.getUserId()), "me", 5, 2);
        shadowOf(Looper.getMainLooper()).idle();
        say(activity, R.id.radioButton2, "still here?");
        assertFalse(sent("still here?"));
        assertEquals(activity.getString(R.string.voice_revoked_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWorldBroadcastWithoutAHornOffersToBuyOneAndWithOneUsesIt() throws Exception {
        PublicSceneActivity activity = enter();
        say(activity, R.id.landButton, "hello world");
        assertTrue(Session.tap(activity.getString(R.string.to_buy)));
        UnityMessage.updateHornInfo("cs4", 1);
        shadowOf(Looper.getMainLooper()).idle();
        say(activity, R.id.landButton, "hello world");
        assertTrue(sent("BaseData/sendLandMsg/", "hello world"));
        assertEquals(0, BaseLoginUtil.readUser(session.app).getLandHornAmount());
    }

    @Test
    public void roomNoticesFromUnityAreListedAndKept() throws Exception {
        PublicSceneActivity activity = enter();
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
        UnityMessage.toChatWithOther(ann, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButton1)).isChecked());
        say(activity, R.id.radioButton1, "see you later");
        assertTrue(Session.until(() -> sent("BaseData/sendPriMsg/", "see you later", "\"receiver_id\":" + ann)));
        UnityMessage.receivePriMsg(ann, Integer.parseInt(session.me.getUserId()), "ok!", "Ann", "2026-04-01 10:00:00", 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView chat = (ListView) activity.findViewById(R.id.chat_bar_new_private_listview);
        assertEquals(2, chat.getAdapter().getCount());
    }

    @Test
    public void aFacePickedFromThePanelGoesToTheHall() throws Exception {
        PublicSceneActivity activity = enter();
        activity.findViewById(R.id.audio_chat_bar_new_emotion).performClick();
        ViewGroup panel = activity.findViewById(R.id.FaceRelativeLayout);
        ViewGroup pages = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        assertTrue(Session.until(() -> pages.getChildCount() > 0));
        GridView faces = (GridView) pages.getChildAt(0);
        faces.performItemClick(faces, 0, 0);
        activity.findViewById(R.id.audio_chat_bar_new_send).performClick();
        assertTrue(sent("BaseData/sendPubMsg/", "\"word\":\"["));
    }
}
