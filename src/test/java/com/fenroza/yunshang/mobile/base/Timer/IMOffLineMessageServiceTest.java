/*
 * Runs IMOffLineMessageService against a local stub backend and checks that what was queued for
 * the user while offline arrives: private messages, a system announcement and a parcel. Before
 * each test a user is registered, logged in, given a profile, and saved with token and
 * message-store id, so the service fetches as that user. After each test the shared parcel set is
 * cleared and the backend stopped. Results show up later, through broadcasts and the per-user
 * message store, so the tests poll every 25 ms for about five seconds.
 */
package com.fenroza.yunshang.mobile.base.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.Backend;

/** What waited on the server while the user was away, fetched once the service starts. */
@RunWith(RobolectricTestRunner.class)
public class IMOffLineMessageServiceTest {
    /**
     * Stub server started fresh for each test and found by the app through a system property.
     */
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server-side id of the registered user; it is the receiver of everything queued.
     */
    private int me;

    @Before
    @SuppressWarnings("unchecked")
    public void signUp() throws Exception {
        backend = Backend.start(0);
        // The server URL is set before any login call, so every service call in the test goes to
        // the stub.
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        me = backend.register("13800000001", "secret");
        // The login result is a JSON string whose password field feeds setPersonInfo, which
        // returns the finished user and a token.
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive("13800000001", "secret", "0", "").get("result"));
        Map<String, Object> done = LoginService.setPersonInfo(setInfo.getString("password"), "me", 1, me);
        BaseLoginUtil.saveUser(app, ((List<User>) done.get("result")).get(0));
        BaseLoginUtil.saveToken(app, (String) done.get("token"));
        BaseLoginUtil.saveLoginConfig(app, String.valueOf(me)); // as UnityMainActivity does: the user's message store
    }

    @After
    public void stopServer() {
        // expressSet is static, so parcel ids recorded here would carry into later tests without
        // clearing.
        ConstantUtil.expressSet.clear();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
    }

    /** Both of the service's fetches are waited for, so none asks after the server stops. */
    @Test
    public void messagesAnnouncementsAndParcelsThatWaitedAreStoredAndHandedToTheScreens() throws Exception {
        // The message body is JSON prefixed with "00"; sender 1000099 is the id the message store
        // is queried by below.
        backend.sendOffline(me, "00" + new JSONObject().put("sender_id", 1000099).put("sender_nickname", "Bob")
                .put("receiver_id", me).put("word", "你好").put("date", "2024-05-01 10:00:00"));
        backend.announce("今晚维护");
        // Parcel 77 from the same sender, worth 100 gold.
        backend.sendParcel(me, 77, 1000099, "Bob", "礼物", 100, 0, "[]");
        // Only create() is called; the fetches then run by themselves, so what follows waits on
        // broadcasts and the store.
        Robolectric.buildService(IMOffLineMessageService.class).create();

        // The private message arrives as a parcelable IMMessage under "immessage.key".
        IMMessage fromBob = broadcast("lovesong.user.newmessage").getParcelableExtra("immessage.key");
        assertEquals("你好", fromBob.getContent());
        assertEquals("今晚维护", broadcast("chatroom.sys.newmessage").getStringExtra("content"));
        // Page 1, up to 10 messages, from the sender's id as text.
        List<IMMessage> chat = MessageManager.getInstance(app).getMessageListByFrom("1000099", 1, 10);
        for (int i = 0; i < 200 && chat.isEmpty(); i++) { // stored on a thread of its own
            Thread.sleep(25);
            chat = MessageManager.getInstance(app).getMessageListByFrom("1000099", 1, 10);
        }
        assertEquals("你好", chat.get(0).getContent());

        Intent parcel = broadcast("express.item");
        assertEquals(1000099, parcel.getIntExtra("from", 0));
        assertEquals(100, parcel.getIntExtra("gold", 0));
        // The parcel's id is added to the shared set that stopServer clears.
        assertTrue(ConstantUtil.expressSet.contains(77));
    }

    @Test
    public void messagesSentInOneSecondOrWithoutADateAreAllKept() throws Exception {
        // The first message has no date, and the next two share the same second. All three must
        // still be stored, none dropped as a repeat.
        backend.sendOffline(me, "00" + new JSONObject().put("sender_id", 1000088).put("sender_nickname", "Cat").put("receiver_id", me).put("word", "在吗"));
        for (String word : new String[]{"你好", "晚上见"}) {
            backend.sendOffline(me, "00" + new JSONObject().put("sender_id", 1000088).put("sender_nickname", "Cat")
                    .put("receiver_id", me).put("word", word).put("date", "2024-05-01 10:00:00"));
        }
        // Kept as a controller so the service can be destroyed after polling.
        ServiceController<IMOffLineMessageService> service = Robolectric.buildService(IMOffLineMessageService.class).create();
        List<IMMessage> chat = new ArrayList<>();
        // Polls until all three are stored or about five seconds pass.
        for (int i = 0; i < 200 && chat.size() < 3; i++) { // stored on a thread of its own
            Thread.sleep(25);
            chat = MessageManager.getInstance(app).getMessageListByFrom("1000088", 1, 10);
        }
        // Destroyed before the assertion, so teardown happens whether or not the count matches.
        service.destroy();
        assertEquals(3, chat.size());
    }

    /** The service's timers run 1 and 2 s after it starts. */
    private Intent broadcast(String action) throws InterruptedException {
        // Up to 200 tries, 25 ms apart. Each pass copies the broadcast list before scanning, since
        // the service's threads may add to it meanwhile.
        for (int i = 0; i < 200; i++) {
            for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (action.equals(sent.getAction())) return sent;
            }
            Thread.sleep(25);
        }
        // No match in that time fails the test with the action's name.
        throw new AssertionError("no " + action);
    }
}
