/*
 * Holds shared static image lists and flags, and loads a bitmap from a file path scaled down so
 * neither side exceeds 1000 pixels. The file is read twice: once for its dimensions only, then
 * again to decode pixels at a power-of-two sample size.
 */
package com.fenroza.yunshang.mobile.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类.
 */
public class Bimp {
    /** The bitmap list. */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    
    public static int max = 0;
    
    public static boolean act_bool = true;

    /** The image paths. */
    public static List<String> drr = new ArrayList<>();


    /**
     * Revition image size.
     *
     * @param path 图片路径
     * @return Bitmap 压缩后的根据路径得到的图片或者是null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // 每次宽高减半，直到都不超过1000
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // Finds the smallest halving count that fits both sides. For example, 3000x2000 fails
            // at i=0 and i=1 (1500 is still over 1000), then fits at i=2 (750x500).
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));

                // For 3000x2000 this gives 2^2 = 4, so the image decodes at 750x500.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                break;
            }
            i += 1;
        }
        return bitmap;
    }


}
