/*
 * Builds and runs a chat-room gift dialog that lets the user pick a gift, a count and a receiver,
 * then charges gold and reports the sent gift. The constructor reads gift categories from
 * GiftDBService and starts a network fetch when none are stored. showDialog builds the dialog on
 * its first call and wires the gift pager, the count popup, the receiver popup and the button
 * listeners. Tapping a grid cell stores the gift in mSendGift, and the send button checks the
 * typed count, starts a UserSpendTask and takes the gold off the local user at once.
 * UserSpendCallback then either passes the gift to ISendGiftCallback or gives the gold back, and
 * destroy nulls mContext so that late async results are ignored.
 */
package com.fenroza.yunshang.mobile.live.chatroom.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.ListViewAdapter_GiftCountList;
import com.fenroza.yunshang.mobile.dbservices.GiftDBService;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AsyncGiftTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.UserSpendTask;
import com.fenroza.yunshang.mobile.interfaces.callback.ISendGiftCallback;
import com.fenroza.yunshang.mobile.interfaces.callback.IUserSpendCallback;
import com.fenroza.yunshang.mobile.live.adapter.GiftGridAdapter0;
import com.fenroza.yunshang.mobile.live.adapter.GiftMenuAdapter;
import com.fenroza.yunshang.mobile.live.adapter.ReceiverAdapter;
import com.fenroza.yunshang.mobile.chat.ViewPagerAdapter;
import com.fenroza.yunshang.mobile.live.callback.IGiftInfoCallback;
import com.fenroza.yunshang.mobile.message.service.GiftService;
import com.fenroza.yunshang.mobile.model.GiftCase;
import com.fenroza.yunshang.mobile.model.GiftCountInfo;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceiver;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.widget.PageControlView;
import com.fenroza.yunshang.mobile.widget.PeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener for the recharge check in onClick; the dialog's own buttons are wired
 * with anonymous listeners in addListenner.
 */
public class ChatRoomGift implements OnClickListener {
	private ViewPager mViewPager;
	private PageControlView mPageControl;
	private Activity mContext;
	private LayoutInflater mInflater;
	private Dialog mDialog;

	private TextView mGiftCount;
	private TextView mGiftReceiverText;
	private TextView mGoldCount;
	private LinearLayout mRechargeBtn;
	private TextView mSendBtn;
	private ISendGiftCallback mSendGiftCallback;
	private User mUser;

	/**
	 * Gift categories for MENU_TYPE read from the database; only the first category's giftData is
	 * shown in the pager.
	 */
	private ArrayList<GiftCase> mGiftCases = new ArrayList<GiftCase>();
	private GiftDBService dbService;
	private static ChatRoomGift mChatRoomGift;
	/**
	 * The same category key goes to the database lookup and to AsyncGiftTask, so a network reload
	 * and the later database read refer to one category.
	 */
	private static final String MENU_TYPE = "0";
	private String mRoomId;

	private GiftReceiver mGiftReceiver;
	private ArrayList<GiftReceiver> mReceiverData = new ArrayList<GiftReceiver>();
	private PeListView mReceiveList;
	private PopupWindow mReceivePopup;
	private ReceiverAdapter mReceiverAdapter;
	/**
	 * Row height of 44dp in pixels, used to size the receiver popup one row per receiver.
	 */
	private int mItemHeight;
	private TextView send_to_in;
	public EditText mETInput;

	private ImageView iv_show_giftclose;
	private OnCloseListener closeListener;
	private PopupWindow pop_group;
	private View view_group;
	private View view_receiver;
	private PeListView group_list;
	private ListViewAdapter_GiftCountList groupAdapter;
	private List<GiftCountInfo> giftCountList;
	private int groupPosition;
	private GiftCountInfo info;
	private int screenWidth;
	private int screenHeight;
	private Map<String, Object> giftCountListMap;

	/**
	 * Gift picked in the grid; it stays null until a cell is tapped, and the send button refuses
	 * to send while it is null.
	 */
	private GiftInfo mSendGift;
	/**
	 * Last highlighted grid cell, whose background is cleared when another cell is picked.
	 */
	View oldView;

	public ChatRoomGift(Activity context, String roomId,
			ArrayList<GiftReceiver> receiverList) {
		mContext = context;
		mRoomId = roomId;
		// receiverList must not be empty, or get(0) throws; the first receiver is the default
		// target shown in the dialog.
		mGiftReceiver = receiverList.get(0);
		mReceiverData.addAll(receiverList);
		mInflater = LayoutInflater.from(mContext);
		dbService = new GiftDBService(mContext);
		mGiftCases = dbService.findCaseNames(MENU_TYPE);
		mItemHeight = DisplayUtils.dp2px(mContext, 44);
		// With no stored categories, the list is filled only by the network task's callback, which
		// reads the database again.
		if (mGiftCases.isEmpty()) {
			getDataFromNet();
		}
	}

	/**
	 * Nulling mContext makes onPostExecute in initAdapter and both UserSpendCallback methods
	 * return without touching the UI.
	 */
	public void destroy() {
		mChatRoomGift = null;
		mContext = null;
		mDialog = null;
		mReceiverData.clear();
	}

	private void getDataFromNet() {
		AsyncGiftTask task = new AsyncGiftTask(mContext,
				new IGiftInfoCallback() {
					@Override
					public void getGiftList(ArrayList<GiftInfo> giftList) {
						// A null list counts as failure and leaves the categories unchanged. The
						// grid is rebuilt here only if the dialog already exists, because
						// showDialog builds the grid itself from mGiftCases otherwise.
						if (giftList != null) {
							mGiftCases.clear();
							mGiftCases = dbService
									.findCaseNames(MENU_TYPE);
							if (mDialog != null) {
								if (!mGiftCases.isEmpty()) {
									setGrid0(mGiftCases.get(0).giftData);
								}
							}
						}
					}
				});
		task.execute(MENU_TYPE);
	}

	/**
	 * Works as a toggle: the first call builds everything, and a call while the dialog is showing
	 * dismisses it and returns. initViews must run before setGrid0 and addListenner, which use the
	 * views it finds, and the popups must exist before addListenner registers on their lists.
	 */
	public void showDialog(ISendGiftCallback callback) {
		mSendGiftCallback = callback;
		if (mDialog == null) {
			View view = mInflater.inflate(R.layout.x_gift_dialog, null);
			initDialog(view);
			initViews(view);
			initPopWindow();
			initReceiverPopWindow();
			addListenner();
			if (!mGiftCases.isEmpty()) {
				setGrid0(mGiftCases.get(0).giftData);
			}
			initAdapter();
		}
		if (null != mDialog) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mETInput.clearFocus();
				return;
			}
		}
		// Reads the saved user again on each opening, so the gold shown and the mUser later
		// charged match what is stored.
		getUser();
		mDialog.show();
	}

	private void initPopWindow() {
		view_group = mInflater.inflate(R.layout.popup_group, null);
		group_list = (PeListView) view_group
				.findViewById(R.id.gm_list_group);
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getApplicationContext()
				.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Starting size is a third of the screen width and a quarter of its height; the count
		// field's click listener replaces this popup with one a fifth of the width.
		pop_group = new PopupWindow(view_group, screenWidth / 3,
				screenHeight / 4);
		group_list.setOnItemClickListener(new GroupOnItemClick());
	}

	public void initViews(View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
		mPageControl = (PageControlView) view.findViewById(R.id.pageControl);

		mGoldCount = (TextView) view.findViewById(R.id.gold_count);

		mRechargeBtn = (LinearLayout) view.findViewById(R.id.recharge_btn);
		mGiftReceiverText = (TextView) view.findViewById(R.id.send_to_edit);
		send_to_in = (TextView) view.findViewById(R.id.send_to_in);
		mSendBtn = (TextView) view.findViewById(R.id.send_gift_btn);
		mGiftCount = (TextView) view.findViewById(R.id.gift_num_edit);
		mETInput = (EditText) view.findViewById(R.id.et_num_in);
		iv_show_giftclose = (ImageView) view
				.findViewById(R.id.iv_show_giftclose);
		setGiftReceiverText();
	}

	private void initDialog(View view) {
		mDialog = new Dialog(mContext, R.style.dialog_3);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.PopupAnimationVertical);
		mDialog.setCanceledOnTouchOutside(true);
	}

	private void initReceiverPopWindow() {
		view_receiver = mInflater.inflate(R.layout.popup_group, null);
		mReceiveList = (PeListView) view_receiver
				.findViewById(R.id.gm_list_group);

		// Width 100 and a one-row height are only initial values; the send_to_in listener resets
		// both before each showing.
		mReceivePopup = new PopupWindow(view_receiver, 100, mItemHeight);

		mReceiverAdapter = new ReceiverAdapter(mContext, mReceiverData);
		mReceiveList.setAdapter(mReceiverAdapter);
	}

	private int getIndex(GiftReceiver data) {
		for (int i = 0; i < mReceiverData.size(); i++) {
			if (data.userId.equals(mReceiverData.get(i).userId)) {
				return i;
			}
		}
		return -1;
	}

	private void setGiftReceiverText() {
		if (mGiftReceiverText != null) {
			mGiftReceiverText.setText(mGiftReceiver.nickName);
		}
	}

	private void addListenner() {
		mRechargeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PersonalPaymentActivity.class);
				intent.putExtra("from", "chatRoom");
				mContext.startActivityForResult(intent, 0);
			}
		});

		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSendGift != null) {
					if (null != mContext){
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSendBtn.getWindowToken(), 0); 
					}
					String token = BaseLoginUtil.readToken(mContext);
					String str = mETInput.getText().toString().trim();
					// Accepts only a positive count with no leading zero. For example "3" passes,
					// "05" fails on the leading zero, and "99999999999" passes isDigitsOnly but
					// parseCount gives 0, so it is rejected.
					if (!TextUtils.isEmpty(str)
							&& TextUtils.isDigitsOnly(str)
							&& str.charAt(0) != '0'
							&& parseCount(str) > 0) {
						int count = parseCount(str);
						UserSpendTask task = new UserSpendTask(
								new UserSpendCallback(mSendGift, count));
						task.execute(mGiftReceiver.userId, mRoomId,
								mSendGift.gift_id, str == null ? "1" : str,
								token);
						// Gold is taken off before the server answers: a gift_gold of 10 with
						// count 3 subtracts 30, and onFailed adds the same 30 back.
						mUser.setGold(mUser.getGold() - mSendGift.gift_gold * count);
						BaseLoginUtil.saveUser(mContext, mUser);
						mDialog.dismiss();
						mETInput.clearFocus();
						// 友盟统计，发送礼物，正常礼物或动画礼物
						if (mSendGift.gift_type == 1) {
							MobclickAgent.onEvent(mContext,
									"SendAnimationGifts", mSendGift.gift_name);
						} else {
							MobclickAgent.onEvent(mContext, "SendNormalGifts",
									mSendGift.gift_name);
						}
					} else {
						Toast.makeText(mContext, R.string.input_rule,
								Toast.LENGTH_SHORT).show();
						mETInput.setText("");
					}
				} else {
					Toast.makeText(mContext, R.string.unselect,
							Toast.LENGTH_SHORT).show();
				}
				// This runs after every tap, including rejected input and no selected gift. Only
				// screens that called setCloseListener are told.
				if (closeListener != null) {
					closeListener.onCloseDialog();
				}
			}
		});
		mGiftCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Negative vertical offset of the count field's height plus the popup's height,
				// which moves the drop-down upward from its anchor.
				int xPos = -mGiftCount.getHeight() - pop_group.getHeight();
				if (pop_group.isShowing()) {
					pop_group.dismiss();
				} else {
					// A new popup is made on each opening, and initAdapter fetches the count
					// options from the network again each time.
					pop_group = new PopupWindow(view_group, screenWidth / 5,
							screenHeight / 4);
					initAdapter();
					pop_group.showAsDropDown(mETInput, 0, xPos);
				}
			}
		});
		send_to_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup takes the row-based height and the width of the tapped view before the
				// offset is worked out from that height.
				mReceivePopup.setHeight(getReceivePopupHeight());
				mReceivePopup.setWidth(v.getWidth());
				int xPos = -v.getHeight() - mReceivePopup.getHeight();
				if (mReceivePopup.isShowing()) {
					mReceivePopup.dismiss();
				} else {
					mReceivePopup.showAsDropDown(mGiftReceiverText,0,xPos);
				}
			}
		});
		mReceiveList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// The list position indexes mReceiverData directly, because ReceiverAdapter was
				// built on that same list.
				mGiftReceiver = mReceiverData.get(index);
				setGiftReceiverText();
				if (mReceivePopup != null) {
					mReceivePopup.dismiss();
				}
			}
		});
		
		iv_show_giftclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing by the close icon also informs closeListener, like the send button.
				mDialog.dismiss();
				mETInput.clearFocus();
				if (null != closeListener) {
					closeListener.onCloseDialog();
				}
			}
		});
	}

	/**
	 * Capped at four rows: 6 receivers give 4 × mItemHeight, 2 receivers give 2 × mItemHeight, and
	 * no receivers give 0.
	 */
	private int getReceivePopupHeight() {
		if (mReceiverData.size() >= 4) {
			return mItemHeight * 4;
		} else {
			return mItemHeight * mReceiverData.size();
		}
	}

	/**
	 * Returns 0 for text that is not a number or is too large for an int, and the send check
	 * treats 0 as invalid.
	 */
	private int parseCount(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Any exception while fetching makes the result false and shows a failure toast. onPostExecute
	 * runs on the UI thread and does nothing once destroy has cleared mContext.
	 */
	private void initAdapter() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean flag = true;
				try {
					Thread.currentThread().setName("chatroomgift");
					Log.i("task", "chatroomgift task ");
					giftCountListMap = GiftService.getGiftCountList();
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
				return flag;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (mContext == null) {
					return;
				}
				if (result) {
					checkData(0);
				} else {
					Toast.makeText(mContext, R.string.get_giftcount_failed,
							Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Expects an Integer "errno" of 0 and a "result" list. A nonzero errno shows a toast, and a
	 * missing key or wrong type throws and is only printed. The shown code calls this only with
	 * index 0.
	 */
	protected void checkData(int index) {
		try {
			if ((Integer) giftCountListMap.get("errno") != 0) {
				Toast.makeText(mContext, R.string.get_giftcount_failed,
						Toast.LENGTH_LONG).show();
				return;
			}
			switch (index) {
			case 0:
				giftCountList = (List<GiftCountInfo>) giftCountListMap
						.get("result");
				groupAdapter = new ListViewAdapter_GiftCountList(mContext,
						giftCountList);
				group_list.setAdapter(groupAdapter);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMenuData() {
		if (mContext == null || mGiftCases == null) {
			return;
		}
		new GiftMenuAdapter(mContext, mGiftCases, 0);
	}

	/**
	 * The user object read here is the one the send button and onFailed later change and save.
	 */
	private void getUser() {
		mUser = BaseLoginUtil.readUser(mContext);
		mGoldCount.setText("" + mUser.getGold());
	}

	/**
	 * Eight gifts per page: 17 gifts give ceil(17/8f) = 3 pages, and an empty or null list gives
	 * no pages. Each page's adapter gets the whole list plus its page index.
	 */
	private void setGrid0(ArrayList<GiftInfo> data) {

		if (data == null) {
			data = new ArrayList<GiftInfo>();
		}

		int total = (int) Math.ceil(data.size() / 8f);
		List<View> pagerViews = new ArrayList<View>();
		for (int i = 0; i < total; i++) {
			LinearLayout linearLayout = (LinearLayout) mInflater.inflate(
					R.layout.x_gift_gridview, null);
			GridView gridView = (GridView) linearLayout
					.findViewById(R.id.gridview);
			GiftGridAdapter0 adapter = new GiftGridAdapter0(mContext, data, i);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(listener);
			pagerViews.add(linearLayout);
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(pagerViews);
		mViewPager.setAdapter(adapter);
		mPageControl.bindViewPager(mViewPager);

	}

	/**
	 * Stores the tapped gift for sending and moves the highlight from the previous cell to this
	 * one.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long arg3) {
			mSendGift = (GiftInfo) parentView.getItemAtPosition(position);
			if (oldView != null) {
				oldView.setBackgroundDrawable(null);
			}
			oldView = view;
			view.setBackgroundResource(R.drawable.bg_userinfo_normal);
		}
	};

	@Override
	public void onClick(View view) {
		// Only the recharge button is handled here: it logs an analytics event and dismisses the
		// dialog.
		if (view == mRechargeBtn) {
			showRechargeDialog();
			MobclickAgent.onEvent(mContext, "GiftToRechargeType");
			mDialog.dismiss();
			mETInput.clearFocus();
		}
	}
	
	/**
	 * The gift and count are captured when sending starts, but the receiver is read from the
	 * dialog only when the result arrives.
	 */
	class UserSpendCallback implements IUserSpendCallback {

		private GiftInfo mGift;
		/**
		 * Defaults to one gift when the one-argument constructor is used.
		 */
		private int mCount = 1;

		public UserSpendCallback(GiftInfo gift) {
			mGift = gift;
		}

		public UserSpendCallback(GiftInfo gift, int count) {
			mGift = gift;
			mCount = count;
		}

		@Override
		public void onSuccess(String result) {
			if (mContext == null) {
				return;
			}
			if (result != null && !"".equals(result)) {
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			} else {
				String str = mETInput.getText().toString().trim();
				TextUtils.isDigitsOnly(str);
				mSendGiftCallback.sendGift(mGift.gift_id, mGift.gift_name,
						mGift.gift_gold, mGift.gift_message, mGift.gift_type,
						mCount,
						mGiftReceiver.userId, mGiftReceiver.nickName, mGift);
				BaseLoginUtil.saveUser(mContext, mUser);
			}
		}

		@Override
		public void onFailed() {
			if (mContext == null) {
				return;
			}
			Toast.makeText(mContext, R.string.send_gift_fail, Toast.LENGTH_SHORT)
					.show();
			mUser.setGold(mUser.getGold() + mGift.gift_gold * mCount);
			BaseLoginUtil.saveUser(mContext, mUser);
		}
	}
	
	public void setCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}
	
	public interface OnCloseListener {
		void onCloseDialog();
	}
	
	/**
	 * Changes only the displayed gold, not mUser. mGoldCount is set only after showDialog has
	 * built the views, so this needs showDialog to have run first.
	 */
	public void setGold(int gold){
		mGoldCount.setText(String.valueOf(gold));
	}
	private  void showRechargeDialog(){
		
	}
	
	/**
	 * Copies the picked preset number into the count field, so the send button applies the same
	 * check to it as to typed input.
	 */
	private class GroupOnItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			pop_group.dismiss();
			groupPosition = position;
			info = giftCountList.get(groupPosition);
			mETInput.setText(String.valueOf(info.num));
		}
	}
}
