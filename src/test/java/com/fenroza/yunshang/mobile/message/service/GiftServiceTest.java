package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftServiceTest extends BackendTest {

    @Test
    public void flowersAndKissesGoToAnExistingPost() throws Exception {
        String token = signUp("13800000001", "Ann");
        int post = backend.addDynamic(lastUserId, "hello");
        assertNull(GiftService.sendFeedGift(token, "1", "0", String.valueOf(post)).get("error"));
        assertNotNull(GiftService.sendFeedGift(token, "1", "0", String.valueOf(post + 1)).get("error"));
        assertEquals(0, GiftService.getGiftCountList().get("errno"));
    }
}
