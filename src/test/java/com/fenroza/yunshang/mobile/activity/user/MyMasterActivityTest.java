/*
 * Exercises the master and disciple screens against a backend started fresh for each test. Each
 * test registers accounts through the inherited signIn, changes server state through helpers or
 * direct posts, opens the activity under Robolectric and then polls the views until the server's
 * answer appears. The account signed in first becomes the stored "me", so the order of signIn
 * calls decides whose screen is shown.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.HttpRequest;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMasterActivityTest extends SignedIn {

    private String bobId;
    private String bobToken;

    /**
     * Ann signs in first, so her token and profile are stored and the screen opens as hers. Bob's
     * id is read from lastUserId right after his sign-in, before any later sign-in replaces it.
     */
    private MyMasterActivity master() throws Exception {
        signIn("13800000001", "Ann");
        bobToken = signIn("13800000002", "Bob");
        bobId = String.valueOf(lastUserId);
        return open(MyMasterActivity.class, null);
    }

    /**
     * Taps the view with id tapped, checks that the activity it started has class type, and opens
     * that class with the same intent. If the tap starts nothing, getNextStartedActivity gives
     * null and the assertion line throws.
     */
    private <T extends Activity> T next(MyMasterActivity from, int tapped, Class<T> type) {
        from.findViewById(tapped).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Test
    public void aNewUserAppliesToAMasterByIdAndSeesThem() throws Exception {
        MyMasterActivity master = master();
        // Ann has no master yet, so the panel for choosing one is expected to show.
        assertEquals(View.VISIBLE, master.findViewById(R.id.level_linear_layout).getVisibility());
        ((EditText) master.findViewById(R.id.edit_master_id)).setText(bobId);
        // The typed id is Bob's, so the server's answer makes the master panel visible with his
        // name and id.
        master.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> master.findViewById(R.id.master_linear_layout).getVisibility() == View.VISIBLE);
        assertEquals("Bob", text(master, R.id.tvname));
        assertEquals(bobId, text(master, R.id.text_id));
    }

    @Test
    public void theNewUsersListShowsUsersWithoutAMasterAndTheirCard() throws Exception {
        NewUserActivity users = next(master(), R.id.text_new, NewUserActivity.class);
        RecyclerView list = users.findViewById(R.id.disciple_recycler_view);
        waitFor(() -> find(list, "Bob") != null);
        find(list, "Bob").performClick();
        // Tapping a user row is expected to send Unity a getPosition message that ends with that
        // user's id.
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/" + bobId));
    }

    @Test
    public void theMasterLevelTableShowsTheLevelsAndTheOneAnnReached() throws Exception {
        // The third argument differs between the two levels, 1 and 10, and Ann will have exactly
        // one disciple.
        backend.addMasterType("1", "Mentor", 1, "95%", "1%", "1%", "1%", "1%");
        backend.addMasterType("2", "Grand mentor", 10, "90%", "2%", "2%", "2%", "2%");
        MyMasterActivity master = master();
        Map<String, String> form = new HashMap<>(); // Bob takes Ann as his master
        form.put("Token", bobToken);
        // me is still Ann here, so the form carries Bob's token and names Ann as the master.
        form.put("master_id", me.getUserId());
        HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/master/my_master"), form, "UTF-8");
        MasterTypeActivity table = next(master, R.id.text_master_level, MasterTypeActivity.class);
        RecyclerView levels = table.findViewById(R.id.recyclerView);
        waitFor(() -> find(levels, "Grand mentor") != null);
        // The table lists both levels, but only "Mentor" is expected as the level Ann has reached.
        assertEquals("Mentor", text(table, R.id.text_master_name));
    }

    @Test
    public void aLevel20MasterListsTheirDisciplesWithTheirGold() throws Exception {
        // Bob signs in first here, so he is "me" and owns the screen. lastUserId then points at
        // Ann after the next line.
        signIn("13800000002", "Bob");
        Map<String, String> choose = new HashMap<>();
        choose.put("Token", signIn("13800000001", "Ann"));
        choose.put("master_id", me.getUserId());
        HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/master/my_master"), choose, "UTF-8");
        // lastUserId is Ann's id at this point, so her 300 gold is what her disciple row should
        // show.
        backend.setGold(lastUserId, 300);
        me.setLevel(20);
        // The level is raised only in the stored profile, and the screen reads it from there to
        // show the disciple list.
        BaseLoginUtil.saveUser(app, me);
        MyMasterActivity master = open(MyMasterActivity.class, null);
        assertTrue(master.findViewById(R.id.level_frame_layout).isShown());
        RecyclerView list = master.findViewById(R.id.disciple_recycler_view);
        waitFor(() -> find(list, "Ann") != null);
        View row = (View) find(list, "Ann").getParent();
        while (row.getParent() != list) row = (View) row.getParent();
        assertTrue(text(row, R.id.income_text).contains("300"));
    }
}
