/*
 * Fetches a user's task data and task actions from NetServer, parses each JSON reply with
 * org.json, and returns plain maps that callers read by key. getTasks and getSceneTasks both call
 * NetServer.getTasks and turn every task into a TaskReward, but they order and filter the finished
 * and unfinished tasks differently; getSceneTasks also builds DailyTask groups. Both methods
 * record the ids of unfinished tasks in the shared static YunshangUtil.taskSet, and nothing here
 * clears it. The action methods put either an "error" entry or their success fields in the map,
 * never both.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.DailyTask;
import com.fenroza.yunshang.mobile.model.DailyTaskItem;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskService {

	/**
	 * Returns the top-level gold, money and exp; the counts finished and getAwardFinish; and
	 * rewardList, which holds unfinished tasks first and finished ones after, each group in server
	 * order. A reply missing a required key such as "list", "awards" or "exp" throws a
	 * JSONException out of the method.
	 */
	public static Map<String, Object> getTasks(String uid, int vnum)
			throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		List<TaskReward> rewardList = new ArrayList<TaskReward>();
		List<TaskReward> rewardList2 = new ArrayList<TaskReward>();
		// A new request is made on every call, so nothing is cached, and a reply that is not valid
		// JSON throws from the JSONObject constructor.
		String data = (new NetServer()).getTasks(uid, vnum);
		JSONObject jobj = new JSONObject(data);
		JSONArray tasks = jobj.getJSONArray("list");
		int finished = 0;
		int getAwardFinish = 0; // 计算领取了奖励多少任务
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject j = tasks.getJSONObject(i);
			int id = j.getInt("id");
			String name = j.getString("name");
			int isfinish = j.getInt("is_finish"); // 0-未完成 1-已完成未领取
													// 2-已领取
			JSONObject award = j.getJSONObject("awards");
			int exp = award.getInt("exp");
			// In awards, money and items are optional and default to 0 and an empty string, while
			// exp is required.
			int money = award.has("money") ? award.getInt("money") : 0;
			String items = "";
			if (award.has("items")) {
				items = award.getString("items");
			}
			TaskReward taskReward = new TaskReward();
			taskReward.setId(id);
			taskReward.setName(name);
			taskReward.setExp(exp);
			taskReward.setItems(items);
			taskReward.setMoney(money);
			taskReward.setIsFinish(isfinish);
			// is_finish values 1 and 2 both count as finished, but only 2 also counts toward
			// getAwardFinish. Example: values 0, 1, 2, 2 give finished 3, getAwardFinish 2, and
			// the list order 0, 1, 2, 2.
			if (isfinish >= 1) {
				finished++;
				rewardList2.add(taskReward); // 已经完成的任务加到数组后层
			} else {
				// Unfinished ids are added to the shared set on every call, on top of whatever
				// earlier calls put there.
				YunshangUtil.taskSet.add(id);
				rewardList.add(taskReward);
			}
			if (isfinish > 1) {
				getAwardFinish++;
			}
		}
		rewardList.addAll(rewardList2);
		// These top-level totals are required and are separate from each task's own award money
		// and exp.
		int gold = jobj.getInt("gold");
		int money = jobj.getInt("money");
		int exp = jobj.getInt("exp");
		result.put("gold", gold);
		result.put("money", money);
		result.put("exp", exp);
		result.put("finished", finished);
		result.put("getAwardFinish", getAwardFinish);
		result.put("rewardList", rewardList);
		return result;
	}

	/**
	 * Reads the same NetServer.getTasks reply as getTasks but keeps only tasks with is_finish 0 or
	 * 1, puts claimable tasks first, and also returns the "daily_tasks" groups; it puts no totals
	 * or counts in the result.
	 */
	public static Map<String, Object> getSceneTasks(String uid, int vnum)
			throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		List<TaskReward> rewardList = new ArrayList<TaskReward>();
		List<TaskReward> rewardList2 = new ArrayList<TaskReward>();
		String data = (new NetServer()).getTasks(uid, vnum);
		JSONObject jobj = new JSONObject(data);
		JSONArray tasks = jobj.getJSONArray("list");
		// 普通任务
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject j = tasks.getJSONObject(i);
			int id = j.getInt("id");
			String name = j.getString("name");
			int isfinish = j.getInt("is_finish"); // 0-未完成 1-已完成未领取
													// 2-已领取
			JSONObject award = j.getJSONObject("awards");
			int exp = award.getInt("exp");
			int money = award.has("money") ? award.getInt("money") : 0;
			String items = "";
			if (award.has("items")) {
				items = award.getString("items");
			}
			TaskReward taskReward = new TaskReward();
			taskReward.setId(id);
			taskReward.setName(name);
			taskReward.setExp(exp);
			taskReward.setItems(items);
			taskReward.setMoney(money);
			taskReward.setIsFinish(isfinish);
			// A task with is_finish 2, or any value other than 0 and 1, goes into neither list and
			// is left out of rewardList. Example: tasks A=0, B=2, C=1 give rewardList [C, A].
			if (isfinish == 1) { // 已完成未领取
				rewardList2.add(taskReward);
			} else if (isfinish == 0) {
				YunshangUtil.taskSet.add(id);
				rewardList.add(taskReward);
			}
		}
		rewardList2.addAll(rewardList); // 未完成的任务排在已完成任务之后
		result.put("rewardList", rewardList2);
		List<DailyTask> dailytaskList = new ArrayList<DailyTask>();
		// daily_tasks is required, so a reply without it throws after the task list is built. Each
		// group keeps its id and type_name, and its "tasks" array becomes DailyTaskItems in server
		// order.
		JSONArray dailytasks = jobj.getJSONArray("daily_tasks");
		for (int i = 0; i < dailytasks.length(); i++) {
			JSONObject task = dailytasks.getJSONObject(i);
			int id = task.getInt("id");
			String name = task.getString("type_name");
			DailyTask dailyTask = new DailyTask();
			dailyTask.setId(id);
			dailyTask.setName(name);
			JSONArray tasksArray = task.getJSONArray("tasks");
			List<DailyTaskItem> dailyTaskItems = new ArrayList<DailyTaskItem>();
			for (int j = 0; j < tasksArray.length(); j++) {
				JSONObject t = tasksArray.getJSONObject(j);
				int task_id = t.getInt("task_id");
				String task_description = t.getString("task_description");
				int status = t.getInt("status");
				int time = t.getInt("time");
				DailyTaskItem dailyTaskItem = new DailyTaskItem();
				dailyTaskItem.setTaskId(task_id);
				dailyTaskItem.setTaskDescription(task_description);
				dailyTaskItem.setStatus(status);
				dailyTaskItem.setTime(time);
				dailyTaskItems.add(dailyTaskItem);
			}
			dailyTask.setDailyTaskItems(dailyTaskItems);
			dailytaskList.add(dailyTask);
		}
		result.put("daily_tasks", dailytaskList);
		return result;
	}
	
	/**
	 * 完成任务
	 */
	public static Map<String, Object> finishTask(String uid, String taskId)
			throws Exception {
		// The error value is copied as whatever JSON type the server sent; on success, name is
		// required and a reply without it throws.
		Map<String, Object> result = new HashMap<String, Object>();
		String data = (new NetServer()).finishTask(uid, taskId);
		JSONObject recvJson = new JSONObject(data);
		if (recvJson.has("error")) {
			result.put("error", recvJson.get("error"));
		} else {
			result.put("name", recvJson.getString("name"));
		}
		return result;
	}

	/**
	 * 领取任务奖励
	 */
	public static Map<String, Object> getTaskReward(String uid, String taskId)
			throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		// Handles the reply the same way as finishTask, but the request goes to
		// NetServer.getTaskReward.
		String data = (new NetServer()).getTaskReward(uid, taskId);
		JSONObject recvJson = new JSONObject(data);
		if (recvJson.has("error")) {
			result.put("error", recvJson.get("error"));
		} else {
			result.put("name", recvJson.getString("name"));
		}
		return result;
	}

	public static Map<String, Object> getDailyTaskReward(String userId,
			String task_id) throws Exception {
		// On success, task_id, message and time are all required.
		Map<String, Object> result = new HashMap<String, Object>();
		String data = (new NetServer()).getDailyTaskReward(userId, task_id);
		JSONObject jobj = new JSONObject(data);
		if (jobj.has("error")) {
			result.put("error", jobj.get("error"));
		} else {
			result.put("task_id", jobj.getInt("task_id"));
			result.put("message", jobj.getString("message"));
			result.put("time", jobj.getInt("time"));
		}
		return result;
	}

	/**
	 * 上报平台数据（同 BaseActivity.toPlatformData 的字段）
	 */
	public static Map<String, Object> toPlatformData(String imei, String oaid, String platform,
			String type, String other) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String data = (new NetServer()).toPlatformData(imei, oaid, platform, type, other);
		JSONObject recvJson = new JSONObject(data);
		if (recvJson.has("error")) {
			result.put("error", recvJson.get("error"));
		} else {
			// optString lets a reply without name still succeed instead of throwing, unlike
			// finishTask.
			result.put("name", recvJson.optString("name"));
		}
		return result;
	}
}
