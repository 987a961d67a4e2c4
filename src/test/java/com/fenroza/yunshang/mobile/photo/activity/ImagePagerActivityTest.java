/*
 * Runs in a landscape configuration. A post published with photos shows in the feed, and a tap on
 * its second photo must start ImagePagerActivity at index 1 with the photo urls in order. The
 * pager's indicator then follows the page as it changes.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ImagePagerActivityTest extends ScreenTest {

    /** In landscape, a tap on a post's second photo in the feed opens the pager there; the player pages back to the first. */
    @Test
    public void aPostsPhotosArePagedThroughFromTheLandscapeFeed() throws Exception {
        signIn("13800000001", "Ann");
        call("/upload/save_dynamic", 2, "content", "look");
        MainActivity main = main("动态");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> withText(list, "look") != null);
        View row = withText(list, "look");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The row has its own nested RecyclerView of photos, found under the same id as the feed
        // list.
        RecyclerView photos = (RecyclerView) row.findViewById(R.id.recycler_view);
        waitFor(() -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();

        Intent pager = started(ImagePagerActivity.class);
        // The default of -1 makes a missing extra fail the check instead of passing as index 0.
        assertEquals(1, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));
        String[] urls = pager.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
        assertTrue(urls[0].endsWith("_1.png") && urls[1].endsWith("_2.png"));
        ImagePagerActivity screen = open(ImagePagerActivity.class, pager);
        TextView indicator = (TextView) screen.findViewById(R.id.indicator);
        // The indicator reads position plus one over the photo count, so index 1 of 2 shows 2/2.
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }
}
