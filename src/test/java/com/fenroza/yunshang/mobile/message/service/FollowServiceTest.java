/*
 * Drives FollowService and FriendService for two accounts made with signUp. Following once
 * succeeds and a repeat is refused. One-way follows show up in the follower's list and in the
 * followed user's list. A follow back makes both friends, a ban goes to a separate blacks list,
 * and a second unfollow is refused.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenroza.yunshang.mobile.model.User;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowServiceTest extends BackendTest {

    /**
     * Casts the list stored under key in a service answer; the answers are untyped maps, so the
     * cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static List<User> list(Map<String, Object> answer, String key) {
        return (List<User>) answer.get(key);
    }

    @Test
    public void followsBothWaysMakeFriendsAndBansAreKeptApart() throws Exception {
        String ann = signUp("13800000001", "Ann");
        String annId = String.valueOf(lastUserId);
        String bob = signUp("13800000002", "Bob");
        String bobId = String.valueOf(lastUserId);

        assertEquals("Bob", FollowService.addFollowPeople(bobId, ann, "0").get("nickname"));
        assertNotNull(FollowService.addFollowPeople(bobId, ann, "0").get("error"));
        // Type 1 is the mutual list, still empty after a one-way follow. Type 2 holds whom the
        // caller follows and type 3 who follows the caller, as the next asserts show.
        assertEquals(0, list(FriendService.get_all_follow(ann, 1), "friends").size());
        assertEquals("Bob", list(FriendService.get_all_follow(ann, 2), "friends").get(0).getNickname());
        assertEquals("Ann", list(FriendService.get_all_follow(bob, 3), "friends").get(0).getNickname());

        FollowService.addFollowPeople(annId, bob, "0");
        assertEquals(1, list(FriendService.get_all_follow(ann, 1), "friends").size());
        assertEquals(1, UserBaseInfoService.getUserBaseInfo(ann, "", "1").get("friendCount"));

        assertEquals(Integer.valueOf(bobId), FollowService.addBanFriend(bobId, ann).get("friendId"));
        assertEquals("Bob", list(FriendService.get_all_follow(ann, 2), "blacks").get(0).getNickname());
        assertNull(FollowService.removeBanFriend(bobId, ann).get("error"));

        assertNull(FollowService.deleteFollowPeople(bobId, ann, "2").get("error"));
        assertEquals(0, list(FriendService.get_all_follow(bob, 3), "friends").size());
        assertNotNull(FollowService.deleteFollowPeople(bobId, ann, "2").get("error"));
    }
}
