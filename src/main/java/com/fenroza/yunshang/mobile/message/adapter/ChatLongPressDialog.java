/*
 * Offers actions for a long-pressed IMMessage in a list dialog, shown as soon as bind is called.
 * Resend appears when the status is 2, and copy when the type is 0 and the content has no "img
 * src=" tag. Delete always appears, and the order is resend, copy, delete. A pick maps its
 * position back to an action id. Copy puts the content on the clipboard, and delete removes the
 * message through MessageManager and then tells the listener. Resend is left wholly to the
 * listener.
 */
package com.fenroza.yunshang.mobile.message.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.model.IMMessage;

import java.util.ArrayList;

public class ChatLongPressDialog {
	public final static int copy = 0;
	public final static int delete = 1;
	public final static int collect = 2;
	public final static int resend = 3;
	private Context mContext;
	private String TAG = "ChatLongPressDialog";
	private AlertDialog mDialog = null;
	private IMMessage mMessage;
	private ArrayList<ItemOption> mOptionList = null;
	private ItemAdapter mAdapter;
	private AlertDialog.Builder mBuilder;

	private class ItemOption {
		public int actionId;
		public String itemName;
	}

	public ChatLongPressDialog(Context context) {
		mContext = context;
		mOptionList = new ArrayList<ItemOption>();
	}

	public void bind(IMMessage message, ContextMenu contextmenu) {
		mMessage = message;
		initStringList();
	}

	private void addItem(int action, int resId) {
		ItemOption item = new ItemOption();
		item.actionId = action;
		item.itemName = mContext.getString(resId);
		mOptionList.add(item);
	}

	private void initStringList() {
		mOptionList.clear();
		// Positions shift with the message: status 2 with type 0 plain text gives [resend, copy,
		// delete], while other status and type values give [delete] alone, so position 0 may mean
		// resend or delete and onClick must read actionId.
		if (mMessage != null
				&& mMessage.getMsgStatus() == 2) {
			addItem(resend, R.string.resend);
		}
		if (mMessage != null && mMessage.getMsgType() == 0
				&& !mMessage.getContent().contains("img src=")) {
			addItem(copy, R.string.copy);
		}
		// Added with no null check, so even a null message gets a one-entry list.
		addItem(delete, R.string.delete);
		mAdapter = new ItemAdapter(mContext, mOptionList);
		// Made once per dialog object; later binds reuse it, and setAdapter swaps in the new
		// adapter and click listener.
		if (mBuilder == null)
			mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int actionId = mOptionList.get(arg1).actionId;
				doAction(actionId);
			}
		});
		mDialog = mBuilder.create();
		mDialog.show();
	}

	/**
	 * 删除消息
	 */
	private void deleteMessage() {
		// The id is passed as its decimal string, e.g. 42 becomes "42"; the store changes before
		// the listener is told.
		MessageManager.getInstance(mContext).delById(
				Integer.toString(mMessage.getId()));
		// setOnItemClick must have been called before delete or resend is picked, since mListener
		// is used without a null check.
		mListener.onItemClick(delete);

	}

	@SuppressLint("NewApi")
	private void copyToClipboard(String text) {
		ClipboardManager manager = null;

		manager = (android.content.ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		manager.setText(text);

		Toast.makeText(mContext, R.string.copy_sucess, Toast.LENGTH_SHORT).show();
	}

	private class ItemAdapter extends BaseAdapter {

		private ArrayList<ItemOption> list;
		private Context context;

		public ItemAdapter(Context context, ArrayList<ItemOption> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.chat_long_press_item, null);
			}
			((TextView) view.findViewById(id.textview_chatlongpress))
					.setText(list.get(position).itemName);

			return view;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
	}

	public void setOnItemClick(onItemClickListener listener) {
		mListener = listener;
	}

	public interface onItemClickListener {
		public void onItemClick(int action);
	}

	private onItemClickListener mListener;

	private void doAction(int action) {

		switch (action) {
		case copy:
			copyToClipboard(mMessage.getContent());
			break;

		case delete:
			deleteMessage();
			break;

		// No entry is ever added for collect, and this case does nothing.
		case collect:
			break;

		case resend:
			// Resending is done by the listener; this dialog only forwards the action id.
			mListener.onItemClick(resend);
			break;

		default:
			break;
		}

	}

}
