/*
 * Tests the task screen: its counters, claiming a reward, a failed claim, starting a task, and the
 * admin panel of the scene that task 1001 opens. tasksOfBob and goDo build MyTaskActivity into
 * screen. They scroll its RecyclerView until the wanted task id is bound, because only rows near
 * the viewport exist as views. Server state is read back through call. A failed claim comes from
 * replacing the reward path on the backend's HTTP server.
 */
package com.fenroza.yunshang.mobile.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.activity.ScreenTest;
import com.fenroza.yunshang.mobile.activity.user.MyTaskActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivityTest;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentTasksTest extends ScreenTest {
    private MyTaskActivity screen;

    /** Bob, with 30 gold, has finished the publishing task (1014) and opens his tasks, as MainActivity's task button does. */
    private RecyclerView tasksOfBob() throws Exception {
        signIn("13800000002", "Bob");
        // The only account is signed in first, so its id is 1000001. Its gold is set before the
        // screen loads so the counter reads 30.
        backend.setGold(1000001, 30);
        call("/task/finish_task", 0, "tid", "1014");
        screen = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // finished tasks come after those to do
        waitFor(() -> withText(list, "1014") != null);
        return list;
    }

    @Test
    public void theListShowsTheTasksWithProgressAndCounters() throws Exception {
        tasksOfBob();
        // One finished task out of 24.
        assertEquals("1/24", ((TextView) screen.findViewById(R.id.task_process_text)).getText().toString());
        assertEquals("30", ((TextView) screen.findViewById(R.id.gold_text)).getText().toString());
    }

    @Test
    public void claimingAFinishedTasksRewardMarksItTakenHereAndOnTheServer() throws Exception {
        RecyclerView list = tasksOfBob();
        View row = withText(list, "1014");
        while (row.getParent() != list) row = (View) row.getParent();
        // Climbed to the row root first, so this label belongs to task 1014's row.
        TextView todo = (TextView) row.findViewById(R.id.todo_text);
        todo.performClick();
        // The same label switches to the finished text once the server accepts the claim.
        waitFor(() -> screen.getString(R.string.finished).equals(todo.getText().toString()));
        assertEquals(screen.getString(R.string.task_reward), ShadowToast.getTextOfLatestToast());
        // The server records a claimed reward as is_finish 2.
        assertEquals(2, call("/task/task_list", 0, "type", "1").getJSONArray("list").getJSONObject(12).getInt("is_finish")); // 1014
    }

    @Test
    public void aClaimTheServerFailsSaysSoAndPutsTheCountersBack() throws Exception {
        // Set before the screen loads so the task rewards 20 exp, giving the counter something to
        // count up.
        backend.setTaskExp(1014, 20);
        RecyclerView list = tasksOfBob();
        // This path answers the reward claim with status 500. A length of -1 sends no body.
        backend.http().createContext("/invoke/task/get_task_reward", ex -> { // the server fails the claim
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        TextView exp = (TextView) screen.findViewById(R.id.exp_text);
        // The exp text before the claim. After the error and the count-up, the counter must return
        // to it.
        String before = exp.getText().toString();
        View row = withText(list, "1014");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.todo_text).performClick();
        waitFor(() -> screen.getString(R.string.network_error).equals(toast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the count-up of the 20 exp is over
        waitFor(() -> before.equals(exp.getText().toString()));
    }

    @Test
    public void aTaskToDoIsChosenAndItsPlaceOpened() throws Exception {
        signIn("13800000002", "Bob");
        goDo("1000"); // the first task to do: create a room
        started(ApplyRoomActivity.class);
        // The chosen task id is stored on the saved user as its current task, and the task screen
        // finishes.
        assertEquals(1000, BaseLoginUtil.readUser(app).getCurrentTask());
        assertTrue(screen.isFinishing());

        goDo("1001"); // go to the love island square
        // open() is given the intent that started PublicSceneActivity, so the scene opens with the
        // extras the app sent.
        open(PublicSceneActivity.class, started(PublicSceneActivity.class));
        waitFor(() -> UnityPlayer.MESSAGES.toString().contains("BaseData/Load/"));
        // Scene id 8000000 in the load message shows task 1001 entered that scene.
        assertTrue(UnityPlayer.MESSAGES.toString().contains("\"sid\":\"8000000\""));
    }

    @Test
    public void theAdminAppointedToTheTasksSceneSeesThePanelAndAddsAnAssistantAndABlacklistedPlayer() throws Exception {
        // Ids follow sign-in order: Ann 1000001, Cy 1000002, Bob 1000003. Bob signs in last, so he
        // is the current user and is made admin of scene 8000000.
        String ann = signIn("13800000001", "Ann").getUserId(), cy = signIn("13800000003", "Cy").getUserId();
        backend.setSceneAdmin(8000000, Integer.parseInt(signIn("13800000002", "Bob").getUserId()));
        goDo("1001");
        PublicSceneActivity scene = open(PublicSceneActivity.class, started(PublicSceneActivity.class));
        // Opens the admin panel. Its list adapter is set once the admin list arrives.
        scene.findViewById(R.id.room_usernum_container).performClick();
        ListView admins = scene.findViewById(R.id.admin_listView);
        waitFor(() -> admins.getAdapter() != null);
        // No toast means the panel loaded without an error message.
        assertNull(toast());
        // Row 0 of the admin list is the main admin.
        assertEquals(scene.getString(R.string.main_admin), ((TextView) admins.getAdapter().getView(0, null, admins).findViewById(R.id.admin_job)).getText().toString());
        PublicSceneActivityTest.addById(scene, scene.findViewById(R.id.edit_admin_user_id), 31, ann, R.id.admin_add);
        waitFor(() -> admins.getAdapter().getCount() == 2);
        // The server's scene data must now include the new assistant's user id.
        assertTrue(call("/ktv/get_ktv", 0, "scene_id", "8000000").toString().contains("\"user_id\":\"" + ann + "\""));

        ListView banned = PublicSceneActivityTest.blacklistTab(scene);
        waitFor(() -> banned.getAdapter() != null);
        PublicSceneActivityTest.addById(scene, scene.findViewById(R.id.edit_black_user_id), 32, cy, R.id.blacker_add);
        waitFor(() -> banned.getAdapter().getCount() == 1);
        assertTrue(call("/scene/blacklist_list", 0, "scene_id", "8000000").toString().contains("Cy"));
    }

    /** Opens Bob's tasks and taps 去完成 on the task with this id. */
    private void goDo(String taskId) throws Exception {
        screen = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Scrolls one position at a time, idling so each newly bound row can be checked. It stops
        // once the id shows or the positions run out, and if the id is never found, the row lookup
        // below throws.
        for (int i = 0; withText(list, taskId) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
        }
        View row = withText(list, taskId);
        while (row.getParent() != list) row = (View) row.getParent();
        // The task must still show the to-do label, since that is the control being tapped.
        assertEquals(screen.getString(R.string.to_finish), ((TextView) row.findViewById(R.id.todo_text)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap within a second is ignored
        row.findViewById(R.id.todo_text).performClick();
    }
}
