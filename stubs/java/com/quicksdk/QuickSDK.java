// Stand-in for the QuickSDK channel sign-in and pay SDK (com.quicksdk.QuickSDK), not rebuilt: never signs anyone in, so no notifier is called.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        return this;
    }
}
