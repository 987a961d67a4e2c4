/*
 * Checks the remark editor. It shows the info it was opened with, and saving trims the text to 20
 * characters and returns it with result code 32.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoUpdateActivityTest extends SignedIn {

    @Test
    public void aRemarkIsCutToTwentyCharactersAndReturnedAsResult32() throws Exception {
        signIn("13800000001", "Ann");
        // The extras PersonalInfoActivity's remark row puts.
        InfoUpdateActivity editor = open(InfoUpdateActivity.class,
                new Intent(app, InfoUpdateActivity.class).putExtra("type", "remark").putExtra("info", "old"));
        assertEquals("old", text(editor, R.id.info));
        ((EditText) editor.findViewById(R.id.info)).setText("abcdefghijklmnopqrstuvwxyz");
        // The title's right button saves and sets the result right away, so no waiting is needed.
        editor.findViewById(R.id.title_right).performClick();
        assertEquals(32, shadowOf(editor).getResultCode());
        // The 26 letters a to z are cut to the first 20, a to t.
        assertEquals("abcdefghijklmnopqrst", shadowOf(editor).getResultIntent().getStringExtra("info"));
    }
}
