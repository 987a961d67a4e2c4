/*
 * Checks that a kiss gift sent through GiftService to the caller's own published post raises that
 * post's kiss count. It also checks that a gift to an unknown post id is refused and that the gift
 * count list loads.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftServiceTest extends BackendTest {

    /** The caller's newest post, as MyPhotoActivity lists them. */
    private static JSONObject myLastPost(String token) throws Exception {
        // Takes the first entry of the pictures array, so at least one post must exist; the test
        // publishes one just before.
        return send("http://203.0.113.10:9301/invoke/album/get_pictures", "Token", token, "pageNum", "1", "pageSize", "10", "type", "1")
                .getJSONArray("pictures").getJSONObject(0);
    }

    @Test
    public void kissesGoToAPublishedPost() throws Exception {
        String token = signUp("13800000001", "Ann");
        send("http://203.0.113.10:9301/invoke/upload/save_dynamic", "Token", token, "content", "hello");
        String post = String.valueOf(myLastPost(token).getInt("subject_id"));

        assertNull(GiftService.sendFeedGift(token, "2", "0", post).get("error"));
        assertEquals(2, myLastPost(token).getInt("kiss"));
        // Appending a digit gives the id of no post, as only one was made.
        assertNotNull(GiftService.sendFeedGift(token, "1", "0", post + "9").get("error"));
        assertEquals(0, GiftService.getGiftCountList().get("errno"));
    }
}
