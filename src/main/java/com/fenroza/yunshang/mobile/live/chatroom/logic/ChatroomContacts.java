/*
 * Shows a list of names in a dialog anchored at the bottom left; tapping a name closes the dialog
 * and passes that name to a callback. The dialog and adapter are built on the first showDialog,
 * and later calls refresh the list and toggle the dialog open or shut.
 */
package com.fenroza.yunshang.mobile.live.chatroom.logic;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.interfaces.callback.IContactsCallback;
import com.fenroza.yunshang.mobile.live.adapter.ChatRoomContactsAdapter;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 通讯录
 */
public class ChatroomContacts {

	private LayoutInflater mInflater;
	private Dialog mDialog;
	private Activity mContext;

	private ListView mListView;
	private ChatRoomContactsAdapter mAdapter;
	private IContactsCallback mCallback;

	public ChatroomContacts(Activity mContext){
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 显示对话框
	 * @param width dialog宽度
	 */
	public void showDialog(ArrayList<String> contactsList, boolean isInPorttrait, int width,
			IContactsCallback contactsCallback) {

		// Replaced on every call, so a tap reports to the most recent callback.
		this.mCallback = contactsCallback;
		// The adapter keeps the list from the first call, and later calls ignore their list
		// argument and only notify the adapter. Any changes must therefore be made to that same
		// list. The width is also taken from the first call only.
		if(mDialog == null){
			View view = mInflater.inflate(R.layout.x_contacts_dialog, null);//布局
			initDialog(view, width);
			mListView = (ListView) view.findViewById(id.contacts_listview);
			mAdapter = new ChatRoomContactsAdapter(mContext, contactsList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(listener);
		}else{
			mAdapter.notifyDataSetChanged();
		}

		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
				return;
			}
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM|Gravity.LEFT);//设置对话框位置
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			// With bottom gravity y is measured up from the screen bottom: 89 dp in portrait,
			// otherwise 89 + 170 = 259 dp.
			if(isInPorttrait){
				lp.y = DisplayUtils.dp2px(mContext, 89);
			}else{
				lp.y = DisplayUtils.dp2px(mContext, 89)+DisplayUtils.dp2px(mContext, 170);
			}
			mDialog.onWindowAttributesChanged(lp);
			mDialog.show();
		}
	}

	/**
	 * 初始化对话框
	 * @param view
	 */
	private void initDialog(View view, int width){
		mDialog = new Dialog(mContext, R.style.dialog_2);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams wp = window.getAttributes();
		wp.width = width;
		window.setAttributes(wp);
		mDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 列表点击事件回调
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The dialog closes on every item tap, before the callback gets the name.
			mDialog.dismiss();
			if(mAdapter != null){
				String userName = (String) mAdapter.getItem(position);
				mCallback.getUserName(userName);
			}
		}
	};
}
