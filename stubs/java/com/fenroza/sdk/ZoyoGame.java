// Stand-in for the maker's game SDK (com.fenroza.sdk.ZoyoGame), not rebuilt: WeChat/QQ sign-in and phone registration are refused, pay answers unpaid.
package com.fenroza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenroza.sdk.listener.ZoyoListener;

import org.json.JSONObject;

public class ZoyoGame {
    /** Answer codes, as the app's listeners read them. */
    private static final int PAY_NOT_DONE = 1;
    private static final int SIGN_IN_RESULT = 2;
    private static final int REGISTER_NAME_CHECKED = 14;
    private static final int PAID = 20;
    private static final String SIGN_IN_REFUSED = "{\"status\":0,\"error\":\"第三方登录不可用\"}";
    private static final String REGISTER_REFUSED = "手机号注册不可用";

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

    public void checkRegisterName(String phone) {
        answer(REGISTER_NAME_CHECKED, REGISTER_REFUSED);
    }

    public void toRegister(String phone, String password, String zone, String code) {
        answer(SIGN_IN_RESULT, "{\"status\":0,\"error\":\"" + REGISTER_REFUSED + "\"}");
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
