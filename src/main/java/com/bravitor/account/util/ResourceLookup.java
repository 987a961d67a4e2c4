package com.bravitor.account.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app, whose build holds them.
 */
public class ResourceLookup {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int lookup(Context context, String type, String name) {
        return getIdentifier(context, type, name);
    }
}
