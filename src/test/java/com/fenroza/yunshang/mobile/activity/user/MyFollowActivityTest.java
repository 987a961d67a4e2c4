/*
 * Tests the follow list. With one follow created through FollowService, the follows tab titles
 * itself with a count of 1. Searching an id in the title-bar dialog logs a getPosition request and
 * lists that user. Opened as the friends list, the same button offers an invite that shares a text
 * containing an apk link.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.FollowService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest extends SignedIn {

    @Test
    public void theFollowsTabCountsWhomIFollowAndASearchedIdShowsThatUser() throws Exception {
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        String bobId = String.valueOf(lastUserId);
        // One follow is created before the screen opens, so the title count reads 1.
        FollowService.addFollowPeople(bobId, token, "");

        // The me tab's follow count starts it with type 1.
        MyFollowActivity follows = open(MyFollowActivity.class, new Intent(app, MyFollowActivity.class).putExtra("type", 1));
        // The count arrives asynchronously, so the test waits for the title text.
        waitFor(() -> "关注(1)".equals(text(follows, R.id.title_name)));

        follows.findViewById(R.id.title_right).performClick();
        find(dialog(), "输入用户ID").setText(bobId);
        find(dialog(), "搜索").performClick();
        // A search logs a getPosition request for the searched id before the user is listed.
        waitFor(() -> UnityPlayer.MESSAGES.contains("BaseData/getPosition/" + bobId));
        assertNotNull(find(dialog(), "Bob"));
    }

    @Test
    public void inviteOffersTheAppsLinkToShare() throws Exception {
        signIn("13800000001", "Ann");
        MyFollowActivity friends = open(MyFollowActivity.class, new Intent(app, MyFollowActivity.class).putExtra("type", 0));
        friends.findViewById(R.id.title_right).performClick();
        find(dialog(), "邀请好友").performClick();
        // The started intent is a chooser, and the ACTION_SEND being shared travels inside it as
        // EXTRA_INTENT.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(".apk"));
    }
}
