// Stand-in for the FirUpdater helpers (com.sunfusheng.FirUpdaterUtils): the installed app's version code.
package com.sunfusheng;

import android.content.Context;
import android.content.pm.PackageManager;

public class FirUpdaterUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
