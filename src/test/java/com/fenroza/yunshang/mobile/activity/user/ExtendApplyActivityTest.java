/*
 * Checks that when the server refuses an application, the server's error text is shown as a toast
 * and the application screen stays open. The refusal is staged by registering a handler for the
 * bind endpoint on the backend's HTTP server. That handler answers with an error field in the
 * body.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtendApplyActivityTest extends SignedIn {

    @Test
    public void anApplicationTheServerRefusesSaysWhyAndStaysOpen() throws Exception {
        signIn("13800000001", "Ann");
        // The handler has to be registered before the screen opens and submits.
        backend.http().createContext("/invoke/user/bind_user_alipay", ex -> { // the server refuses the application
            byte[] body = "{\"error\":\"身份证号有误\"}".getBytes("UTF-8");
            // Status 200 means the failure comes only from the body's error field and not from the
            // HTTP status.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        ExtendApplyActivity apply = open(ExtendApplyActivity.class, null);
        ((EditText) apply.findViewById(R.id.name_edit)).setText("张三");
        ((EditText) apply.findViewById(R.id.id_card_edit)).setText("110101199001011234");
        ((EditText) apply.findViewById(R.id.alipay_edit)).setText("ann@example.com");
        apply.findViewById(R.id.to_submit).performClick();

        // The toast must repeat the server's error text exactly.
        waitFor(() -> "身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
    }
}
