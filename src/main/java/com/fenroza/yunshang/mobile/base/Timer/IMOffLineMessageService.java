/*
 * Fetches offline chat messages, system announcements and offline express items once each after
 * the service starts, using two java.util.Timer threads. onCreate reads the stored user and token,
 * then schedules the message task after 1 s and the express task after 2 s; neither task repeats.
 * Both tasks do nothing when no user is stored. Messages and announcements become IMMessage
 * objects that pass through handleUserMsg, which saves each one with a matching Notice and then
 * broadcasts it. Express items are recorded in ConstantUtil.expressSet and broadcast directly, and
 * onDestroy cancels both timers.
 */
package com.fenroza.yunshang.mobile.base.Timer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.MessageService;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.Notice;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description：获取离线消息和系统公告
 */

public class IMOffLineMessageService extends Service {
	Context context;
	User user;
	private String token;
	/**
	 * Key of the last message handled by handleUserMsg. It starts empty, and a real key always
	 * holds at least the sender id, so the first message is never treated as a duplicate.
	 */
	private String msgTime = "";
	Timer timer = new Timer();
	/**
	 * Runs on the timer's own thread. Offline messages come first, and one outer try covers both
	 * lists, so a failed fetch or a response that is not a JSON array also skips the
	 * announcements.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			if (user != null) {
				try {
					String result = MessageService.get_offline_messages(token);
					JSONArray msgArray = new JSONArray(result);
					for (int i = 0; i < msgArray.length(); i++) {
						// Each message has its own try, so one bad entry is skipped without
						// stopping the rest.
						try {
						IMMessage imMessage = new IMMessage();
						JSONObject object1 = msgArray.getJSONObject(i);
						String message = object1.getString("message");
						// The first two characters are dropped before parsing; a shorter or
						// malformed message throws and is skipped.
						String newmessage = message.substring(2);
						JSONObject jsonObject = new JSONObject(newmessage);
						String sender_nickname = jsonObject.getString("sender_nickname");
						int sender_id = jsonObject.getInt("sender_id");
						// A missing receiver_id defaults to 1, which the check below treats as a
						// system message.
						int receiver_id = 1;
						if (jsonObject.has("receiver_id")) {
							receiver_id = jsonObject.getInt("receiver_id");
						}
						String word = "";
						if (jsonObject.has("word")) {
							word = jsonObject.getString("word");
						}
						String date = "";
						if (jsonObject.has("date")) {
							date = jsonObject.getString("date");
						}
						int msgType = 0;
						if (jsonObject.has("msgType")) {
							msgType = jsonObject.getInt("msgType");
						}
						// Receiver 1 marks a system message: the sender name comes from the system
						// string resource, and the sender becomes 1 and the type 4, whatever the
						// payload said.
						if (receiver_id == 1) {
							sender_nickname = context.getResources().getString(R.string.system);
							sender_id = 1;
							msgType = 4;
						}
						imMessage.setSender_id(sender_id);
						imMessage.setReceiver_id(receiver_id);
						imMessage.setWord(word);
						imMessage.setSender_nickname(sender_nickname);
						imMessage.setDate(date);
						imMessage.setMsgType(msgType);
						handleUserMsg(imMessage);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Announcements are fetched after the offline messages.
					String systemMsg = MessageService.get_system_announcement(token);
					JSONObject jsonObject = new JSONObject(systemMsg);
					JSONArray mesArray = new JSONArray(jsonObject.getString("announcement_list"));
					for (int i = 0; i < mesArray.length(); i++) {
						// Each announcement is stored like a system message from sender 1 to
						// receiver 1 with type 4. A missing content or created_at field throws and
						// ends the rest of the list.
						IMMessage imMessage = new IMMessage();
						JSONObject object1 = mesArray.getJSONObject(i);
						String messageText = object1.getString("content");
						String systemname = context.getResources().getString(R.string.system);
						String date = object1.getString("created_at");
						imMessage.setSender_id(1);
						imMessage.setReceiver_id(1);
						imMessage.setWord(messageText);
						imMessage.setSender_nickname(systemname);
						imMessage.setDate(date);
						imMessage.setMsgType(4);
						handleUserMsg(imMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	Timer timerExpress = new Timer();
	/**
	 * One try wraps the whole loop, so a missing field in any item stops the remaining items. A
	 * response without an express key sends nothing.
	 */
	TimerTask taskExpress = new TimerTask() {
		public void run() {
			if (user != null) {
				try {
					String result = MessageService.get_offline_express(token);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("express")) {
						JSONArray expressArray = new JSONArray(jsonObject.getString("express"));
						for (int i = 0; i < expressArray.length(); i++) {
							JSONObject object = expressArray.getJSONObject(i);
							int id = object.getInt("id");
							int from_id = object.getInt("from");
							String message = object.getString("message");
							String nickName = object.getString("from_nickname");
							int gold = object.getInt("gold");
							int money = object.getInt("money");
							String items = object.getString("items");
							// The id is added to the shared set before the broadcast for that item
							// goes out.
							ConstantUtil.expressSet.add(id);
							Intent intent = new Intent("express.item");
							intent.putExtra("type", 1);
							intent.putExtra("from", from_id);
							intent.putExtra("message", message);
							intent.putExtra("from_nickname", nickName);
							intent.putExtra("id", id);
							intent.putExtra("gold", gold);
							intent.putExtra("money", money);
							intent.putExtra("items", items);
							YunshangApplication.getAppContext().sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		destroyTimer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		user = BaseLoginUtil.readUser(context);
		token = BaseLoginUtil.readToken(context);
		// Delays are in milliseconds, and each task runs only once.
		timer.schedule(task, 1000);
		timerExpress.schedule(taskExpress, 2000);
	}

	/**
	 * Duplicates are detected only against the previous message: one with the same date, sender
	 * and words as the last one is dropped.
	 */
	private void handleUserMsg(IMMessage message) {
		// Example: date "", sender 5 and word "hi" give the key "5hi".
		String key = message.getDate() + message.getSender_id() + message.getWord();
		if (msgTime.equals(key)) {
			return;
		}
		msgTime = key;
		// A blank date falls back to the current local time in yyyy-MM-dd HH:mm:ss format. The
		// notice below still gets the original date.
		String time = StringUtil.isBlank(message.getDate()) ? DateUtil.date2Str(Calendar
				.getInstance(), "yyyy-MM-dd HH:mm:ss") : message.getDate();
		message.setFromSubJid(String.valueOf(message.getSender_id()));
		message.setTime(time);
		message.setContent(message.getWord());
		int whoSendMsg = 1;
		message.setMsgStatus(whoSendMsg);
		if (message.getSender_id() != 1) {
			message.setNickname(message.getSender_nickname());
		} else {
			message.setNickname("系统消息");
		}
		message.setPortrait(String.valueOf(message.getSender_id()));
		message.setAttachment(message.getWord());
		message.setPortrait("");
		// The message is saved before its notice, but only the result of the notice save decides
		// whether anything is broadcast.
		MessageManager
				.getInstance(YunshangApplication.getAppContext())
				.saveIMMessage(message);
		NoticeManager noticeManager = NoticeManager
				.getInstance(YunshangApplication.getAppContext());
		Notice notice = new Notice();
		notice.setTitle("会话信息");
		// Messages from users get notice type 3, and messages from system sender 1 get type 2.
		if (message.getSender_id() != 1) {
			notice.setNoticeType(3);
		} else {
			notice.setNoticeType(2);
		}
		notice.setContent(message.getContent());
		notice.setFrom(String.valueOf(message.getSender_id()));
		notice.setStatus(1);
		notice.setNoticeTime(message.getDate());
		long id = noticeManager.saveNotice(notice);

		// An id of -1 from saveNotice means no broadcast is sent. User messages go out with the
		// message and the notice as extras, and system messages go out with only their text.
		if (id != -1) {
			if (message.getSender_id() != 1) {
				Intent intent = new Intent("lovesong.user.newmessage");
				intent.putExtra("immessage.key", message);
				intent.putExtra("notice", notice);
				context.sendBroadcast(intent);
			} else {
				Intent intent = new Intent("chatroom.sys.newmessage");
				intent.putExtra("content", message.getContent());
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Cancelling a Timer drops its pending task. The fields are set to null so that a second call
	 * does nothing.
	 */
	private void destroyTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
		if (timerExpress != null) {
			timerExpress.cancel();
			timerExpress = null;
			if (taskExpress != null) {
				taskExpress.cancel();
				taskExpress = null;
			}
		}
	}

}
