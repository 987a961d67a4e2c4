/*
 * Edits the first user's profile through updateUserInfo, then reads it back with get_self_info
 * and, as the second user, with getUserOtherInfo. It then checks the nickname and fan count from
 * getUserBaseInfo and its error for an unknown token.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenroza.yunshang.mobile.model.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserBaseInfoServiceTest extends BackendTest {

    @Test
    public void profileEditsShowInTheUsersInfo() throws Exception {
        String ann = signUp("13800000001", "Ann");
        int annId = lastUserId;
        String bob = signUp("13800000002", "Bob");
        Map<String, String> edit = new HashMap<>();
        // The token goes in the same map as the edited fields, under the key "Token".
        edit.put("Token", ann);
        edit.put("sign", "hello");
        edit.put("from_p", "Hunan");
        edit.put("birthday", "2000-01-02");
        // Success shows here as errNo 1, spelled with a capital N, unlike errno elsewhere.
        assertEquals(1, UserBaseInfoService.updateUserInfo(edit).get("errNo"));

        User self = (User) UserBaseInfoService.get_self_info(ann).get("result");
        assertEquals("hello", self.getSign());
        assertEquals("Hunan", self.getFrom_p());
        User seen = (User) UserBaseInfoService.getUserOtherInfo(String.valueOf(annId), bob).get("result");
        assertEquals("2000-01-02", seen.getBirth());
        // The second user has not followed the first, so isFriend is false.
        assertFalse(seen.isFriend());

        Map<String, Object> base = UserBaseInfoService.getUserBaseInfo(ann, "channel", "1");
        assertEquals("Ann", ((User) base.get("result")).getNickname());
        assertEquals(0, base.get("fansCount"));
        assertTrue(UserBaseInfoService.getUserBaseInfo("no-such-token", "channel", "1").containsKey("error"));
    }
}
