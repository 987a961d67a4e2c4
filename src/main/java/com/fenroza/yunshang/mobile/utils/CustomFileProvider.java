package com.fenroza.yunshang.mobile.utils;

import android.support.v4.content.FileProvider;

/**
 * 文件提供者
 */
public class CustomFileProvider extends FileProvider {
}
