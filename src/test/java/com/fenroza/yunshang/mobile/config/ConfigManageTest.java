/*
 * Checks that every server address the app builds comes from one base. That base is either the
 * default plus an /invoke path or one set through the SERVER_KEY system property. An override also
 * replaces the scheme, host and port of full URLs while keeping their paths.
 */
package com.fenroza.yunshang.mobile.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ConfigManageTest {

    @After
    public void clearSetting() {
        // Clears the override so that later tests see the default base again.
        System.clearProperty(ConfigManage.SERVER_KEY);
    }

    @Test
    public void everyAddressFollowsTheServerSetting() {
        assertEquals("http://203.0.113.10:9301/invoke/user/get_self_info", ConfigManage.getPath("/user/get_self_info"));

        System.setProperty(ConfigManage.SERVER_KEY, "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/invoke/login/checkVersion?Version=3&game_id=1",
                ConfigManage.getPath("/login/checkVersion?Version=3&game_id=1"));
        assertEquals("http://127.0.0.1:8123/invoke/album/praise",
                ConfigManage.toServer("http://203.0.113.1:9301/invoke/album/praise"));
        assertEquals("http://127.0.0.1:8123/register/resetPassword.do",
                ConfigManage.toServer("http://203.0.113.1:6211/register/resetPassword.do"));
        assertEquals("http://127.0.0.1:8123/webres/user/12/12345", ConfigManage.getWebResURL("user/12/12345"));
    }
}
