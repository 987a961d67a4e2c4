package com.fenroza.yunshang.mobile.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GuideInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Gift and guide pictures kept on disk in one folder: a gift under its id, a guide under its pic
 * name. What is missing is downloaded in the background.
 */
public class LoadGiftImage {

    private static LoadGiftImage instance;
    private final String dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoadGiftImage(String dir) {
        this.dir = dir;
        new File(dir).mkdirs();
    }

    /** The loader of this folder (the shared one is replaced when another folder is asked for). */
    public static synchronized LoadGiftImage getInstance(String dir) {
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new LoadGiftImage(dir);
        }
        return instance;
    }

    /** Downloads the gift's icon; the callback, if any, gets it on the main thread. */
    public void downloadFromUrl(GiftInfo gift, ImageCallback callback) {
        download(gift.getIcon(), gift.getSystemProductID(), callback);
    }

    public void downloadGuideFromUrl(GuideInfo guide, ImageCallback callback) {
        download(guide.getIcon(), guide.pic, callback);
    }

    /** The icon when it is on disk; else null, and the callback gets it once downloaded. */
    public Drawable loadDrawable(GiftInfo gift, ImageCallback callback) {
        return load(gift.getIcon(), gift.getSystemProductID(), callback);
    }

    public Drawable loadGuideDrawable(GuideInfo guide, ImageCallback callback) {
        return load(guide.getIcon(), guide.pic, callback);
    }

    /** The picture of this name on disk; null when there is none. */
    public Drawable loadDiskDrawable(String name) {
        File file = new File(dir, name);
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }

    private Drawable load(String url, String name, ImageCallback callback) {
        Drawable drawable = loadDiskDrawable(name);
        if (drawable == null) {
            download(url, name, callback);
        }
        return drawable;
    }

    private void download(final String url, final String name, final ImageCallback callback) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(dir, name);
                File part = new File(dir, name + "." + getId() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    part.delete();
                    return;
                }
                part.renameTo(file);
                if (callback != null) {
                    final Drawable drawable = loadDiskDrawable(name);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable, url);
                        }
                    });
                }
            }
        }.start();
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
