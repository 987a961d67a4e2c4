/*
 * Tests the honor title screen. With no title owned, it shows the default description and the
 * title kinds as pager pages and tabs. A title that the backend grants is listed on the first
 * page, can be tapped to show its description, and can be put on and taken off. Putting a title on
 * logs an updateUserInfo message that carries the title's id.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fenroza.yunshang.mobile.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HonorActivityTest extends SignedIn {

    @Test
    public void withNoTitleOwnedShowsTheDefaultAndTheFourKindsOfTitle() throws Exception {
        signIn("13800000001", "Ann");
        HonorActivity honors = open(HonorActivity.class, null);
        ViewPager kinds = honors.findViewById(R.id.vp_change);
        // The pager's adapter is set only after the titles load, so the test waits for it.
        waitFor(() -> kinds.getAdapter() != null);
        assertEquals("历史累计充值达到10000金", text(honors, R.id.honorInfoText));
        // Pages 0 and 3 are the first and fourth of the title kinds.
        assertEquals(honors.getString(R.string.honor_experience), kinds.getAdapter().getPageTitle(0));
        assertEquals(honors.getString(R.string.honor_master), kinds.getAdapter().getPageTitle(3));
        assertNotNull(find(honors.findViewById(R.id.honor_tab), honors.getString(R.string.honor_rank)));
    }

    @Test
    public void aTitleTheOperatorGrantedIsPutOnAndTakenOff() throws Exception {
        signIn("13800000001", "Ann");
        // Title 2001 is added under kind 1 and granted to the signed-in user, lastUserId.
        backend.addHonor(1, 2001, "ten friends");
        backend.grantHonor(lastUserId, 2001);
        HonorActivity honors = open(HonorActivity.class, null);
        ViewPager kinds = honors.findViewById(R.id.vp_change);
        waitFor(() -> kinds.getAdapter() != null);
        // The first page's fragment holds the recycler where the granted title is listed.
        RecyclerView experience = ((HonorFragment) ((FragmentPagerAdapter) kinds.getAdapter()).getItem(0)).mRecyclerView;
        waitFor(() -> experience.getChildCount() == 1);
        aSecondLater();
        experience.getChildAt(0).performClick();
        assertEquals("ten friends", text(honors, R.id.honorInfoText));
        honors.findViewById(R.id.txt_set).performClick();
        waitFor(() -> honors.getString(R.string.set_honor).equals(ShadowToast.getTextOfLatestToast()));
        // Putting the title on must log an updateUserInfo message carrying honor 2001.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/updateUserInfo/{\"honor\":2001}"));
        honors.findViewById(R.id.txt_off).performClick();
        waitFor(() -> honors.getString(R.string.cancel_honor).equals(ShadowToast.getTextOfLatestToast()));
    }
}
