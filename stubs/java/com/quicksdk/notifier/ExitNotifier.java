// Stand-in for QuickSDK's exit notifier (com.quicksdk.notifier.ExitNotifier).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String error, String message);
}
