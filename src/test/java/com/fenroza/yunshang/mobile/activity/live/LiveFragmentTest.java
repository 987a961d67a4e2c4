/*
 * Robolectric tests of the rooms tab of MainActivity, with its public list and its personal list.
 * rooms creates Hall as Ann and Den as Bob on the server, has Bob follow scene 100000001, then
 * opens the tab for Bob and stores the activity in main. houses goes on to the personal tab and
 * opens one section, waiting until an expected room shows. tab, cell and roomList help tests
 * switch tabs, reach a list's direct child, and read Bob's room lists from the server to check
 * that taps reached it.
 */
package com.fenroza.yunshang.mobile.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.MyWealthActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest extends ScreenTest {
    /**
     * Set by rooms, which every test calls first.
     */
    private MainActivity main;

    /** Ann owns the room "Hall"; Bob owns "Den" and follows Hall; Bob opens the rooms tab. */
    private View rooms() throws Exception {
        signIn("13800000001", "Ann");
        // Rooms created as sp2 show as small rooms, as thePersonalTabListsMyRoomsWithTheirSize
        // checks.
        call("/scene/create_rooming_request", 0, "room_name", "Hall", "room_type", "sp2");
        signIn("13800000002", "Bob");
        call("/scene/create_rooming_request", 0, "room_name", "Den", "room_type", "sp2");
        // 100000001 is Hall's id, as aTapOnARoomEntersItsScene checks; Bob follows it with type 1.
        call("/scene/userFollowScene", 0, "scene_id", "100000001", "type", "1");
        main = main("房间");
        return main.findViewById(R.id.public_recycler_view);
    }

    /** The personal rooms tab with one section opened: my rooms (showing Den) or followed rooms (Hall). */
    private View houses(int section, String shows) throws Exception {
        rooms();
        tab("个人房间");
        View houses = main.findViewById(R.id.recyclerview);
        // The section header's text comes from the string resource, so the tab must have loaded
        // before it can be tapped.
        waitFor(() -> withText(houses, main.getString(section)) != null);
        cell(houses, main.getString(section)).performClick();
        // Waiting for the expected room shows the section has been filled.
        waitFor(() -> withText(houses, shows) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section has opened
        return houses;
    }

    /**
     * Clicks the parent of the title text in fragment_live, since that parent is what takes the
     * click.
     */
    private void tab(String title) {
        ((View) withText(main.findViewById(R.id.fragment_live), title).getParent()).performClick();
    }

    /** The list cell that shows this text. */
    private static View cell(View list, String text) {
        // Climbs to the list's direct child; the text must be inside list, or the climb fails.
        View item = withText(list, text);
        while (item.getParent() != list) item = (View) item.getParent();
        return item;
    }

    private JSONObject roomList() throws Exception {
        // The result object holds myRoomList and followRoomList, as the tests read them.
        return call("/scene/getRoomList", 0, "orderby", "").getJSONObject("result");
    }

    @Test
    public void thePublicTabListsTheRooms() throws Exception {
        View list = rooms();
        waitFor(() -> withText(list, "Hall") != null && withText(list, "Den") != null);
    }

    @Test
    public void selectingATabReloadsItsList() throws Exception {
        View list = rooms();
        waitFor(() -> withText(list, "Hall") != null);
        // Cid creates Attic after the public list has loaded, so only a reload can show it.
        signIn("13800000003", "Cid");
        call("/scene/create_rooming_request", 0, "room_name", "Attic", "room_type", "sp2");
        // Leaving the public tab and selecting it again must fetch its list anew.
        tab("个人房间");
        tab("公共场景");
        waitFor(() -> withText(list, "Attic") != null);
    }

    @Test
    public void aTapOnARoomEntersItsScene() throws Exception {
        View list = rooms();
        // Storage permissions are granted before the tap that enters the scene.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> withText(list, "Hall") != null);
        withText(list, "Hall").performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] room = new Intent[1];
        waitFor(() -> (room[0] = next(main)) != null);
        assertEquals(PublicSceneActivity.class.getName(), room[0].getComponent().getClassName());
        // The scene passed on is Hall, id 100000001.
        assertEquals("100000001", ((InfoScene) room[0].getSerializableExtra("scene")).getId());
    }

    @Test
    public void thePersonalTabListsMyRoomsWithTheirSize() throws Exception {
        assertNotNull(withText(cell(houses(R.string.my_room, "Den"), "Den"), main.getString(R.string.small_room)));
    }

    @Test
    public void theLastOfMyRoomsCreatesARoomThatTheListThenShows() throws Exception {
        ViewGroup houses = (ViewGroup) houses(R.string.my_room, "Den");
        // My rooms: Den, then the add-room tile.
        houses.getChildAt(houses.indexOfChild(cell(houses, "Den")) + 1).performClick();
        Intent apply = next(main);
        assertEquals(ApplyRoomActivity.class.getName(), apply.getComponent().getClassName());
        // Bob gets 200 gold on the server, and the refreshed user is saved locally so the creation
        // screen sees that balance.
        backend.setGold(1000002, 200);
        BaseLoginUtil.saveUser(app, (User) UserBaseInfoService.getUserBaseInfo(token, "", "1").get("result"));
        ApplyRoomActivity room = open(ApplyRoomActivity.class, apply);
        ((EditText) room.findViewById(R.id.edit_room_name)).setText("Loft"); // a medium room, 200 gold
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        // Creating the room must make the personal list that is already open show Loft.
        room.findViewById(R.id.create_room).performClick();
        waitFor(() -> withText(houses, "Loft") != null);
    }

    @Test
    public void theSettingsOfMyRoomRenameItOnTheServer() throws Exception {
        View houses = houses(R.string.my_room, "Den");
        // The gear on Den's cell opens a dialog whose text field starts as Den.
        cell(houses, "Den").findViewById(R.id.text_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) withText(settings.getWindow().getDecorView(), "Den")).setText("Cave");
        withText(settings.getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        // The rename has reached the server when Bob's first room is named Cave.
        waitFor(() -> "Cave".equals(roomList().getJSONArray("myRoomList").getJSONObject(0).getString("name")));
    }

    @Test
    public void unfollowingARoomAfterConfirmingDropsItOnTheServer() throws Exception {
        View houses = houses(R.string.follow_room, "Hall");
        cell(houses, "Hall").findViewById(R.id.text_delete).performClick();
        // The unfollow happens only after the yes button in the confirmation dialog.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes)).performClick();
        waitFor(() -> roomList().getJSONArray("followRoomList").length() == 0);
    }

    @Test
    public void myMediumRoomWhoseRentRanOutSendsMeToPayIt() throws Exception {
        View houses = houses(R.string.my_room, "Den");
        backend.setGold(1000002, 200);
        // sp3 makes a medium room, paid for with the 200 gold just given; its scene id is kept for
        // expireRent.
        int loft = call("/scene/create_rooming_request", 0, "room_name", "Loft", "room_type", "sp3").getInt("sceneId");
        backend.expireRent(loft, 0);
        // Switching tabs reloads the personal list so that Loft shows.
        tab("公共场景");
        tab("个人房间");
        waitFor(() -> withText(houses, "Loft") != null);
        cell(houses, "Loft").performClick();
        // Tapping the room whose rent ran out opens a dialog, and its to_give_room_fee button
        // leads to MyWealthActivity.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.to_give_room_fee));
        assertEquals(MyWealthActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
