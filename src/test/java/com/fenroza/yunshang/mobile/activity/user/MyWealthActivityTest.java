/*
 * Tests the wealth screen: gold balance, the list of lands, creating a room from the empty state,
 * paying rent, and the auto-renew switch. After an action elsewhere the screen is opened anew, and
 * the test polls until the server's state appears in the list or until the server itself reports
 * the change.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.base.activity.Session;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.HttpRequest;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWealthActivityTest extends SignedIn {

    @Test
    public void aRoomMadeFromHereIsListedAsALandWhoseRentIsPaidInGold() throws Exception {
        signIn("13800000001", "Ann");
        backend.setGold(lastUserId, 1000);
        // As the me tab stores it.
        BaseLoginUtil.saveUser(app, (User) UserBaseInfoService.getUserBaseInfo(token, "", "1").get("result"));
        MyWealthActivity wealth = open(MyWealthActivity.class, null);
        assertEquals("1000", text(wealth, R.id.gold_text));
        // With no lands yet, the empty-state layout is expected to appear.
        waitFor(() -> wealth.findViewById(R.id.no_info_layout).getVisibility() == View.VISIBLE);
        wealth.findViewById(R.id.create_room_text).performClick();
        Intent apply = shadowOf(wealth).getNextStartedActivity();
        assertEquals(ApplyRoomActivity.class.getName(), apply.getComponent().getClassName());
        ApplyRoomActivity room = open(ApplyRoomActivity.class, apply);
        ((EditText) room.findViewById(R.id.edit_room_name)).setText("小屋"); // a medium room, 200 gold
        room.findViewById(R.id.create_room).performClick();
        waitFor(room::isFinishing);

        // A new instance of the wealth screen is opened so that the list is loaded after the room
        // exists.
        MyWealthActivity lands = open(MyWealthActivity.class, null);
        ListView list = lands.findViewById(R.id.house_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(lands.getString(R.string.medium_room), text(list.getChildAt(0), R.id.spec_text));
        list.getChildAt(0).findViewById(R.id.rent_text).performClick();
        // The balance is expected to have fallen from 1000 to 600 once the rent tap has been
        // handled.
        waitFor(() -> "600".equals(text(lands, R.id.gold_text)));
        // After the rent is paid, the land is expected to show 60 days.
        assertEquals("60" + lands.getString(R.string.day), text(list.getChildAt(0), R.id.time_text));

        lands.findViewById(R.id.to_recharge).performClick();
        assertEquals(PersonalPaymentActivity.class.getName(), shadowOf(lands).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLandsAutoRenewSwitchIsKeptByTheServer() throws Exception {
        signIn("13800000001", "Ann");
        // Stores the server's profile of Ann, as the first test does, before the screen reads it.
        BaseLoginUtil.saveUser(app, (User) UserBaseInfoService.getUserBaseInfo(token, "", "1").get("result"));
        // Creates the room straight through the session call, so the list starts with exactly one
        // land.
        Session.room(token, "小屋", "");
        MyWealthActivity lands = open(MyWealthActivity.class, null);
        ListView list = lands.findViewById(R.id.house_list);
        waitFor(() -> list.getChildCount() == 1);
        Switch autoRenew = list.getChildAt(0).findViewById(R.id.auto_paid_switch);
        // The expected server value is the opposite of the switch's current state, with 1 for on
        // and 0 for off.
        int wanted = autoRenew.isChecked() ? 0 : 1;
        autoRenew.setPressed(true); // as a finger on it; changes made in code are not sent
        autoRenew.performClick();
        Map<String, String> form = Collections.singletonMap("Token", token);
        // Asks the server for Ann's lands on every poll until the first land's auto_paid flag
        // equals the wanted value.
        waitFor(() -> new JSONObject(HttpRequest.sendPostRequestFromHttpClient(ConfigManage.getPath("/scene/user_lands"), form, "UTF-8"))
                .getJSONArray("lands").getJSONObject(0).getInt("auto_paid") == wanted);
    }
}
