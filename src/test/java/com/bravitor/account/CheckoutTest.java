/*
 * Drives the SDK's pay flow under Robolectric against a stub backend. Each test calls openCheckout
 * to pay for a fresh order and open the checkout, then acts on it or on the web pay page it
 * starts. The test then waits for the outcome the pay callback records in events. Because
 * activities do not really start one another here, the tests build each started activity from its
 * recorded intent and hand results back with receiveResult. Each test uses its own order id.
 */
package com.bravitor.account;

import static com.bravitor.account.YDAccountTest.click;
import static com.bravitor.account.YDAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.ListView;

import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Backend;

/** The SDK's checkout (YdCheckoutActivity) and the web page it opens (YdWebPayActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckoutTest {
    /**
     * A fresh stub backend for every test, started before it and stopped after it.
     */
    private Backend backend;
    /**
     * Outcomes the pay callback reports, in order: "paid", "failed" or "cancelled".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        backend = YDAccountTest.startBackend();
    }

    @After
    public void stopServer() {
        YDAccountTest.stopBackend(backend);
    }

    @Test
    public void aWeChatPaymentLeftUnpaidIsReportedCancelled() throws Exception {
        YdCheckoutActivity checkout = openCheckout("order-1");
        ListView channels = checkout.findViewById(ResourceUtil.getIdResId("pay_list"));
        // Clicking with a view made by the adapter picks the channel at position 1 the way a tap
        // would.
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1); // 微信
        click(checkout, "pay_button");
        ShadowActivity.IntentForResult started = webPage(checkout);
        // Gives the checkout a cancelled result for the page it started, as if the user left it
        // unpaid.
        shadowOf(checkout).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> events.contains("cancelled")); // the server's order stays unpaid
        // The cancel is reported once and nothing else is reported with it.
        assertEquals(1, events.size());
    }

    @Test
    public void anAlipayWebPaymentThatReachesTheFinishAddressIsReportedPaid() throws Exception {
        YdCheckoutActivity checkout = openCheckout("order-2");
        click(checkout, "pay_button"); // 支付宝, the first channel, is chosen
        ShadowActivity.IntentForResult started = webPage(checkout);
        assertEquals(2, started.requestCode);
        // Built from the exact intent the checkout started, so the pay page sees the same extras.
        YdWebPayActivity pay = Robolectric.buildActivity(YdWebPayActivity.class, started.intent).setup().get();
        WebView page = pay.findViewById(ResourceUtil.getIdResId("contenter"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pay/wap?orderId=order-2"));

        // Once paid, the pay page goes to the finish address.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ydpay.finish.com/?orderId=order-2");
        assertTrue(pay.isFinishing());
        // Robolectric does not pass results between activities by itself, so the pay page's result
        // code and intent are handed to the checkout here.
        shadowOf(checkout).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Polled rather than asserted at once, since events only fills when the callback is
        // reached.
        waitFor(() -> events.contains("paid"));
    }

    @Test
    public void leavingTheCheckoutWithBackIsReportedCancelled() throws Exception {
        YdCheckoutActivity checkout = openCheckout("order-4");
        checkout.onBackPressed();
        waitFor(() -> events.contains("cancelled"));
        // Back both reports the cancel and closes the checkout.
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void thePaymentNoticeOpensTheAgreement() throws Exception {
        YdCheckoutActivity checkout = openCheckout("order-3");
        click(checkout, "activity_user_order_info_notice");
        YdWebPayActivity agreement = Robolectric.buildActivity(YdWebPayActivity.class, webPage(checkout).intent).setup().get();
        WebView page = agreement.findViewById(ResourceUtil.getIdResId("contenter"));
        assertEquals("http://agreement.example/PaymentAgreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPayPageLinkToAnAppThatIsNotInstalledLeavesThePageOpen() throws Exception {
        YdCheckoutActivity checkout = openCheckout("order-5");
        click(checkout, "pay_button");
        YdWebPayActivity pay = Robolectric.buildActivity(YdWebPayActivity.class, webPage(checkout).intent).setup().get();
        WebView page = pay.findViewById(ResourceUtil.getIdResId("contenter"));
        // With this set, starting an intent that nothing resolves fails, so the link has no app to
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing is installed to open it
        // true means the page's client handled the link itself instead of letting the WebView load
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "intent://pay/?orderId=order-5#Intent;scheme=alipays;package=com.example.wallet;end"));
        assertFalse(pay.isFinishing());
    }

    /** The game pays; the checkout opens and lists its channels. */
    private YdCheckoutActivity openCheckout(String orderId) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // 250 ms leaves a margin over that 200 ms window when tests run back to back.
        Thread.sleep(250); // PayManager, one for the process, drops a pay within 200 ms of the last
        YDAccount.init(game, "app1", "key1");
        YDAccount.pay(game, orderId, "60钻石", "player01", "diamond60", 600, null, new YDPayCallback() {
            public void onSuccess() { events.add("paid"); }
            public void onFail(String msg) { events.add("failed"); }
            public void onCancel() { events.add("cancelled"); }
        });
        // The SDK starts the checkout from the game; the checkout is built from that recorded
        // intent.
        YdCheckoutActivity checkout = Robolectric.buildActivity(YdCheckoutActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ListView channels = checkout.findViewById(ResourceUtil.getIdResId("pay_list"));
        // The channel list fills only after the backend answers, so the test polls for the
        // adapter.
        waitFor(() -> channels.getAdapter() != null);
        return checkout;
    }

    /** Robolectric lists the game's start of the checkout there too: waits for the web page's. */
    private static ShadowActivity.IntentForResult webPage(Activity checkout) throws Exception {
        // peek leaves each entry in place while the loop checks it; only once the pay page's entry
        // is first is it taken below.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(YdWebPayActivity.class.getName()));
        return shadowOf(checkout).getNextStartedActivityForResult();
    }
}
