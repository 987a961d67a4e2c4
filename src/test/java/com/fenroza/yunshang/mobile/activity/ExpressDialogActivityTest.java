/*
 * Opens ExpressDialogActivity for a signed-up player with a recipient's extras. Waits until the
 * bag's ViewPager has an adapter with three pages.
 */
package com.fenroza.yunshang.mobile.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressDialogActivityTest extends ScreenTest {

    @Test
    public void theBagIsShownInPagesOfFifteen() throws Exception {
        signUp("13800000001", "Ann");
        // The extras ChatroomActivity puts for the player to send to.
        ExpressDialogActivity send = open(ExpressDialogActivity.class,
                new Intent().putExtra("userId", "1000002").putExtra("nickName", "Bob").putExtra("headerUrl", ""));
        ViewPager pages = send.findViewById(R.id.vPager);
        // At fifteen cells a page, 40 cells need ceil(40 / 15) = 3 pages of 15, 15 and 10 cells.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3); // an empty bag: 40 cells
    }
}
