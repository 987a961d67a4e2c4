/*
 * Exercises the feed tab and its row actions against a backend seeded through call. feedOfBob
 * publishes as one account, signs in as another and opens the 动态 tab of the main screen. It keeps
 * that activity in main so started intents can be read. Likes, flowers and deletions are checked
 * twice: on the row's views, found through row, and in the server's album listing. User ids follow
 * sign-in order, so the first account signed in is 1000001, as the card and profile tests rely on.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.FeedActivity;
import com.fenroza.yunshang.mobile.photo.activity.PublishActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;
import com.unity3d.player.UnityPlayer;

import me.iwf.photopicker.PhotoPicker;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest extends ScreenTest {
    /**
     * Main screen hosting the feed, set before a test reads the intents it started.
     */
    private Activity main;

    /** Ann posts the texts (the last with a picture); then Bob's feed tab shows them. */
    private RecyclerView feedOfBob(String... posts) throws Exception {
        signIn("13800000001", "Ann");
        for (int i = 0; i < posts.length; i++) {
            // The flag is 1 only for the last index. With posts "a", "b" and "c", only "c" is
            // saved with it. Posts are saved in order, so the last is newest, and the wait below
            // uses it as the sign the list arrived.
            call("/upload/save_dynamic", i == posts.length - 1 ? 1 : 0, "content", posts[i]);
        }
        signIn("13800000002", "Bob");
        main = main("动态");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, posts[posts.length - 1]) != null);
        return list;
    }

    /**
     * Climbs from the view showing the text to the list's direct child, the row root, so the id
     * lookup cannot hit another row. The text must be on screen: withText gives null otherwise and
     * the loop throws.
     */
    private View row(RecyclerView list, String text, int id) {
        View item = withText(list, text);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item.findViewById(id);
    }

    @Test
    public void theFeedListsEveryonesPostsNewestFirst() throws Exception {
        RecyclerView list = feedOfBob("first", "second");
        // Child 0 is the top row. "second" was posted after "first", so it is newest and shows
        // first.
        assertEquals("second", ((TextView) list.getChildAt(0).findViewById(R.id.feed_info)).getText().toString());
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String[] posts = new String[11];
        for (int i = 0; i < posts.length; i++) posts[i] = "post " + i;
        RecyclerView list = feedOfBob(posts);
        // Eleven posts with a page of ten give ten rows plus the footer. Scrolling to the end
        // loads the eleventh, making 11 + 1.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // a page, and the footer
        list.smoothScrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
    }

    @Test
    public void anEmptyFeedSaysSo() throws Exception {
        signIn("13800000002", "Bob");
        main = main("动态");
        TextView empty = (TextView) main.findViewById(R.id.no_msg_text);
        waitFor(() -> main.getString(R.string.no_dynamic_msg).equals(empty.getText().toString()));
    }

    @Test
    public void aTapOnTheHeartLikesAndASecondTakesItBack() throws Exception {
        RecyclerView list = feedOfBob("hello");
        // Each pass taps the heart once. The first tap must show and store 1, and the second must
        // take it back to 0, both on the row and in the first picture of the server's listing.
        for (String liked : new String[]{"1", "0"}) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
            row(list, "hello", R.id.feed_like_layout).performClick();
            waitFor(() -> liked.equals(((TextView) row(list, "hello", R.id.feed_like_num)).getText().toString()));
            assertEquals(liked, call("/album/get_pictures", 0, "type", "0", "pageNum", "1", "pageSize", "9").getJSONArray("pictures").getJSONObject(0).getString("praise"));
        }
    }

    @Test
    public void anAdminDeletesSomeoneElsesPostAfterConfirming() throws Exception {
        signIn("13800000001", "Ann");
        call("/upload/save_dynamic", 0, "content", "Ann's");
        User me = signIn("13800000002", "Bob");
        // The server grant alone reaches the app only at a later login. The saved user is
        // therefore given the same privilege set before the tab opens.
        backend.setPrivileges(Integer.parseInt(me.getUserId()), 6);
        me.setSuperPrivileges(new HashSet<>(Collections.singleton("6"))); // as the next login gives them
        BaseLoginUtil.saveUser(app, me);
        main = main("动态");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, "Ann's") != null);
        row(list, "Ann's", R.id.del_rel).performClick();
        // The confirm dialog's OK button is found by its text. Only after it is tapped must the
        // post leave the list and the server's listing.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        waitFor(() -> withText(list, "Ann's") == null);
        assertEquals(0, call("/album/get_pictures", 0, "type", "0", "pageNum", "1", "pageSize", "9").getJSONArray("pictures").length());
    }

    @Test
    public void aTapOnAPostOpensItsDetail() throws Exception {
        RecyclerView list = feedOfBob("hello");
        row(list, "hello", R.id.feed_card).performClick();
        Intent next = next(main);
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        // The post travels to the detail screen as a serializable "feed" extra.
        assertEquals("hello", ((DynamicModel) next.getSerializableExtra("feed")).getContent());
    }

    @Test
    public void aPostOnAUsersLandscapeProfileListsOnlyTheirsAndOpensInLandscape() throws Exception {
        signIn("13800000001", "Ann");
        call("/upload/save_dynamic", 0, "content", "mine");
        signIn("13800000002", "Bob");
        call("/upload/save_dynamic", 0, "content", "not hers");
        // As Unity's showOtherInfo opens Ann's profile over a scene.
        main = open(PersonalLandHomeActivity.class, new Intent().putExtra("userid", "1000001").putExtra("position", ""));
        // The profile's fragments are searched for the FeedFragment. The result is copied into
        // feed because list is reassigned in the loop, and a lambda may capture only effectively
        // final locals.
        RecyclerView list = null;
        for (Fragment f : ((PersonalLandHomeActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) list = (RecyclerView) f.getView().findViewById(R.id.recycler_view);
        }
        RecyclerView feed = list;
        waitFor(() -> withText(feed, "mine") != null);
        // The profile of 1000001, the first account signed in, lists only that account's posts, so
        // the second account's post must be absent.
        assertNull(withText(feed, "not hers"));
        row(feed, "mine", R.id.feed_card).performClick();
        // The default of -1 makes a missing orientation extra fail the check.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, next(main).getIntExtra("orientation", -1));
    }

    @Test
    public void aTapOnAPhotoPreviewsThePostsPhotos() throws Exception {
        RecyclerView list = feedOfBob("look");
        // Only the last post of feedOfBob carries the picture flag. The single post here is last,
        // so its row's nested list holds one photo.
        RecyclerView photos = (RecyclerView) row(list, "look", R.id.recycler_view);
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        Intent next = next(main);
        // Tapping a photo sends the post's photos in the picker's selected-photos list. Only the
        // end of the first path is compared.
        assertTrue(next.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0).endsWith("album3/1_1.png"));
    }

    @Test
    public void publishingOpensTheEditorAndItsResultRefreshesTheList() throws Exception {
        RecyclerView list = feedOfBob("hello");
        main.findViewById(R.id.publish_text).performClick();
        Intent publish = next(main);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        // Saved before the result arrives, so the refresh the result triggers can find it.
        call("/upload/save_dynamic", 0, "content", "news");
        // Result code 10002 with no data is delivered to main, and the list must reload in
        // response.
        shadowOf(main).receiveResult(publish, 10002, null);
        waitFor(() -> withText(list, "news") != null);
    }

    @Test
    public void aTapOnThePostersPictureShowsTheirCard() throws Exception {
        RecyclerView list = feedOfBob("hello");
        row(list, "hello", R.id.user_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The Unity message list is the failure text, so a mismatch shows what was actually sent.
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.contains("BaseData/getPosition/1000001"));
    }

    @Test
    public void flowersPickedOnAPostAreGivenAndCounted() throws Exception {
        RecyclerView list = feedOfBob("hello");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        row(list, "hello", R.id.flower_layout).performClick();
        // The flower picker opens as a popup window. Its 99 button gives 99 flowers, which must
        // reach the row's count, a toast and the server's flower field.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.flowerButton99).performClick();
        waitFor(() -> "99".equals(((TextView) row(list, "hello", R.id.flower_num)).getText().toString()));
        assertEquals("鲜花赠送成功!", toast());
        assertEquals(99, call("/album/get_pictures", 0, "type", "0", "pageNum", "1", "pageSize", "9").getJSONArray("pictures").getJSONObject(0).getInt("flower"));
    }
}
