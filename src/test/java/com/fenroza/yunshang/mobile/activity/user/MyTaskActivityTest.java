/*
 * Checks that a task finished on the server before the screen opens is counted in the progress
 * text and that its reward can be claimed from its row.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest extends SignedIn {

    @Test
    public void aFinishedTaskIsShownAndItsRewardTakenFromTheList() throws Exception {
        signIn("13800000001", "Ann");
        TaskService.finishTask(token, "1008");
        MyTaskActivity tasks = open(MyTaskActivity.class, null);
        // With one of 24 tasks finished, the progress reads "1/24".
        waitFor(() -> "1/24".equals(text(tasks, R.id.task_process_text)));
        RecyclerView list = tasks.findViewById(R.id.recycler_view);
        // RecyclerView binds only rows near the visible area, so the list is scrolled to index 23,
        // the last of 24, before the finished task's row can be found.
        list.scrollToPosition(23); // the finished task comes after those to do
        waitFor(() -> find(list, "1008") != null);
        ((View) find(list, "1008").getParent()).findViewById(R.id.todo_text).performClick();
        // The claim counts as done once the server's task data reports getAwardFinish as 1.
        waitFor(() -> Integer.valueOf(1).equals(TaskService.getTasks(token, 0).get("getAwardFinish")));
    }
}
