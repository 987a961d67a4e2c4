/*
 * Tests room creation on ApplyRoomActivity against the Backend. Taps with no name, and with a size
 * the player cannot pay for, are refused with a toast. A small named room opens
 * PublicSceneActivity with the new scene, closes the "create a room" task and finishes the screen.
 * A second visit hides the small option. signUp, open, toast, started and waitFor are inherited
 * from ScreenTest.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyRoomActivityTest extends ScreenTest {

    /** A tap a second after the last one: the screen ignores a second tap within a second. */
    private static void tapLater(View view) {
        // Advancing the main looper's clock a full second before every tap keeps two taps in a row
        // out of the one-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void aRoomNeedsANameAndTheGoldOfItsSizeThenItsSceneOpens() throws Exception {
        // lastClickTime is static, so an earlier test can leave it set; it is reset through
        // reflection before the first tap.
        Field lastClick = CommonUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0); // as at the start of the app
        signUp("13800000001", "Ann");
        ApplyRoomActivity apply = open(ApplyRoomActivity.class, new Intent());
        View create = apply.findViewById(R.id.create_room);
        tapLater(create);
        assertEquals(app.getString(R.string.roomname_empty_err), toast());
        ((EditText) apply.findViewById(R.id.edit_room_name)).setText("Lakeside");
        tapLater(create); // the medium room, chosen at first, costs 200 gold
        assertEquals(app.getString(R.string.gold_not_enough), toast());

        // taskSet is shared static state. The waitFor below passes once the app has taken 1000 out
        // of it.
        YunshangUtil.taskSet.add(1000); // the task "create a room" is open
        apply.findViewById(R.id.smallRadioButton).performClick();
        tapLater(create);
        // The "scene" extra of the started intent carries the InfoScene the room was created as.
        InfoScene scene = (InfoScene) started(PublicSceneActivity.class).getSerializableExtra("scene");
        waitFor(() -> !YunshangUtil.taskSet.contains(1000));
        assertTrue(toast().startsWith(app.getString(R.string.finish_task)));
        assertEquals("Lakeside", scene.getName());
        // The room's scene id is the home id now saved with the player.
        assertEquals(BaseLoginUtil.readUser(app).getHomeId(), scene.getSceneId());
        assertTrue(apply.isFinishing());

        // A fresh screen whose small option hides once the server's answer has arrived, so it is
        // awaited rather than asserted at once.
        View small = open(ApplyRoomActivity.class, new Intent()).findViewById(R.id.smallRadioButton);
        waitFor(() -> small.getVisibility() == View.GONE); // the one free small room is taken
    }
}
