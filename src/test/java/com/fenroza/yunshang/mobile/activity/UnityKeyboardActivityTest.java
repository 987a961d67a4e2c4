/*
 * Tests the keyboard screen that collects text either for Unity or for an Android screen. The
 * keyboard helper signs up, opens the Unity host and asks for the keyboard through UnityMessage,
 * so each test starts from the intent the app itself produced. Text meant for Unity travels as
 * UnityPlayer messages, while text for an Android caller comes back as the activity result. The
 * photo tests either grant permissions through pickPhoto or answer the permission request
 * directly.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityKeyboardActivityTest extends ScreenTest {

    /** The keyboard the way its caller starts it: Unity through UnityMessage, an Android screen with gameObject "android". */
    private UnityKeyboardActivity keyboard(String gameObject, String inputField) throws Exception {
        signUp("13800000001", "Ann");
        open(UnityMainActivity.class, new Intent());
        // The gameObject decides where the text goes, as the tests below show: ChatPanel gets
        // UnityPlayer messages, and android gets an activity result.
        UnityMessage.openKeyboard(20, gameObject, inputField, "string", "");
        return open(UnityKeyboardActivity.class, started(UnityKeyboardActivity.class));
    }

    @Test
    public void whatIsTypedForUnityReachesItAsTypedAndOnSend() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("ChatPanel", "input");
        // Drops the messages sent while opening, so the last message checked below is the one
        // caused by typing.
        UnityPlayer.MESSAGES.clear();
        ((EditText) keyboard.findViewById(R.id.textArea)).setText("hello");
        String typed = "BaseData/OnCustomInputAction/{\"gameObject\":\"ChatPanel\",\"inputField\":\"input\",\"textInfo\":\"hello\"}";
        // Each edit is forwarded at once as an OnCustomInputAction message that carries the
        // gameObject, the inputField and the full text.
        assertEquals(typed, UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1));
        keyboard.findViewById(R.id.content_send).performClick();
        // Send repeats the same message and closes the keyboard.
        assertEquals(typed, UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1));
        assertTrue(keyboard.isFinishing());
    }

    @Test
    public void plainTextStopsAtAHundredCharacters() throws Exception {
        EditText text = keyboard("ChatPanel", "input").findViewById(R.id.textArea);
        // Appends 101 digits, 0 to 9 repeating; the field keeps the first 100, i = 0..99, whose
        // last three (97, 98, 99 mod 10) are 789.
        for (int i = 0; i < 101; i++) {
            text.append(String.valueOf(i % 10));
        }
        assertEquals(100, text.length());
        assertTrue(text.getText().toString().endsWith("789"));
    }

    @Test
    public void anAndroidScreenGetsTheTextAsItsResultWithAnInsertedPhoto() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("android", "public");
        EditText text = keyboard.findViewById(R.id.textArea);
        text.setText("look ");
        pickPhoto(keyboard, keyboard.findViewById(R.id.me_photo));
        // The photo is handled off the main thread, and the success toast marks when its tag has
        // been inserted.
        waitFor(() -> app.getString(R.string.insert_photo_success).equals(toast()));
        // The picked photo becomes the tag [ig=1]图片1[/ig], placed after the typed text.
        assertEquals("look [ig=1]图片1[/ig]", text.getText().toString());

        keyboard.findViewById(R.id.content_send).performClick();
        // For an Android caller, send sets result code 30 and puts the text, tag included, in the
        // message extra.
        assertEquals(30, shadowOf(keyboard).getResultCode());
        assertEquals("look [ig=1]图片1[/ig]", shadowOf(keyboard).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void aPhotoInsertedPastTheLengthIsInsertedAndSaidSo() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("android", "public");
        EditText text = keyboard.findViewById(R.id.textArea);
        String typed = "[ig=1]图片1[/ig]" + new String(new char[230]).replace('\0', 'a'); // 243 of the 250 that text with photos may hold
        text.setText(typed);
        pickPhoto(keyboard, keyboard.findViewById(R.id.me_photo));
        // Any toast ends the wait, so a different message makes the next assertion fail instead of
        // timing out.
        waitFor(() -> toast() != null);
        assertEquals(app.getString(R.string.insert_photo_success), toast());
        // The tag is still appended in full after the long text.
        assertEquals(typed + "[ig=1]图片1[/ig]", text.getText().toString());
    }

    @Test
    public void aTouchOnTheInputBarKeepsItAndOneAboveClosesItHandingBackTheText() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("android", "public");
        EditText text = keyboard.findViewById(R.id.textArea);
        shadowOf(keyboard).setCurrentFocus(text); // the player is typing into it
        text.setText(" half typed ");
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        // A touch one pixel inside the field's top-left corner on screen counts as inside the
        // input bar, so the keyboard stays open.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        assertFalse(keyboard.isFinishing());
        // A touch at (1, 1), above the bar, closes the keyboard with result 35 and the text
        // trimmed of its outer spaces.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(35, shadowOf(keyboard).getResultCode());
        assertEquals("half typed", shadowOf(keyboard).getResultIntent().getStringExtra("message"));
        assertTrue(keyboard.isFinishing());
    }

    @Test
    public void grantingThePhotoPermissionsOpensThePicker() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("android", "public");
        keyboard.findViewById(R.id.me_photo).performClick();
        String[] asked = shadowOf(keyboard).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // new int[n] is all zeros, which is PERMISSION_GRANTED for each permission, and it is
        // passed under the screen's own request code.
        keyboard.onRequestPermissionsResult(keyboard.REQUEST_CODE_PERMISSIONS, asked, new int[asked.length]);
        // next passes over the permission-request intents the click started and returns the
        // content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, next(keyboard).getAction());
    }

    @Test
    public void photoPermissionsNeverToBeAskedAgainAreOfferedInTheSettings() throws Exception {
        UnityKeyboardActivity keyboard = keyboard("android", "public");
        keyboard.findViewById(R.id.me_photo).performClick();
        String[] asked = shadowOf(keyboard).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // With every permission denied, the screen shows a dialog whose OK button opens the
        // application details settings.
        keyboard.onRequestPermissionsResult(keyboard.REQUEST_CODE_PERMISSIONS, asked, denied);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(keyboard).getAction());
    }
}
