/*
 * Turns a picked Uri into a local file path in up to three tries: the path of a file uri, the
 * media DATA column of a content uri, then a copy of the content into the cache.
 */
package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardUtil {

    /**
     * A readable file for a picked uri: a "file:" uri's path, a media "content:" uri's file, or
     * else (the system picker's uris) a copy of its content in the app's cache; null when unreadable.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider without a DATA column, or with no rows, leaves path null.
                path = column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
            } finally {
                cursor.close();
            }
        }
        // A DATA path the app cannot read still falls back to copying, so callers get a readable
        // file or null.
        return path != null && new File(path).canRead() ? path : copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // Each call makes a new, uniquely named temp file in the internal cache; nothing here
            // deletes it.
            File file = File.createTempFile("pick", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
