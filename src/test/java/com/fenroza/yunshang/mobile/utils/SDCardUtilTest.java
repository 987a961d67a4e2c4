/*
 * Checks that SDCardUtil.getFilePathFromUri, given a content uri with no file path behind it,
 * returns the path of a file holding the same bytes the content resolver serves.
 */
package com.fenroza.yunshang.mobile.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDCardUtilTest {

    @Test
    public void aPickerUriWithoutAFilePathIsReadFromACopy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // What the system picker hands back: a document uri whose content is readable, with no file path.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Robolectric's shadow resolver hands out this stream when the uri is opened, so the bytes
        // read back from the returned path must have been copied from it.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(SDCardUtil.getFilePathFromUri(app, picked))));
    }
}
