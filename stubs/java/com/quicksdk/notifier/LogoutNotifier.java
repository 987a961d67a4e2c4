// Stand-in for QuickSDK's logout notifier (com.quicksdk.notifier.LogoutNotifier).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String error, String message);
}
