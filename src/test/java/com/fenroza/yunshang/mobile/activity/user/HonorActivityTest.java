package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HonorActivityTest extends SignedIn {

    @Test
    public void withNoTitleOwnedShowsTheDefaultAndTheFourKindsOfTitle() throws Exception {
        signIn("13800000001", "Ann");
        HonorActivity honors = open(HonorActivity.class, null);
        ViewPager kinds = honors.findViewById(R.id.vp_change);
        waitFor(() -> kinds.getAdapter() != null);
        assertEquals("历史累计充值达到10000金", text(honors, R.id.honorInfoText));
        assertEquals(honors.getString(R.string.honor_experience), kinds.getAdapter().getPageTitle(0));
        assertEquals(honors.getString(R.string.honor_master), kinds.getAdapter().getPageTitle(3));
        assertNotNull(find(honors.findViewById(R.id.honor_tab), honors.getString(R.string.honor_rank)));
    }
}
