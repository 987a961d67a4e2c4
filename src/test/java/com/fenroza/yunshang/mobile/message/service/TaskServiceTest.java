/*
 * Follows task 1008 through TaskService. Its reward is refused before the task is finished, and
 * finishing works once. The finished and rewarded counts go from 1 and 0 to 1 and 1, and the
 * reward can be taken only once.
 */
package com.fenroza.yunshang.mobile.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenroza.yunshang.mobile.model.TaskReward;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest extends BackendTest {

    @Test
    public void aTaskIsFinishedOnceAndItsRewardTakenOnce() throws Exception {
        String token = signUp("13800000001", "Ann");
        // Asking for the reward first fails, since the task is not yet finished.
        assertNotNull(TaskService.getTaskReward(token, "1008").get("error"));
        assertEquals("1008", TaskService.finishTask(token, "1008").get("name"));
        assertNotNull(TaskService.finishTask(token, "1008").get("error"));
        assertEquals(1, TaskService.getTasks(token, 0).get("finished"));
        assertEquals(0, TaskService.getTasks(token, 0).get("getAwardFinish"));
        // The room's task popup (PublicSceneActivity.showMyTask) offers the finished task's reward.
        assertEquals(1008, ((TaskReward) ((List<?>) TaskService.getSceneTasks(token, 0).get("rewardList")).get(0)).getId());

        // A successful claim answers with the task's name; a second claim returns an error.
        assertEquals("1008", TaskService.getTaskReward(token, "1008").get("name"));
        assertNotNull(TaskService.getTaskReward(token, "1008").get("error"));
        assertEquals(1, TaskService.getTasks(token, 0).get("getAwardFinish"));
    }
}
