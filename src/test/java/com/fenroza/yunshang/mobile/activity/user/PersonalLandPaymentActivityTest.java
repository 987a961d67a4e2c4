/*
 * Checks that the first-recharge offer charges 2800 and credits the balance only once the payment
 * SDK reports success. The SDK's paid flag is a shared singleton, so it is reset after each test.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenroza.sdk.ZoyoGame;
import com.fenroza.yunshang.mobile.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalLandPaymentActivityTest extends SignedIn {

    @After
    public void unpaid() {
        // The flag outlives the test, and leaving it set would make unpaid taps in later tests
        // succeed.
        ZoyoGame.getInstance().setPaidForTest(false);
    }

    @Test
    public void theRoomsFirstRechargeOfferPaysTwentyEightYuan() throws Exception {
        signIn("13800000001", "Ann");
        // As PublicSceneActivity.toRecharge(1) starts it from the first-recharge offer.
        PersonalLandPaymentActivity pay = open(PersonalLandPaymentActivity.class,
                new Intent(app, PersonalLandPaymentActivity.class).putExtra("first_recharge", 1));
        // The first_recharge extra fixes the amount at 2800.
        assertEquals("2800", text(pay, R.id.other_money_view));
        pay.findViewById(R.id.sure_to_recharge).performClick();
        // Runs the callbacks posted by the recharge tap before the balance is read.
        shadowOf(Looper.getMainLooper()).idle();
        // While the SDK reports no payment, the balance stays at 0.
        assertEquals("0", text(pay, R.id.self_money));
        ZoyoGame.getInstance().setPaidForTest(true);
        pay.findViewById(R.id.sure_to_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2800", text(pay, R.id.self_money));
    }
}
