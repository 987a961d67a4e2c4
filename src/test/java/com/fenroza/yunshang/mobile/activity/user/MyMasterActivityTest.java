package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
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

    private MyMasterActivity master() throws Exception {
        signIn("13800000001", "Ann");
        bobToken = signIn("13800000002", "Bob");
        bobId = String.valueOf(lastUserId);
        return open(MyMasterActivity.class, null);
    }

    private <T extends Activity> T next(MyMasterActivity from, int tapped, Class<T> type) {
        from.findViewById(tapped).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Test
    public void aNewUserAppliesToAMasterByIdAndSeesThem() throws Exception {
        MyMasterActivity master = master();
        assertEquals(View.VISIBLE, master.findViewById(R.id.level_linear_layout).getVisibility());
        ((EditText) master.findViewById(R.id.edit_master_id)).setText(bobId);
        master.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> master.findViewById(R.id.master_linear_layout).getVisibility() == View.VISIBLE);
        assertEquals("Bob", text(master, R.id.tvname));
        assertEquals(bobId, text(master, R.id.text_id));

        // Bob, at level 20, opens the same screen and finds Ann among his disciples.
        User bob = (User) UserBaseInfoService.get_self_info(bobToken).get("result");
        bob.setLevel(20);
        BaseLoginUtil.saveUser(app, bob);
        BaseLoginUtil.saveToken(app, bobToken);
        MyMasterActivity mine = open(MyMasterActivity.class, null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.level_frame_layout).getVisibility());
        waitFor(() -> "(1)".equals(text(mine, R.id.text_disciple_count)));
        assertNotNull(find(mine.findViewById(R.id.disciple_recycler_view), "Ann"));
    }

    @Test
    public void theNewUsersListShowsUsersWithoutAMasterAndTheirCard() throws Exception {
        NewUserActivity users = next(master(), R.id.text_new, NewUserActivity.class);
        RecyclerView list = users.findViewById(R.id.disciple_recycler_view);
        waitFor(() -> find(list, "Bob") != null);
        find(list, "Bob").performClick();
        assertTrue(UnityPlayer.MESSAGES.contains("BaseData/getPosition/" + bobId));
    }

    @Test
    public void theMasterLevelTableShowsTheLevelsAndTheOneAnnReached() throws Exception {
        backend.addMasterType("1", "Mentor", 1, "95%", "1%", "1%", "1%", "1%");
        backend.addMasterType("2", "Grand mentor", 10, "90%", "2%", "2%", "2%", "2%");
        MyMasterActivity master = master();
        Map<String, String> form = new HashMap<>(); // Bob takes Ann as his master
        form.put("Token", bobToken);
        form.put("master_id", me.getUserId());
        HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/master/my_master"), form, "UTF-8");
        MasterTypeActivity table = next(master, R.id.text_master_level, MasterTypeActivity.class);
        RecyclerView levels = table.findViewById(R.id.recyclerView);
        waitFor(() -> find(levels, "Grand mentor") != null);
        assertEquals("Mentor", text(table, R.id.text_master_name));
    }
}
