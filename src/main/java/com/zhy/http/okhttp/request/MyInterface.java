/*
 * Groups two callback interfaces: one receives a network request's string result or its exception,
 * each with a tag, and the other is notified to dismiss a large photo.
 */
package com.zhy.http.okhttp.request;

/**
 * 我使用的一些interface
 *
 */
public class MyInterface {

    /**
     * 网络请求的时候需要实现的方法
     *
     */
    public static interface NetRequestIterface{
        public void changeView(String result,String tag);
        public void exception(Exception e,String tag);
    }

    public interface OnSingleTapDismissBigPhotoListener
    {
        public void onDismissBigPhoto();
    }
}
