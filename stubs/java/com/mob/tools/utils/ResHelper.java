// Stand-in for MobTech's resource helper (com.mob.tools.utils.ResHelper): finds an app resource by its name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
