// Stand-in for the MSA device-id SDK's loader (com.bun.miitmdid.core.JLibrary), not rebuilt: loads nothing; no device id is given.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
