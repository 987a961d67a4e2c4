package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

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
}
