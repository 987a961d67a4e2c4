/*
 * Drives the post screen as a user would, through the helpers of ScreenTest. One account
 * publishes, and another finds the post in the main screen's feed and opens FeedActivity. That
 * user comments, replies to the comment, likes the post and sends 99 flowers. The post's detail is
 * then read back from the backend to confirm the flower, like and comment counts. The second test
 * round-trips a post with its comment list through a Parcel, the way it is handed on as an intent
 * extra.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest extends ScreenTest {

    /**
     * Fills the comment box and taps publish; before each call the test taps either the comment
     * bar or an existing comment.
     */
    private void write(FeedActivity feed, String text) {
        ((EditText) feed.findViewById(R.id.edit_tu_cao)).setText(text);
        shadowOf(feed.getMainLooper()).idle(); // taps are debounced until the looper runs
        feed.findViewById(R.id.btn_publish).performClick();
    }

    /** Bob opens Ann's post from the feed, comments, answers his own comment, likes it and sends flowers. */
    @Test
    public void aPostIsCommentedRepliedLikedAndGivenFlowers() throws Exception {
        signIn("13800000001", "Ann");
        call("/upload/save_dynamic", 0, "content", "hello");
        signIn("13800000002", "Bob");
        MainActivity main = main("动态");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, "hello") != null);
        View row = withText(list, "hello");
        // The matched view is the text inside the row; climbing parents until the list itself is
        // the parent gives the row that holds the card.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.feed_card).performClick();
        FeedActivity feed = open(FeedActivity.class, next(main));

        feed.findViewById(R.id.feed_comment_layout).performClick();
        write(feed, "nice");
        RecyclerView comments = feed.findViewById(R.id.recycler_view);
        waitFor(() -> withText(comments, "nice") != null);
        assertEquals("1", ((TextView) feed.findViewById(R.id.feed_comment_num)).getText().toString());
        View comment = withText(comments, "nice");
        // Climbs from the matched text up to the comment's body view, whose tap sets up the reply
        // to that comment.
        while (comment.getId() != R.id.evaluate_body) {
            comment = (View) comment.getParent();
        }
        comment.performClick();
        write(feed, "thanks");
        waitFor(() -> withText(comments, "thanks") != null);

        feed.findViewById(R.id.feed_like_layout).performClick();
        waitFor(() -> feed.findViewById(R.id.feed_like_icon).isSelected());
        shadowOf(feed.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        feed.findViewById(R.id.flower_layout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.flowerButton99).performClick();
        // Waits until the flower count shows 99, the amount on the popup button that was tapped.
        waitFor(() -> "99".equals(((TextView) feed.findViewById(R.id.flower_num)).getText().toString()));

        JSONObject post = call("/album/get_dynamic_detail", 0, "subject_id",
                String.valueOf(((DynamicModel) feed.getIntent().getSerializableExtra("feed")).getSubject_id()))
                .getJSONObject("subject");
        assertEquals(99, post.getInt("flower"));
        assertTrue(post.getBoolean("agree"));
        // Two comments: the first one and the reply to it.
        assertEquals(2, post.getInt("comment_count"));
    }

    /** A post and its comments reach FeedActivity as a serializable extra, as the lists hand them on. */
    @Test
    public void aPostWithCommentsIsHandedOnWhole() {
        CommentModel comment = new CommentModel();
        comment.setContent("nice");
        DynamicModel post = new DynamicModel();
        post.setComments(new ArrayList<>(Collections.singletonList(comment)));
        Bundle extras = new Bundle();
        extras.putSerializable("feed", post);
        // Writing and then reading a Parcel makes the Bundle serialize the post;
        // setDataPosition(0) rewinds so the read starts at the bundle.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(getClass().getClassLoader());
        assertEquals("nice", ((DynamicModel) read.getSerializable("feed")).getComments().get(0).getContent());
    }
}
