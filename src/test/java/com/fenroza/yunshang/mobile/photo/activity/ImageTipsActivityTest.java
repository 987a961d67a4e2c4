/*
 * Checks the new-player guide that the room screen launches. With two guide pages on the backend,
 * a room is made and opened, and Unity's report that the room view is back is simulated. After 14
 * seconds of main-looper time, the guide activity must have been started for a result. The guide
 * is then stepped page by page to its finish button, and a second copy is skipped, which records
 * the cancel choice in shared preferences.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageTipsActivityTest extends ScreenTest {

    /** A new player's room view comes back from Unity: 14 s later the guide's pages are shown; the player steps through them, or skips. */
    @Test
    @SuppressWarnings("unchecked")
    public void theRoomShowsTheGuideWhichIsSteppedThroughOrSkipped() throws Exception {
        backend.addGuide("walk");
        backend.addGuide("chat");
        signIn("13800000001", "Ann");
        String id = Session.room(token, "Lakeside", "");
        InfoScene scene = null;
        for (InfoScene listed : (List<InfoScene>) LiveService.getRoomList("0", token).get("roomList")) {
            // Keeps the listed room whose id matches the one just made; scene stays null if none
            // matches.
            scene = listed.getId().equals(id) ? listed : scene;
        }
        PublicSceneActivity room = open(PublicSceneActivity.class, new Intent().putExtra("scene", scene)
                .putExtra("password", "").putExtra("isForbidTalk", false));
        UnityMessage.controlRoomUIShow(2);
        // Advancing the main looper by 14 seconds runs anything posted to run within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        ShadowActivity.IntentForResult[] guide = new ShadowActivity.IntentForResult[1];
        // Each call takes the next activity started for a result off the queue, so earlier ones
        // are passed over until one for ImageTipsActivity turns up; intents with no component are
        // skipped.
        waitFor(() -> (guide[0] = shadowOf(room).getNextStartedActivityForResult()) != null
                && guide[0].intent.getComponent() != null
                && guide[0].intent.getComponent().getClassName().equals(ImageTipsActivity.class.getName()));
        assertEquals(112, guide[0].requestCode);

        ImageTipsActivity tour = open(ImageTipsActivity.class, guide[0].intent);
        TextView indicator = (TextView) tour.findViewById(R.id.indicator);
        TextView next = (TextView) tour.findViewById(R.id.btn_next);
        assertEquals("1/2", indicator.getText().toString());
        next.performClick();
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(tour.getString(R.string.finish), next.getText().toString());
        next.performClick();
        assertTrue(tour.isFinishing());
        // Finishing from the last page returns 112 as the result code, the same number as the
        // request code.
        assertEquals(112, shadowOf(tour).getResultCode());

        ImageTipsActivity skipped = open(ImageTipsActivity.class, guide[0].intent);
        skipped.findViewById(R.id.btn_jump).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals("cancel", SharedPreferencesUtil.readIsCancelGuide(app));
    }
}
