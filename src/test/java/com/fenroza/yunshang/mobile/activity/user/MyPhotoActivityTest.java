/*
 * Walks one post through the personal album: it is written in the publish screen, listed, liked,
 * opened and deleted. The publish screen is started for a result, and the test hands that result
 * back to the album by hand, as the system would. Taps that follow within a second are separated
 * by aSecondLater so that they are not treated as double clicks.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.photo.activity.PublishActivity;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest extends SignedIn {

    @Test
    public void aPublishedPostIsListedLikedOpenedAndDeleted() throws Exception {
        signIn("13800000001", "Ann");
        MyPhotoActivity album = open(MyPhotoActivity.class, null);
        RecyclerView list = album.findViewById(R.id.zone_list);
        waitFor(() -> list.getChildCount() > 0);
        // Row 0 of the list holds the write control, so posts begin at row 1.
        list.getChildAt(0).findViewById(R.id.to_write).performClick();
        ShadowActivity.IntentForResult write = shadowOf(album).getNextStartedActivityForResult();
        PublishActivity publish = open(PublishActivity.class, write.intent);
        ((EditText) publish.findViewById(R.id.feed_info)).setText("first post");
        publish.findViewById(R.id.title_right).performClick();
        waitFor(publish::isFinishing);
        // Passes the publisher's result code back with no data, which makes the album reload and
        // list the new post.
        shadowOf(album).receiveResult(write.intent, shadowOf(publish).getResultCode(), null);

        waitFor(() -> find(list, "first post") != null);
        assertEquals("first post", text(list.getChildAt(1), R.id.feed_info));
        list.getChildAt(1).findViewById(R.id.feed_like_layout).performClick();
        waitFor(() -> "1".equals(text(list.getChildAt(1), R.id.feed_like_num)));

        // Lets a second pass so that the card tap is taken as a new click. Old intents are cleared
        // so that the next one read comes from that tap.
        aSecondLater();
        shadowOf(album).clearNextStartedActivities();
        list.getChildAt(1).findViewById(R.id.feed_card).performClick();
        // The opened detail screen is expected to receive the post as a serializable "feed" extra.
        assertEquals("first post", ((DynamicModel) shadowOf(album).getNextStartedActivity().getSerializableExtra("feed")).getContent());

        aSecondLater();
        list.getChildAt(1).findViewById(R.id.del_rel).performClick();
        // Deleting asks for confirmation, and the dialog's OK button is found by its text.
        find(dialog(), album.getString(R.string.ok)).performClick();
        waitFor(() -> find(list, "first post") == null);
    }
}
