package com.fenroza.yunshang.mobile.base.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = PublicSceneActivityTest.SceneTestApp.class)
public class PublicSceneActivityTest {
    /** The app itself, save that the end of a test must not run onTerminate's System.exit. */
    public static class SceneTestApp extends YunshangApplication {
        @Override
        public void onTerminate() {
        }
    }

    private Backend backend;

    @Before
    public void startServer() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        // The screen's AsyncTasks (friends, gift list) run one after another; once this marker has
        // run, none is left to ask the server after it stops and the setting is gone.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
    }

    @Test
    public void showsItsSceneAndListsAPublicMessageFromUnity() {
        Application app = RuntimeEnvironment.getApplication();
        User me = new User();
        me.setUserId("1000001");
        me.setNickname("me");
        BaseLoginUtil.saveUser(app, me);
        BaseLoginUtil.saveToken(app, "token");
        InfoScene scene = new InfoScene();
        scene.setId("8000001");
        scene.setName("Lakeside");
        scene.setOwnerId("1000002");
        // The extras BaseActivity.goScene puts.
        Intent intent = new Intent(app, PublicSceneActivity.class);
        intent.putExtra("scene", scene);
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", false);
        PublicSceneActivity activity = Robolectric.buildActivity(PublicSceneActivity.class, intent).setup().get();
        assertEquals("Lakeside", ((TextView) activity.findViewById(R.id.txt_room_name)).getText().toString());

        ListView hall = (ListView) activity.findViewById(R.id.char_bar_new_listview);
        int before = hall.getAdapter().getCount();
        UnityMessage.receivePubMsg(-1, 1000003, "hello all", "Ann", "", "da", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, hall.getAdapter().getCount());
        ChatMsgEntity shown = (ChatMsgEntity) hall.getAdapter().getItem(before);
        assertEquals("hello all", shown.getText());
        assertEquals("Ann", shown.getName());
    }
}
