package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.InputFilter;
import android.text.Spanned;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * Files of chat media, and input filters.
 */
public class FileUtil {

    /** Largest file a chat may send. */
    private static final long MAX_ATTACH = 10 * 1024 * 1024;
    /** Characters a name or a note may not hold. */
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    public static void copy(String from, String to) {
        boolean opened = false;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            opened = true;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (opened) {
                new File(to).delete();
            }
        }
    }

    /** Saves the picture as a JPEG file at path. */
    public static void getPhoto(Bitmap bitmap, String path) {
        boolean opened = false;
        boolean saved = false;
        try (OutputStream out = new FileOutputStream(path)) {
            opened = true;
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        if (opened && !saved) {
            new File(path).delete();
        }
    }

    /** Folder for recorded and picked chat media. */
    public static String getMediaCachePath(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "media");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Whether the file may be sent: it exists, is not empty nor too big, and is a picture when picture is true. */
    public static boolean isValidAttach(String path, boolean picture) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0 || file.length() > MAX_ATTACH) {
            return false;
        }
        if (picture) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth > 0;
        }
        return true;
    }

    /** Length of a sound or video file in seconds; 0 when it cannot be read. */
    public static long getFileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Size in bytes. */
    public static long getFileSize(File file) {
        return file.length();
    }

    /** Refuses emoji. */
    public static InputFilter getInputFilterProhibitEmoji() {
        return YunshangUtil.inputFilter;
    }

    /** Refuses punctuation and other special characters. */
    public static InputFilter getInputFilterProhibitSP() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return SPECIAL.matcher(source).find() ? "" : null;
            }
        };
    }
}
