/*
 * Hands a user name string back to whoever implements this callback.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

/**
 * 获取数据返回通用类
 */
public interface IContactsCallback {

	void getUserName(String _str_mUserName);

}
