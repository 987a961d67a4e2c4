/*
 * Drives the profile editor: signature and home town reach the server and Unity, a birthday yields
 * a star sign, leaving hands the me tab a result, and a picked, cropped photo is uploaded as the
 * avatar. Child screens and the system picker and crop steps are replayed by feeding results back
 * through receiveResult. Server state is read through self(), which fetches a fresh profile each
 * time.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends SignedIn {

    @Test
    public void aNewSignatureAndHomeTownReachTheServerAndUnity() throws Exception {
        signIn("13800000001", "Ann");
        PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
        info.findViewById(R.id.signature_layout).performClick();
        // The signature editor is started for a result. Its code and intent are handed back after
        // saving so that the profile screen applies the change.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        InfoUpdateActivity editor = open(InfoUpdateActivity.class, edit);
        ((EditText) editor.findViewById(R.id.sign_edit)).setText("hello all");
        editor.findViewById(R.id.title_right).performClick();
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The message text is included in the assertion so that a failure shows what Unity
        // actually received.
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.contains("BaseData/updateUserInfo/{\"sign\":\"hello all\"}"));

        info.findViewById(R.id.location_layout).performClick();
        // The city field is found by its hint and filled before the dialog's save button is
        // tapped.
        find(dialog(), "城市").setText("长沙");
        find(dialog(), "保存").performClick();
        waitFor(() -> "长沙".equals(self().getFrom_c()));
        // The signature is checked again so that saving the town is shown to leave it as it was.
        assertEquals("北京", self().getFrom_p());
        assertEquals("hello all", self().getSign());
        waitFor(() -> "长沙".equals(BaseLoginUtil.readUser(app).getFrom_c())); // the stored profile is fetched anew
    }

    @Test
    public void aBirthdayGivesTheStarSignAndBackHandsTheMeTabItsResult() throws Exception {
        signIn("13800000001", "Ann");
        PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
        // The account's phone is bound already: its row goes.
        waitFor(() -> info.findViewById(R.id.bind_mobile_layout).getVisibility() == View.GONE);
        info.findViewById(R.id.birthday_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView save = find(dialog(), "保存");
        ((DatePicker) ((ViewGroup) save.getParent().getParent()).getChildAt(1)).updateDate(1995, 7, 15);
        save.performClick();
        waitFor(() -> !picker.isShowing());
        assertEquals("1995-08-15", self().getBirth());
        assertEquals("狮子座", self().getConstellation());

        info.findViewById(R.id.title_left).performClick();
        // Going back finishes with result code 26 and needRefresh 0 for the me tab.
        assertEquals(26, shadowOf(info).getResultCode());
        assertEquals(0, shadowOf(info).getResultIntent().getIntExtra("needRefresh", -1));
    }

    @Test
    public void aPickedAndCroppedPhotoIsUploadedAsTheAvatar() throws Exception {
        signIn("13800000001", "Ann");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
        info.findViewById(R.id.my_photo_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // The photo picker is expected to be started with request code 23.
        assertEquals(23, pick.requestCode);
        File picked = new File(app.getCacheDir(), "picked.png");
        // A real PNG is written so that the screen can decode the picked file.
        picture(picked);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop app writes its result into the file behind the output uri.
        File[] made = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        picture(made[0]);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload is over once its progress view is hidden again.
        waitFor(() -> info.findViewById(R.id.uploading_photo_progress).getVisibility() == View.GONE);
        HttpURLConnection avatar = (HttpURLConnection) new URL(me.getAvatar()).openConnection();
        // The avatar address held in me is expected to serve application/octet-stream content
        // after the upload.
        assertEquals("application/octet-stream", avatar.getContentType());
    }

    /**
     * Writes a 40 by 40 ARGB PNG into file, closing the stream even if compress fails. Android
     * ignores the quality argument for PNG.
     */
    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads Ann's profile from the server on every call, so assertions see the saved state, not
     * the stored copy.
     */
    private User self() throws Exception {
        return (User) UserBaseInfoService.get_self_info(token).get("result");
    }
}
