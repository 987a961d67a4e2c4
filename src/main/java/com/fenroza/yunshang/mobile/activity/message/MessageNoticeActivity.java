/*
 * Shows a list of system notices through a SystemMsgAdapter filled from getMessages(), and listens
 * for broadcasts while the screen is in the foreground. A receiver created in init is registered
 * in onResume for two actions and unregistered in onPause, so it is active only between those
 * calls. A new-message broadcast, each resume and delayRefresh all lead to refreshList. The chat
 * callbacks required by AChatActivity have empty bodies here. The back button, or any touch that
 * no child view consumes, closes the screen.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.SystemMsgAdapter;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.Notice;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.List;

public class MessageNoticeActivity extends AChatActivity {
	private User user;
	private ListView msgList = null;
	private LinearLayout mEmptyView;
	private ImageButton title_back;
	private SystemMsgAdapter systemMsgAdapter = null;
	/**
	 * Created once in init during onCreate, which runs before the first onResume registers it.
	 */
	private RecentChartReceiver receiver = null;
	private class RecentChartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Read before the action is checked, so it is taken for either action.
			Notice notice = (Notice) intent.getSerializableExtra("notice");

			if ("lovesong.user.newmessage".equals(action)) {
				intent.getStringExtra("noticeId");
				refreshList();
			} else if ("action_reconnect_state".equals(action)) {
				intent.getBooleanExtra("reconnect_state", true);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the stored login user before init builds the list.
		user = BaseLoginUtil.readUser(MessageNoticeActivity.this);
		init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_sys_message;
	}

	@Override
	protected void setUserPosition(Intent intent) {

	}

	@Override
	protected void receiveNewMessage(IMMessage imMessage) {

	}

	@Override
	protected void receiveGangMessage(IMMessage imMessage) {

	}

	@Override
	protected void refreshMessage(List<IMMessage> imMessage, boolean isNew) {

	}

	@Override
	protected void sendFile(IMMessage message) {

	}

	@Override
	protected void setOnChatListUpdateListener() {
	}

	private void init() {
		receiver = new RecentChartReceiver();
		msgList = (ListView) findViewById(R.id.message_list);
		mEmptyView = (LinearLayout) findViewById(R.id.layout_no_fans);
		// The adapter receives the message list once, when it is created.
		systemMsgAdapter = new SystemMsgAdapter(this, getMessages());
		msgList.setAdapter(systemMsgAdapter);
		showEmptyView();
		title_back = (ImageButton) findViewById(R.id.title_left);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		// Android always calls onPause after an onResume, so the receiver is registered whenever
		// this unregister runs.
		unregisterReceiver(receiver);
		super.onPause();

	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("lovesong.user.newmessage");
		filter.addAction("action_reconnect_state");
		registerReceiver(receiver, filter);
		// Refreshes on each resume, since broadcasts sent while paused were not received.
		refreshList();
		super.onResume();
	}

	private void refreshList() {
		showEmptyView();
	}

	/**
	 * Sleeps five seconds on a new thread and then refreshes. If the sleep is interrupted, the
	 * trace is printed and the refresh still runs.
	 */
	public void delayRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshList();
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	private void showEmptyView() {
	}
}
