/*
 * Shows a list dialog with one delete entry for a comment as soon as bind is called with the
 * comment id and a type value. Choosing it starts a CommentDeleteTask with the stored login token,
 * the id and the type, all as strings. It then tells the listener that delete was chosen. A failed
 * delete shows the task's result text in a MoeToast; success does nothing here.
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
import com.fenroza.yunshang.mobile.interfaces.asynctask.CommentDeleteTask;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;

import me.cl.library.view.MoeToast;

public class CommentLongPressDialog {
	public final static int copy = 0;
	public final static int delete = 1;
	public final static int collect = 2;
	public final static int resend = 3;
	private Context mContext;
	private AlertDialog mDialog = null;
	private ArrayList<ItemOption> mOptionList = null;
	private ItemAdapter mAdapter;
	private AlertDialog.Builder mBuilder;
	/**
	 * Set by bind and read only when the delete task starts, through String.valueOf.
	 */
	private int cid;
	private int type;

	private class ItemOption {
		public int actionId;
		public String itemName;
	}

	public CommentLongPressDialog(Context context) {
		mContext = context;
		mOptionList = new ArrayList<ItemOption>();
	}

	public void bind(int id, ContextMenu contextmenu, int type) {
		cid = id;
		this.type = type;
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
		// The list always holds just this entry, so position 0 is the only choice.
		addItem(delete, R.string.delete);
		mAdapter = new ItemAdapter(mContext, mOptionList);
		// Kept between binds; each bind sets a fresh adapter and click listener and shows a new
		// dialog.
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
	 * 删除评论
	 */
	private void deleteComment() {
		
		// The token comes from BaseLoginUtil.readToken on mContext; cid 7 with type 1 is sent as
		// "7" and "1".
		new CommentDeleteTask().executeTask(new CommentDeleteTask.IFinishTaskCallback() {
			
			@Override
			public void onSuccess(String result) {
			}
			
			@Override
			public void onFailed(String result) {
				MoeToast.makeText(mContext, result);
			}
			
		},BaseLoginUtil.readToken(mContext),String.valueOf(cid),String.valueOf(type));
		// Called once executeTask returns, not from onSuccess, so the listener hears of the delete
		// whatever its outcome. setOnItemClick must have been called first, since mListener has no
		// null check.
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

		/**
		 * Same row logic as the other long-press dialogs: reuse the recycled view or inflate
		 * chat_long_press_item, then set the label.
		 */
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

		// copy has no case and falls to default, and collect does nothing; of these cases, only
		// delete can be reached from the list built in initStringList.
		switch (action) {

		case delete:
			deleteComment();
			break;

		case collect:
			break;

		case resend:
			mListener.onItemClick(resend);
			break;

		default:
			break;
		}

	}

}
