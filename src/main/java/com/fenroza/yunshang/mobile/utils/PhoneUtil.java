/*
 * Returns the telephony device id, or a random UUID string when that id is null or empty.
 */
package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class PhoneUtil {

    /**
     * 获取设备标识，取不到时返回随机生成的uuid
     * @param context
     * @return
     */
    public static String getMobileOperator(Context context){
        TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyManager.getDeviceId();
        if(null == imei || "".equals(imei)){
            // A new UUID is made on each such call, so the fallback value is not stable across
            // calls.
            imei = UUID.randomUUID().toString();
        }
        return imei;
    }

}
