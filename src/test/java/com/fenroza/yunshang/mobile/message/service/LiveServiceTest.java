/*
 * Exercises LiveService and MicService for rooms. Creating a room costs gold, the owner finds it
 * in their own list, and a password set with updateRoomInfo is checked on entry; another player
 * then follows the room and takes a mic. The second test drives the follow button inside
 * PublicSceneActivity and reads the result back from the room list. Calls that take no token are
 * made after setting the static YunshangUtil.TOKEN to the acting player's token.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest extends BackendTest {

    /**
     * Clears the static token so one test's player does not carry over into the next test.
     */
    @After
    public void forgetToken() {
        YunshangUtil.TOKEN = null;
    }

    private static JSONObject createRoom(String token, String name, String type) throws Exception {
        return send("http://203.0.113.10:9301/invoke/scene/create_rooming_request", "Token", token, "room_name", name, "room_type", type);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRoomBoughtWithGoldIsListedLockedFollowedAndItsMicTaken() throws Exception {
        String ann = signUp("13800000001", "Ann");
        int annId = lastUserId;
        // With no gold the creation is refused; with 250 gold it succeeds and leaves 50, so this
        // room type costs 200.
        assertTrue(createRoom(ann, "Hall", "sp3").has("error"));
        backend.setGold(annId, 250);
        String roomId = String.valueOf(createRoom(ann, "Hall", "sp3").getInt("sceneId"));
        assertEquals(50, ((User) UserBaseInfoService.getUserBaseInfo(ann, "", "1").get("result")).getGold());
        Map<String, Object> rooms = LiveService.getRoomList("0", ann);
        assertEquals("Hall", ((List<InfoScene>) rooms.get("myRoomList")).get(0).getName());

        LiveService.updateRoomInfo(ann, roomId, "Hall", "pw", 0, 0);
        String bob = signUp("13800000002", "Bob");
        // joinHostRoom and the calls after it take no token, so the acting player is switched to
        // the second account through the static field.
        YunshangUtil.TOKEN = bob;
        Map<String, Object> joined = LiveService.joinHostRoom(roomId);
        assertEquals(annId, joined.get("owner_id"));
        // The join answer carries "1" in room_password rather than the password itself, and the
        // password is checked separately below.
        assertEquals("1", joined.get("room_password"));
        assertNotNull(LiveService.validatePassword(roomId, "no").get("error"));
        assertNull(LiveService.validatePassword(roomId, "pw").get("error"));

        assertNull(LiveService.follow_room(roomId, 1).get("error"));
        assertEquals(1, ((List<InfoScene>) LiveService.getRoomList("0", bob).get("followRoomList")).size());

        // Puts the second player on mic 1; getMicUser then returns JSON whose mic_1 object names
        // the holder.
        MicService.oprMic(bob, "Bob", roomId, 1, 0);
        assertEquals("Bob", new JSONObject(MicService.getMicUser(bob, roomId, 1)).getJSONObject("mic_1").getString("nickname"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRoomsFollowButtonFollowsAndUnfollows() throws Exception {
        createRoom(signUp("13800000001", "Ann"), "Hall", "sp2");
        String bob = signUp("13800000002", "Bob");
        // The room as the room list gives it to BaseActivity.goScene.
        InfoScene scene = ((List<InfoScene>) LiveService.getRoomList("0", bob).get("roomList")).get(0);
        User me = new User();
        me.setUserId(String.valueOf(lastUserId));
        me.setNickname("Bob");
        Context app = RuntimeEnvironment.getApplication();
        // Saving the user and token, and setting the static token, lets the room screen act as the
        // second player once it is built.
        BaseLoginUtil.saveUser(app, me);
        BaseLoginUtil.saveToken(app, bob);
        YunshangUtil.TOKEN = bob;
        // The extras BaseActivity.goScene puts.
        Intent intent = new Intent(app, PublicSceneActivity.class).putExtra("scene", scene).putExtra("password", "").putExtra("isForbidTalk", false);
        Activity room = Robolectric.buildActivity(PublicSceneActivity.class, intent).setup().get();
        // On the first pass the click follows and one followed room is expected; the second click
        // unfollows and the list is empty again.
        for (int followed = 1; followed >= 0; followed--) {
            room.findViewById(R.id.follow_txt).performClick();
            CountDownLatch sent = new CountDownLatch(1);
            // The serial executor runs its tasks one at a time in order, so the list is read only
            // after anything the click queued there has run.
            AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
            sent.await(20, TimeUnit.SECONDS);
            assertEquals(followed, ((List<InfoScene>) LiveService.getRoomList("0", bob).get("followRoomList")).size());
        }
    }
}
