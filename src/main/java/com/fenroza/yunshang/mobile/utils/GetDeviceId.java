package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.provider.Settings;

import com.fenroza.yunshang.mobile.base.YunshangApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Ids of this device.
 */
public class GetDeviceId {

    private static final String FILE = "device_id";

    /** The device's Android id; a new random id where none can be read. */
    public static String getDeviceId(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtil.isBlank(id) ? UUID.randomUUID().toString() : id;
    }

    /** The id kept by saveDeviceID; null when none is kept. */
    public static String readDeviceID(Context context) {
        File file = new File(context.getFilesDir(), FILE);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveDeviceID(String id, Context context) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE))) {
            out.write(id.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The advertising id (OAID) the application was handed (null until then; see MiitHelper). */
    public static String getOaid() {
        return YunshangApplication.getOaid();
    }
}
