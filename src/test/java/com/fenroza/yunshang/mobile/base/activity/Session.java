package com.fenroza.yunshang.mobile.base.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.dbservices.DBOpenHelper;
import com.fenroza.yunshang.mobile.dbservices.GiftDBService;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.interfaces.api.HttpRequest;
import com.fenroza.yunshang.mobile.message.db.DBManager;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

/** The stand-in backend with an account signed up and logged in the way the login screens leave it, for the chat and room tests. */
public final class Session {
    public final Backend backend = Backend.start(0);
    public final Application app = RuntimeEnvironment.getApplication();
    public User me;
    /** The token of the account signed up last. */
    public String token;

    public Session() throws Exception {
        // The double-tap guard keeps the last tap's time across tests, on a clock each test starts anew.
        Field lastTap = CommonUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, -10000L);
        // ButterKnife's tap debouncing is left off when an earlier test ended before it was turned back on.
        Field debounced = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounced.setAccessible(true);
        debounced.set(null, true);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        UnityPlayer.MESSAGES.clear();
    }

    /** Signs up an account; returns its user, logged in as the screens read it when login is true. */
    public User signUp(String phone, String nickname, boolean login) throws Exception {
        backend.register(phone, "secret");
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive(phone, "secret", "0", "").get("result"));
        Map<String, Object> done = LoginService.setPersonInfo(setInfo.getString("password"), nickname, 1, setInfo.getInt("jianghuId"));
        User user = (User) ((List<?>) done.get("result")).get(0);
        token = (String) done.get("token");
        if (login) {
            me = user;
            BaseLoginUtil.saveUser(app, user);
            BaseLoginUtil.saveToken(app, token);
            BaseLoginUtil.saveLoginConfig(app, user.getUserId());
            YunshangUtil.TOKEN = token;
        }
        return user;
    }

    /** A free room of the account with this token (locked when password is not empty), as the room list gives it; its id. */
    public static String room(String owner, String name, String password) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("Token", owner);
        form.put("room_name", name);
        form.put("room_type", "sp2");
        String id = String.valueOf(new JSONObject(HttpRequest.sendPostRequestFromHttpClient(
                ConfigManage.getPath("/scene/create_rooming_request"), form, "UTF-8")).getInt("sceneId"));
        LiveService.updateRoomInfo(owner, id, name, password, 0, 0);
        return id;
    }

    /** Runs the main looper, letting the app's threads work, until done holds (10 s at most). */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Picks a video clip in an open chat as the gallery hands it back; true when the backend got the clip as it is. */
    public boolean sendsAChosenVideoAsItIs(AChatActivity chat) throws Exception {
        File video = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        chat.chooseVideo();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        if (!until(() -> UnityPlayer.MESSAGES.toString().contains("screenshot_file/1.png"))) {
            return false;
        }
        try (InputStream uploaded = new URL(backend.url() + "/webres/screenshot_file/1.png").openStream()) {
            return Arrays.equals(Files.readAllBytes(video.toPath()), uploaded.readAllBytes());
        }
    }

    /** Picks a photo, then a video clip, in an open chat before the photo's upload is answered; true when each goes out as its own type with its address. */
    public boolean sendsAPhotoAndAVideoEachAsItself(AChatActivity chat) throws Exception {
        File photo = new File(chat.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        chat.choosePhoto();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        chat.chooseVideo();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return until(() -> UnityPlayer.MESSAGES.stream().anyMatch(m -> m.contains("\"msgType\":1") && m.contains("screenshot_file/"))
                && UnityPlayer.MESSAGES.stream().anyMatch(m -> m.contains("\"msgType\":4") && m.contains("screenshot_file/")));
    }

    /** Taps the view showing text in the dialog shown last; false when it has none. */
    public static boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        return view != null && view.performClick();
    }

    public static View find(View root, String text) {
        return Screens.withText(root, text);
    }

    /** Waits for the queued AsyncTasks, then stops the backend and forgets the screens and settings. */
    public void close() throws Exception {
        Screens.drainAsyncTasks();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
        UnityPlayer.MESSAGES.clear();
        YunshangUtil.TOKEN = null;
        ActivityManagerUtils.getAllActivity().clear();
        YunshangUtil.banSet.clear();
        YunshangUtil.taskSet.clear();
        // Each test's app has its own files: the next one opens its own stores.
        for (Field store : new Field[] {DBManager.class.getDeclaredField("dBManager"),
                DBOpenHelper.class.getDeclaredField("mInstance"), GiftDBService.class.getDeclaredField("db")}) {
            store.setAccessible(true);
            store.set(null, null);
        }
    }
}
