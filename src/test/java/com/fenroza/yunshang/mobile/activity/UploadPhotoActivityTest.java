/*
 * Picks a photo on the avatar upload screen, waits for the Unity host screen to start, then asks
 * the backend's resource server for the player's avatar file.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest extends ScreenTest {

    @Test
    public void aPickedPhotoBecomesTheAvatarThenTheGameStarts() throws Exception {
        String id = signUp("13800000001", "Ann").getUserId();
        UploadPhotoActivity upload = open(UploadPhotoActivity.class, new Intent());
        pickPhoto(upload, upload.findViewById(R.id.choose_photo));
        // The start of the game screen is what the test waits for before it checks the avatar.
        started(UnityMainActivity.class);
        // The server now serves the uploaded file, no longer its placeholder, as the avatar.
        URL avatar = new URL(ConfigManage.getWebResURL("user/" + Integer.parseInt(id) / 1000 + "/" + id));
        assertEquals("application/octet-stream", avatar.openConnection().getContentType());
    }
}
