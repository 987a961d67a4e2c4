/*
 * Holds the result code string that marks a successful operation.
 */
package com.fenroza.yunshang.mobile.utils;

public class ResultConstant {

    /**
     * 应用返回码结果 （操作成功）
     */
    public static final String CODE_SUCCESS = "00000";

}
