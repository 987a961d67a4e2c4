// Stand-in for the maker's game SDK (com.fenroza.sdk.ZoyoGame), not rebuilt: WeChat/QQ sign-in is refused, pay answers unpaid;
// phone registration goes to the maker's sign-in server, which stands beside the app's backend (ConfigManage.getServer()).
package com.fenroza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenroza.sdk.listener.ZoyoListener;
import com.fenroza.yunshang.mobile.config.ConfigManage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class ZoyoGame {
    /** Answer codes, as the app's listeners read them. */
    private static final int PAY_NOT_DONE = 1;
    private static final int SIGN_IN_RESULT = 2;
    private static final int REGISTER_NAME_CHECKED = 14;
    private static final int PAID = 20;
    private static final String SIGN_IN_REFUSED = "{\"status\":0,\"error\":\"第三方登录不可用\"}";
    private static final String NO_SERVER = "网络错误";

    private static final ZoyoGame INSTANCE = new ZoyoGame();

    /** Takes the QQ profile (what 0) and avatar (what 1) once a QQ sign-in is done. */
    public Handler qqHandler;
    private ZoyoListener listener;
    private boolean paid;

    public static ZoyoGame getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        qqHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    answer(SIGN_IN_RESULT, SIGN_IN_REFUSED);
                }
            }
        };
    }

    public void setZoyoListener(ZoyoListener listener) {
        this.listener = listener;
    }

    public void onWxClickLogin() {
        answer(SIGN_IN_RESULT, SIGN_IN_REFUSED);
    }

    public void setOpenid(JSONObject qqLogin) {
    }

    /** Answers "" for a phone that has no account yet, else why it can't register. Called off the main thread. */
    public void checkRegisterName(String phone) {
        try {
            answer(REGISTER_NAME_CHECKED, new JSONObject(post("/zoyo/register/check", "phone", phone)).optString("error"));
        } catch (IOException | JSONException e) {
            answer(REGISTER_NAME_CHECKED, NO_SERVER);
        }
    }

    /** Registers the phone with the code texted to it: {status 200, userId, username, token}, or 468 for another code. */
    public void toRegister(final String phone, final String password, final String zone, final String code) {
        new Thread() {
            @Override
            public void run() {
                try {
                    answer(SIGN_IN_RESULT, post("/zoyo/register", "phone", phone, "password", password, "zone", zone, "code", code));
                } catch (IOException e) {
                    answer(SIGN_IN_RESULT, "{\"status\":0,\"error\":\"" + NO_SERVER + "\"}");
                }
            }
        }.start();
    }

    /** Answers unpaid; only a test's own setPaidForTest(true) makes it answer paid. */
    public void toPay(String userId, int amount, String gameId, String serverId, int payMode) {
        if (paid) {
            answer(PAID, String.valueOf(amount));
        } else {
            answer(PAY_NOT_DONE, "未支付");
        }
    }

    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    /** POSTs the form (names and values) to the sign-in server; its answer's text. */
    private static String post(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(ConfigManage.getServer() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Hands the answer to the listener on the main thread, as the screens expect. */
    private void answer(final int code, final String message) {
        final ZoyoListener asker = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (asker != null) {
                    asker.onCallBack(code, message);
                }
            }
        });
    }
}
