/*
 * Robolectric tests of the ranking screens: the ranking tab of MainActivity, the full board in
 * RankListActivity, and the couples board. Most tests first call overview, which signs in Ann and
 * then Bob so that Bob is the current user, and waits until Ann shows on the tab's list. board
 * then starts RankListActivity with type 0 and waits for Ann there too. row climbs from a matching
 * text view to its list row, so tests can click or read the other views of that same row. Server
 * effects are checked through call, and what goes to Unity through UnityPlayer.MESSAGES.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.RankListActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.live.adapter.CoupleRankingListAdapter;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends ScreenTest {

    /** The overview of the ranking tab once Ann and Bob play; Bob is signed in. */
    private MainActivity overview() throws Exception {
        // The order matters: the player signed in last is the one the screens run as.
        signIn("13800000001", "Ann");
        signIn("13800000002", "Bob");
        MainActivity main = main("排行");
        // Waiting for Ann means the list has been filled before any test reads it.
        waitFor(() -> withText(main.findViewById(R.id.ranking_content_lv), "Ann") != null);
        return main;
    }

    /** The row (a child of its list) that shows this text. */
    private static View row(View root, String text) {
        // The text must sit inside a RecyclerView row; if no view shows it, item is null and the
        // loop throws.
        View item = withText(root, text);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        return item;
    }

    private RankListActivity board() throws Exception {
        // These are the extras the board is started with; the wait below shows Ann on the type 0
        // board.
        Intent intent = new Intent(app, RankListActivity.class).putExtra("type", 0).putExtra("rank_name", "hot");
        RankListActivity board = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        // Searches the whole decor view, so no list id is needed here.
        waitFor(() -> withText(board.getWindow().getDecorView(), "Ann") != null);
        return board;
    }

    @Test
    public void theOverviewShowsEachBoardsLeaders() throws Exception {
        View rows = overview().findViewById(R.id.ranking_content_lv);
        // Bob has played as well, so he is also listed among the leaders.
        assertTrue(withText(rows, "Bob") != null);
    }

    @Test
    public void aTapOnABoardOpensItsFullList() throws Exception {
        MainActivity main = overview();
        // Tapping Ann's row is expected to start the full list for the board that row belongs to.
        row(main.findViewById(R.id.ranking_content_lv), "Ann").performClick();
        Intent next = next(main);
        assertEquals(RankListActivity.class.getName(), next.getComponent().getClassName());
        // The rank_name extra must match the rank_array entry at the index sent as type; for
        // example, type 0 pairs with the array's first entry.
        assertEquals(main.getResources().getStringArray(R.array.rank_array)[next.getIntExtra("type", -1)], next.getStringExtra("rank_name"));
    }

    @Test
    public void aBoardListsThePlayers() throws Exception {
        overview();
        // Ann's row on the board shows find_text, the control the next test taps to follow her.
        assertTrue(row(board().getWindow().getDecorView(), "Ann").findViewById(R.id.find_text).isShown());
    }

    @Test
    public void aRankedPlayerIsFollowedFromTheBoardAndTheirCardShown() throws Exception {
        overview();
        RankListActivity board = board();
        row(board.getWindow().getDecorView(), "Ann").findViewById(R.id.find_text).performClick();
        // The follow has reached the server once Bob's friends of type 2 number exactly one.
        waitFor(() -> call("/friend/get_all_friends", 0, "type", "2").getJSONArray("result").length() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        // A tap on Ann's avatar must show her card dialog and ask Unity for the position of
        // 1000001, Ann's id.
        row(board.getWindow().getDecorView(), "Ann").findViewById(R.id.user_header).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/1000001"));
    }

    @Test
    public void aRankedPlayersNameOpensAChatWithThem() throws Exception {
        overview();
        RankListActivity board = board();
        row(board.getWindow().getDecorView(), "Ann").findViewById(R.id.user_name).performClick();
        Intent chat = next(board);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // toUId is the chat partner Ann, and userId is the signed-in Bob.
        assertEquals("1000001", chat.getStringExtra("toUId"));
        assertEquals("1000002", chat.getStringExtra("userId"));
    }

    @Test
    public void theCouplesBoardRanksCouplesBySweetPointsAndABrideTapShowsHerCard() throws Exception {
        // signIn returns the user, whose string id is parsed so it can be passed to backend.marry.
        int ann = Integer.parseInt(signIn("13800000001", "Ann").getUserId()), bob = Integer.parseInt(signIn("13800000002", "Bob").getUserId());
        int cat = Integer.parseInt(signIn("13800000003", "Cat").getUserId()), dan = Integer.parseInt(signIn("13800000004", "Dan").getUserId());
        // Ann and Bob get 520 sweet points and Cat and Dan get 1314, so Cat's couple must rank
        // first.
        backend.marry(ann, bob, 520, "2024-05-20");
        backend.marry(cat, dan, 1314, "2023-02-14");
        Intent intent = new Intent(app, RankListActivity.class).putExtra("type", 7).putExtra("rank_name", "情侣榜");
        View board = Robolectric.buildActivity(RankListActivity.class, intent).setup().get().getWindow().getDecorView();
        RecyclerView couples = null; // the first list of couples, this month's (each tab of the board has its own list)
        // Views on the board may hold several RecyclerViews; only one with a
        // CoupleRankingListAdapter holds couples.
        for (RecyclerView list : views(board, RecyclerView.class, new ArrayList<RecyclerView>())) {
            // The couples == null check keeps the first match, so later tabs' lists never replace
            // it.
            couples = couples == null && list.getAdapter() instanceof CoupleRankingListAdapter ? list : couples;
        }
        // A local copy that never changes, so the lambda below can use it.
        RecyclerView list = couples;
        waitFor(() -> list.getAdapter().getItemCount() == 3); // two couples and the footer
        // Measuring and laying out make the RecyclerView create its child rows; without this, row
        // finds no text to match.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        // Cat and Ann are each shown as the bride of their couple, so each name finds its couple's
        // row.
        View first = row(list, "Cat"), second = row(list, "Ann");
        // 1314 is more than 520, so Cat and Dan are numbered 1 and Ann and Bob are numbered 2.
        assertEquals("1", ((TextView) first.findViewById(R.id.num_text)).getText().toString());
        assertEquals("Dan", ((TextView) first.findViewById(R.id.groom_name)).getText().toString());
        assertEquals("1314", ((TextView) first.findViewById(R.id.love_text)).getText().toString());
        assertEquals("2023-02-14", ((TextView) first.findViewById(R.id.love_date_text)).getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.num_text)).getText().toString());
        // A tap on the bride opens her card and asks Unity for Cat's position, using the id parsed
        // above.
        first.findViewById(R.id.bride_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/" + cat));
    }

    @Test
    public void aBoardsTitleTellsHowItRanks() throws Exception {
        MainActivity main = overview();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        // The list's first child is the row of the first board, and its title strip opens a popup
        // with a tip.
        View first = ((RecyclerView) main.findViewById(R.id.ranking_content_lv)).getChildAt(0);
        first.findViewById(R.id.star_rank_titel_ll).performClick();
        TextView tip = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rank_tip);
        // The first row's tip must be entry 0 of rank_tip_array.
        assertEquals(main.getResources().getStringArray(R.array.rank_tip_array)[0], tip.getText().toString());
    }
}
