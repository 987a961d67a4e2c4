package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest extends BackendTest {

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
        assertTrue(createRoom(ann, "Hall", "sp3").has("error"));
        backend.setGold(annId, 250);
        String roomId = String.valueOf(createRoom(ann, "Hall", "sp3").getInt("sceneId"));
        assertEquals(50, ((User) UserBaseInfoService.getUserBaseInfo(ann, "", "1").get("result")).getGold());
        Map<String, Object> rooms = LiveService.getRoomList("0", ann);
        assertEquals("Hall", ((List<InfoScene>) rooms.get("myRoomList")).get(0).getName());

        LiveService.updateRoomInfo(ann, roomId, "Hall", "pw", 0, 0);
        String bob = signUp("13800000002", "Bob");
        YunshangUtil.TOKEN = bob;
        Map<String, Object> joined = LiveService.joinHostRoom(roomId);
        assertEquals(annId, joined.get("owner_id"));
        assertEquals("1", joined.get("room_password"));
        assertNotNull(LiveService.validatePassword(roomId, "no").get("error"));
        assertNull(LiveService.validatePassword(roomId, "pw").get("error"));

        assertNull(LiveService.follow_room(roomId, 1).get("error"));
        assertEquals(1, ((List<InfoScene>) LiveService.getRoomList("0", bob).get("followRoomList")).size());

        MicService.oprMic(bob, "Bob", roomId, 1, 0);
        assertEquals("Bob", new JSONObject(MicService.getMicUser(bob, roomId, 1)).getJSONObject("mic_1").getString("nickname"));
    }
}
