package com.bravitor.account;

/**
 * YDAccount.pay maps result code 200 to onSuccess, 201 to onFail and 203 to onCancel.
 */
public interface YDPayCallback {
    /**
     * 支付成功的回调
     */
    void onSuccess();

    /**
     * 失败的回调
     *
     * @param msg 失败原因
     */
    void onFail(String msg);

    /**
     * 取消的回调
     */
    void onCancel();
}
