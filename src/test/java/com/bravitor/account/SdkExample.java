package com.bravitor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.listener.YDAccountCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Backend;

/**
 * A game joining the SDK: init, login, pay. Runs under Robolectric against the account and pay
 * stand-in, printing what the game is told: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {
    private String uid = "";
    private String payResult;

    @Test
    public void gameLogsInAndPays() throws Exception {
        Backend backend = YDAccountTest.startBackend(); // the SDK's account and pay servers: the stand-in
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        YDAccount.init(game, "demo-app", "demo-key");
        YDAccount.login(game, "demo-app", "demo-secret", new YDAccountCallback() {
            public void onSuccess(int type, YDAccountModel account) {
                System.out.println("login (type " + type + "): " + account.getAccountName() + " uid " + account.getUid());
                uid = account.getUid();
            }
            public void onError(int type, int code, String message) { System.out.println("login failed: " + message); }
            public void onCancel() { System.out.println("login cancelled"); }
        }, YDAccount.ORIENTATION_PORTRAIT);
        // The SDK's login screen opens; the player taps 快速注册.
        Activity login = Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        YDAccountTest.click(login, "quick_register");
        YDAccountTest.waitFor(() -> !uid.isEmpty());

        YDAccount.pay(game, "order-42", "60钻石", uid, "diamond60", 600, null, new YDPayCallback() {
            public void onSuccess() { payResult = "paid"; }
            public void onFail(String msg) { payResult = "pay failed: " + msg; }
            public void onCancel() { payResult = "pay cancelled: unpaid"; }
        });
        // The checkout opens with its channels; the player leaves it without paying.
        Activity checkout = Robolectric.buildActivity(YdCheckoutActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        checkout.onBackPressed();
        YDAccountTest.waitFor(() -> payResult != null);
        System.out.println(payResult);
        backend.stop();
    }
}
