package com.fenroza.yunshang.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Backend;

/**
 * The start command (not in the suite: surefire runs *Test classes only):
 *   mvn -q test -Dtest=Start [-Dphone=13800000000 -Dpassword=secret]
 * Starts the stand-in backend on 127.0.0.1 and points the app's setting at it, starts the launcher as
 * Android would, and prints each screen reached: its view tree, and target/screens/N-Name.png where
 * Robolectric's native graphics loads. On a first start it agrees to the privacy dialog as a user would;
 * given a phone and password it registers that account on the stand-in and logs in with it (on that
 * first login the app asks for a nickname, "玩家" and the phone's last four digits, and offers a photo,
 * which it skips), reaches UnityMainActivity with the Unity stand-in, and then, in Unity's place, opens
 * the main screen as Unity does once its scene is up.
 */
@RunWith(Start.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /** Native graphics (for the PNGs) where Robolectric ships its native runtime for this machine. */
    public static class Runner extends RobolectricTestRunner {
        static final boolean NATIVE = Runner.class.getClassLoader().getResource("native/"
                + (System.getProperty("os.name").toLowerCase().contains("mac") ? "mac/" : "linux/")
                + (System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64/" : "aarch64/")) != null;

        static {
            if (NATIVE && System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("port", 0));
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        System.setProperty("bravitor.server", backend.url() + "/");
        System.out.println("=== stand-in backend at " + backend.url() + " ===");
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        if (phone != null && password != null) {
            backend.register(phone, password);
        }

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        boolean png = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
        for (int n = 1; intent != null; n++) {
            Activity screen = Screens.open(intent);
            String name = screen.getClass().getSimpleName();
            Screens.show(screen, n + "-" + name, png);
            if (name.equals("TipsActivity")) {
                Screens.withText(Screens.dialog().getWindow().getDecorView(), "同意").performClick();
            } else if (name.equals("LoginActivity") && phone != null && password != null) {
                ((EditText) screen.findViewById(R.id.phone_number_edit)).setText(phone);
                ((EditText) screen.findViewById(R.id.accountPwdEditTxt)).setText(password);
                screen.findViewById(R.id.login_but).performClick();
            } else if (name.equals("SetPersonInfoActivity")) {
                ((EditText) screen.findViewById(R.id.nick_name)).setText("玩家" + phone.substring(phone.length() - 4));
                screen.findViewById(R.id.perfect_submit).performClick();
            } else if (name.equals("UploadPhotoActivity")) {
                screen.findViewById(R.id.enter_text).performClick();
            } else if (name.equals("UnityMainActivity")) {
                System.out.println("=== sent to Unity: " + UnityPlayer.MESSAGES + " ===");
                UnityMessage.startActivity("outScene"); // Unity, once its scene is up, opens the app's main screen
            } else if (name.equals("MainActivity")) {
                break;
            }
            intent = Screens.nextStarted(10000);
        }
        Screens.drainAsyncTasks();
        backend.stop();
    }
}
