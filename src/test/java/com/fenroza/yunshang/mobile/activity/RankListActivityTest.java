/*
 * Signs a player up, then opens the ranking list with the extras for one ranking. It checks the
 * tab strip and that the signed-up player appears in the list, which is loaded from the backend
 * that ScreenTest starts.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest extends ScreenTest {

    @Test
    public void theChosenRankingOpensOnItsTabAndListsThePlayers() throws Exception {
        signUp("13800000001", "Ann");
        // The extras Fragment_Ranking puts for its fourth ranking.
        RankListActivity ranks = open(RankListActivity.class, new Intent().putExtra("type", 3).putExtra("rank_name", "财富"));
        TabLayout tabs = ranks.findViewById(R.id.rank_top_tab);
        // The strip must hold eight tabs, and the tab selected on opening must carry the title
        // given in the rank_name extra.
        assertEquals(8, tabs.getTabCount());
        assertEquals("财富", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // The list fills in asynchronously, so the test polls within waitFor's ten-second limit
        // until some view shows the nickname signed up above.
        waitFor(() -> withText(ranks.getWindow().getDecorView(), "Ann") != null);
    }
}
