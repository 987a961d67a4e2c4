package com.fenroza.yunshang.mobile.photo.activity;

/**
 * 发布动态: the same screen as PublishActivity, under the name the album screens open it by.
 */
public class PublicDymanicActivity extends PublishActivity {
}
