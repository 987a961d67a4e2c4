// Stand-in for QuickSDK's switch-account notifier (com.quicksdk.notifier.SwitchAccountNotifier).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String error, String message);
}
