/*
 * Shows a list dialog for a long-pressed chat message. bind sets the header title on the given
 * context menu, then at once builds and shows an AlertDialog. The copy entry is offered only when
 * the message text has no "img src=" tag, so the list can be empty. A pick looks up its action id
 * by position, and doAction copies the text to the clipboard with a toast.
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
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;

import java.util.ArrayList;

public class ChatCopyDialog {
	public final static int copy = 0;
	private Context mContext;
	private ContextMenu mMenu;
	private String TAG = "ChatCopyDialog";
	private AlertDialog mDialog = null;
	private ChatMsgEntity mMessage;
	/**
	 * Shared with ItemAdapter by reference, so clearing and refilling it here changes what the
	 * adapter shows; click positions index into it.
	 */
	private ArrayList<ItemOption> mOptionList = null;
	private ItemAdapter mAdapter;
	private AlertDialog.Builder mBuilder;

	private class ItemOption {
		public int actionId;
		public String itemName;
	}

	public ChatCopyDialog(Context context) {
		mContext = context;
		mOptionList = new ArrayList<ItemOption>();
	}

	/**
	 * contextmenu must not be null, since its header title is set before the dialog is built.
	 */
	public void bind(ChatMsgEntity message, ContextMenu contextmenu) {
		mMenu = contextmenu;
		mMessage = message;
		mMenu.setHeaderTitle(R.string.chat_long_press_title);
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
		// Text built by SwitcheSpan.getTextStr carries "<img src=" tags, and such text gets no
		// copy entry.
		if (mMessage != null && !mMessage.getText().contains("img src="))
			addItem(copy, R.string.copy);
		mAdapter = new ItemAdapter(mContext, mOptionList);
		// The builder is made once and reused on later binds; setAdapter replaces the previous
		// adapter and click listener.
		if (mBuilder == null)
			mBuilder = new AlertDialog.Builder(mContext, R.style.dialog_untran);
		mBuilder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// getItem returns null, so the action is read from mOptionList at the clicked
				// position.
				int actionId = mOptionList.get(arg1).actionId;
				doAction(actionId);
			}
		});
		mDialog = mBuilder.create();
		mDialog.show();
		// Window.setLayout takes pixels, so the dialog is 300 by 200 pixels whatever the screen
		// density.
		mDialog.getWindow().setLayout(300, 200);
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
			// Reuses a recycled row when one is given and inflates chat_long_press_item otherwise;
			// only the label changes per position.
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

		// Only copy is handled; any other id does nothing.
		switch (action) {
		case copy:
			copyToClipboard(mMessage.getText());
			break;

		default:
			break;
		}

	}

}
