package com.fenroza.yunshang.mobile.activity.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private Backend backend;

    @Before
    public void startServer() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
    }

    @Test
    public void aOneKeyPhraseTappedIsSentToThePeer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User me = new User();
        me.setUserId("1000001");
        me.setNickname("me");
        BaseLoginUtil.saveUser(app, me);
        // The extras FragmentFriends.toChatWithUser puts.
        Intent intent = new Intent(app, MessageActivity.class).putExtra("toUId", "1000002").putExtra("nickName", "Bob")
                .putExtra("userId", "1000001");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        activity.rlOneKeySend.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel's third page is OneKeySendFragment.
        ListView phrases = (ListView) activity.emotionFragments.get(2).getView();
        UnityPlayer.MESSAGES.clear();
        phrases.performItemClick(phrases, 0, 0);
        for (int i = 0; i < 100 && UnityPlayer.MESSAGES.isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String sent = UnityPlayer.MESSAGES.toString();
        assertTrue(sent, sent.contains("BaseData/sendPriMsg/") && sent.contains("1000002") && sent.contains("你好！"));
    }
}
