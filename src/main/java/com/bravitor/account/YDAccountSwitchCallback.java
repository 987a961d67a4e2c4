package com.bravitor.account;

/**
 * Registered through YDAccount.registerSwitchUserCallback, and receives the account after a
 * switch.
 */
public interface YDAccountSwitchCallback {
    /**
     * 切换帐号时的回调
     *
     * @param ydAccountModel 切换后的帐号信息
     */
    void callback(YDAccountModel ydAccountModel);
}
