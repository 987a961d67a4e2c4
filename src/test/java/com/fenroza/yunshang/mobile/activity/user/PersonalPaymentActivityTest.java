/*
 * Checks the gold recharge screen: only a paid recharge for the signed-in user raises their
 * balance and stored gold, and the screen returns the new amount to its caller. A new balance sent
 * by Unity also updates the screen and marks the first recharge. The SDK's paid flag is shared and
 * reset after each test.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenroza.sdk.ZoyoGame;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalPaymentActivityTest extends SignedIn {

    @After
    public void unpaid() {
        ZoyoGame.getInstance().setPaidForTest(false);
    }

    /**
     * Taps recharge, then idles the main looper so the SDK callback's effects are visible.
     */
    private void recharge(Activity pay) {
        pay.findViewById(R.id.sure_to_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAPaidRechargeForOneselfAddsGoldAndGoesBackToTheRoom() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        // As the room's gift panel (ChatRoomGift) starts it.
        PersonalPaymentActivity pay = open(PersonalPaymentActivity.class,
                new Intent(app, PersonalPaymentActivity.class).putExtra("from", "chatRoom"));
        pay.findViewById(R.id.radioButton30).performClick();
        recharge(pay);
        // Unpaid, the chosen 30 package adds nothing.
        assertEquals("0", text(pay, R.id.self_money));

        ZoyoGame.getInstance().setPaidForTest(true);
        ((EditText) pay.findViewById(R.id.edit_other_recharge)).setText(String.valueOf(lastUserId));
        waitFor(() -> "Bob".equals(text(pay, R.id.other_user_view)));
        assertTrue(pay.findViewById(R.id.edit_other_recharge).isShown() && pay.findViewById(R.id.other_user_view).isShown());
        recharge(pay);
        // A paid recharge for Bob leaves Ann's own balance at 0.
        assertEquals("0", text(pay, R.id.self_money));

        ((EditText) pay.findViewById(R.id.edit_other_recharge)).setText("");
        recharge(pay);
        assertEquals("3000", text(pay, R.id.self_money));
        assertEquals(3000, BaseLoginUtil.readUser(app).getGold());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("3000", shadowOf(pay).getResultIntent().getStringExtra("money"));
    }

    @Test
    public void unitysNewBalanceIsShownAndMarksTheFirstRecharge() throws Exception {
        signIn("13800000001", "Ann");
        PersonalPaymentActivity pay = open(PersonalPaymentActivity.class, null);
        // The balance of 2800 from Unity is shown, and the stored profile is marked as having made
        // its first recharge.
        UnityMessage.updateMoney(2800, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2800", text(pay, R.id.self_money));
        assertEquals(1, BaseLoginUtil.readUser(app).getFirstRecharge());
    }
}
