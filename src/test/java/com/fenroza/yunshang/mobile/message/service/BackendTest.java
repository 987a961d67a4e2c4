package com.fenroza.yunshang.mobile.message.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/** Points the app at a fresh stand-in backend for each test. */
abstract class BackendTest {

    Backend backend;
    int lastUserId;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ConfigManage.SERVER_KEY);
    }

    /** Registers the phone and sets its nickname the way LoginActivity and SetPersonInfoActivity do; returns the token. */
    String signUp(String phone, String nickname) throws Exception {
        lastUserId = backend.register(phone, "secret");
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive(phone, "secret", "0", "").get("result"));
        Map<String, Object> done = LoginService.setPersonInfo(setInfo.getString("password"), nickname, 1, setInfo.getInt("jianghuId"));
        return (String) done.get("token");
    }

    /** Posts to one of the app's literal urls through NetRequest, as its screens do; returns the answer. */
    static JSONObject send(String url, String... keysAndValues) throws Exception {
        final String[] answer = new String[1];
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        new NetRequest(new MyInterface.NetRequestIterface() {
            public void changeView(String result, String tag) {
                answer[0] = result;
            }

            public void exception(Exception e, String tag) {
                answer[0] = "{}";
            }
        }, RuntimeEnvironment.getApplication()).httpRequest(params, null, url);
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(answer[0]);
    }
}
