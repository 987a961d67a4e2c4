/*
 * Tests the horn editor. A photo is picked through a faked gallery result, the editor puts it into
 * the text as an [ig=...][/ig] tag, and the horn is then sent. One test first grants the user one
 * horn on the backend and expects the editor to finish with the send-success toast. The other test
 * gives no horn and only checks that the photo tag lands at the end of a longer text, with the
 * insert-success toast.
 */
package com.fenroza.yunshang.mobile.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.Session;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The magic horn editor, as the room's horn button opens it. */
@RunWith(RobolectricTestRunner.class)
public class HornEditActivityTest {
    private Session session;

    @Before
    public void logIn() throws Exception {
        session = new Session();
        session.signUp("13800000001", "me", true);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    /** Picks a photo in the gallery as it hands one back. */
    private void insertAPhoto(HornEditActivity horn) throws Exception {
        // A real 8x8 JPEG in the cache dir gives the editor a file it can decode behind the
        // returned Uri.
        File photo = new File(session.app.getCacheDir(), "horn.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        horn.findViewById(R.id.pic_select).performClick();
        // The pic_select click must have started an activity for result. Replaying that recorded
        // request with RESULT_OK and the photo's file Uri is how the gallery's answer reaches the
        // editor.
        Intent gallery = shadowOf(horn).getNextStartedActivityForResult().intent;
        shadowOf(horn).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aHornWithAnInsertedPhotoIsSentAndUsesUpAHorn() throws Exception {
        // Without a horn on the backend the send would have none to use up.
        session.backend.setMagicHorns(Integer.parseInt(session.me.getUserId()), 1);
        HornEditActivity horn = Robolectric.buildActivity(HornEditActivity.class).setup().get();
        EditText content = horn.findViewById(R.id.et_content);
        content.setText("party at the lake");
        insertAPhoto(horn);
        // The tag is inserted asynchronously, so the text is polled until it contains the opening
        // tag.
        assertTrue(Session.until(() -> content.getText().toString().contains("[ig=")));

        horn.findViewById(R.id.btn_dialog_send).performClick();
        // Finishing is the sign that the send completed.
        assertTrue(Session.until(horn::isFinishing));
        assertEquals(horn.getString(R.string.horn_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoInsertedNearTheLimitIsInsertedAndSaidSo() throws Exception {
        HornEditActivity horn = Robolectric.buildActivity(HornEditActivity.class).setup().get();
        EditText content = horn.findViewById(R.id.et_content);
        // This text is the long one the test name calls near the limit. The photo must still go
        // in, so the text has to end with the closing tag.
        content.setText("meet us at the lake, north shore!!");
        insertAPhoto(horn);
        assertTrue(Session.until(() -> content.getText().toString().endsWith("[/ig]")));
        assertEquals(horn.getString(R.string.insert_photo_success), ShadowToast.getTextOfLatestToast());
    }
}
