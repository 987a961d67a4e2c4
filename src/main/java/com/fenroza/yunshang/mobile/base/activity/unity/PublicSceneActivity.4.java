package com.fenroza.yunshang.mobile.base.activity.unity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.HornAdapter;
import com.fenroza.yunshang.mobile.adapter.SystemMessageAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.chat.ChatEmoji;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.chat.LandChatMsgAdapter;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Chat panel over the Unity scene, with message tabs for private, scene, system, horn and land
 * channels, and a switchable set of user lists.
 */
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener,
		AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {
	private ListView mListView;
	private ListView mPrivateListView;
	private ListView hornListView;
	private ListView landListView;
	private ListView systemListView;
	private ListView talkListView;
	private ListView friendListView;
	private ListView sceneListView;
	private ListView blackListView;
	private TextView mBtnSend;
	private EditText mEditTextContent;
	private LinearLayout landHornLayout;
	// 表情
	private ImageView chatEmotion;
	/**
	 * 喇叭布局
	 */
	private RelativeLayout hornLayout;
	private ImageButton chatHorn;
	private DWPOPView chatPopView;
	private FaceRelativeLayout faceRelativeLayout;
	private HornAdapter hornAdapter;
	private LandChatMsgAdapter landChatMsgAdapter;
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, landButton;
	private SystemMessageAdapter systemMsgAdapter;
	private RadioButton talkUserButton;
	private TextView  chater_new_message_count, landHornCount, magicHornCount;
	private ExpandableLayout expandableLayout, expandableSearchLayout;
	private ImageView searchButton, chat_img_user_message, chat_user_list_close;
	private EditText searchText;
	private TextView mePhotoText, content_search;
	/**
	 * 搜索、喇叭切换布局
	 */
	private LinearLayout searchControlLayout;
	private MyRadioGroup leftButtonRadioGroup, chatUserListRadioGroup;
	private String chatToWho = "";
	private LinearLayout chatView;

	/**
	 * Binds the chat panel from chatView and wires its listeners. chatView must already be set,
	 * since every lookup goes through it. systemMsgAdapter and landChatMsgAdapter are not created
	 * here, so they must exist before the system or land tab is chosen.
	 */
	void initChatView() {
		chatPopView.setAdapterView(chatView);
		mListView = (ListView) chatView.findViewById(id.char_bar_new_listview);
		mPrivateListView = (ListView) chatView.findViewById(id.chat_bar_new_private_listview);
		hornListView = (ListView) chatView.findViewById(id.horn_listview);
		landListView = (ListView) chatView.findViewById(id.land_listview);
		systemListView = (ListView) chatView.findViewById(id.system_listview);
		talkListView = (ListView) chatView.findViewById(id.talk_listView);
		friendListView = (ListView) chatView.findViewById(id.friend_listView);
		sceneListView = (ListView) chatView.findViewById(id.scene_listView);
		blackListView = (ListView) chatView.findViewById(id.black_listView);
		mBtnSend = (TextView) chatView.findViewById(id.audio_chat_bar_new_send);
		faceRelativeLayout = (FaceRelativeLayout) chatView.findViewById(id.FaceRelativeLayout);
		faceRelativeLayout.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

			@Override
			public void onGifSend(String url, String code) {
				// On the private tab the GIF is sent as a chat message of type 5 carrying its URL.
				// On any other tab only the face code is passed to the Unity object "BaseData"
				// through its "sendFace" method.
				if (radioButton1.isChecked()) {
					sendMessage(null, 5, url);
				} else {
					UnityPlayer.UnitySendMessage("BaseData", "sendFace", code);
				}
			}

			@Override
			public void onCorpusSelected(ChatEmoji emoji) {

			}
		});
		mEditTextContent = (EditText) chatView.findViewById(id.embedded_text_editor);
		// Not focusable, so a tap reaches the click listener registered below instead of the field
		// taking focus.
		mEditTextContent.setFocusable(false);
		mePhotoText = (TextView) chatView.findViewById(id.me_photo);
		chatEmotion = (ImageView) findViewById(id.audio_chat_bar_new_emotion);
		chatHorn = (ImageButton) chatView.findViewById(id.chat_horn);
		landHornLayout = (LinearLayout) chatView.findViewById(id.land_horn_layout);
		searchButton = (ImageView) chatView.findViewById(id.expand_search_button);
		searchButton.setOnClickListener(this);
		expandableLayout = (ExpandableLayout) chatView.findViewById(id.expandable_layout);
		expandableLayout.setOnExpansionUpdateListener(this);
		searchText = (EditText) chatView.findViewById(id.searchText);
		content_search = (TextView) chatView.findViewById(id.content_search);
		searchControlLayout = (LinearLayout) chatView.findViewById(id.search_control_layout);
		expandableSearchLayout = (ExpandableLayout) chatView.findViewById(id.search_expandable_layout);
		expandableSearchLayout.setOnExpansionUpdateListener(this);
		chat_img_user_message = (ImageView) chatView.findViewById(id.chater_new_message);
		chater_new_message_count = (TextView) chatView.findViewById(id.chater_new_message_count);
		chat_user_list_close = (ImageView) chatView.findViewById(id.chat_user_list_close);
		hornLayout = (RelativeLayout) chatView.findViewById(id.bubble_layout);
		landHornCount = (TextView) chatView.findViewById(id.land_horn_count);
		magicHornCount = (TextView) chatView.findViewById(id.magic_horn_count);
		leftButtonRadioGroup = (MyRadioGroup) chatView.findViewById(id.chat_radio_group);
		chatUserListRadioGroup = (MyRadioGroup) chatView.findViewById(id.chat_user_group);
		radioButton1 = (RadioButton) chatView.findViewById(id.radioButton1);
		radioButton2 = (RadioButton) chatView.findViewById(id.radioButton2);
		radioButton3 = (RadioButton) chatView.findViewById(id.radioButton3);
		radioButton4 = (RadioButton) chatView.findViewById(id.radioButton4);
		landButton = (RadioButton) chatView.findViewById(id.landButton);
		// Checked before the group listener below is attached, so this default does not run the
		// scene branch. The starting visibility of the lists comes from the layout.
		radioButton2.setChecked(true);
		hornAdapter = new HornAdapter(this, hornList);
		hornListView.setAdapter(hornAdapter);
		hornAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
			@Override
			public void onShowUser(User user) {
				showOtherInfo(PublicSceneActivity.this, user);
			}
		});
		mBtnSend.setOnClickListener(this);
		mEditTextContent.setOnClickListener(this);
		searchText.setOnClickListener(this);
		content_search.setOnClickListener(this);
		mePhotoText.setOnClickListener(this);
		chatEmotion.setOnClickListener(this);
		chatHorn.setOnClickListener(this);
		chat_user_list_close.setOnClickListener(this);
		leftButtonRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				if (checkedId == id.radioButton1) {// 选中私聊
					// The private tab toggles the expandable layout, while every other tab
					// collapses it.
					expandableLayout.toggle();
					mListView.setVisibility(View.GONE);
					hornListView.setVisibility(View.GONE);
					systemListView.setVisibility(View.GONE);
					landListView.setVisibility(View.GONE);
					mPrivateListView.setVisibility(View.VISIBLE);
					hornLayout.setVisibility(View.GONE);
					faceRelativeLayout.setVisibility(View.VISIBLE);
					landHornLayout.setVisibility(View.GONE);
					mEditTextContent.setEnabled(true);
					// chatToWho starts as "", which means no partner has been picked yet. The hint
					// then asks the user to choose one, at text size 12 sp.
					if ("".equals(chatToWho)) {
						mEditTextContent.setTextSize(12);
						mEditTextContent.setHint(R.string.select_chat_user);
					} else {
						mEditTextContent.setHint(chatToWho);
					}
				} else if (checkedId == id.radioButton2) {// 选中场景
					mPrivateListView.setVisibility(View.GONE);
					expandableLayout.collapse();
					hornListView.setVisibility(View.GONE);
					landListView.setVisibility(View.GONE);
					systemListView.setVisibility(View.GONE);
					hornLayout.setVisibility(View.GONE);
					faceRelativeLayout.setVisibility(View.VISIBLE);
					landHornLayout.setVisibility(View.GONE);
					landHornLayout.setVisibility(View.GONE);
					mEditTextContent.setEnabled(true);
					mEditTextContent.setHint("");
					mListView.setVisibility(View.VISIBLE);
				} else if (checkedId == id.radioButton3) {// 选中系统
					// Refreshed before the list is shown, so messages that arrived while another
					// tab was active appear. Typing is disabled on this tab.
					systemMsgAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.GONE);
					mPrivateListView.setVisibility(View.GONE);
					expandableLayout.collapse();
					hornListView.setVisibility(View.GONE);
					landListView.setVisibility(View.GONE);
					systemListView.setVisibility(View.VISIBLE);
					hornLayout.setVisibility(View.GONE);
					faceRelativeLayout.setVisibility(View.VISIBLE);
					landHornLayout.setVisibility(View.GONE);
					mEditTextContent.setHint("该频道不可点击发言");
					mEditTextContent.setEnabled(false);
				} else if (checkedId == id.radioButton4) {// 选中喇叭
					// Refreshed here because horn updates only notify the adapter while this tab
					// is checked.
					hornAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.GONE);
					mPrivateListView.setVisibility(View.GONE);
					expandableLayout.collapse();
					hornListView.setVisibility(View.VISIBLE);
					systemListView.setVisibility(View.GONE);
					landListView.setVisibility(View.GONE);
					hornLayout.setVisibility(View.VISIBLE);
					// The count is read from user each time the tab opens, so it reflects changes
					// made while the tab was hidden.
					magicHornCount.setText(String.valueOf(user.getMagicAmount()));
					faceRelativeLayout.setVisibility(View.GONE);
					landHornLayout.setVisibility(View.GONE);
				} else if (checkedId == id.landButton) {// 选中全服广播
					landChatMsgAdapter.notifyDataSetChanged();
					mListView.setVisibility(View.GONE);
					mPrivateListView.setVisibility(View.GONE);
					expandableLayout.collapse();
					hornListView.setVisibility(View.GONE);
					landListView.setVisibility(View.VISIBLE);
					systemListView.setVisibility(View.GONE);
					hornLayout.setVisibility(View.GONE);
					faceRelativeLayout.setVisibility(View.VISIBLE);
					// The land horn count is read fresh from user whenever this tab is chosen.
					landHornCount.setText(String.valueOf(user.getLandHornAmount()));
					landHornLayout.setVisibility(View.VISIBLE);
					mEditTextContent.setEnabled(true);
					mEditTextContent.setHint("");
				}
			}
		});
		talkUserButton = (RadioButton) chatView.findViewById(id.talk_user_button);
		// Checked before its group listener exists, so the starting user-list visibility comes
		// from the layout.
		talkUserButton.setChecked(true);
		chatUserListRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Exactly one of the four user lists is visible at a time.
				if (checkedId == id.talk_user_button) {
					talkListView.setVisibility(View.VISIBLE);
					friendListView.setVisibility(View.GONE);
					sceneListView.setVisibility(View.GONE);
					blackListView.setVisibility(View.GONE);
				} else if (checkedId == id.friend_user_button) {
					talkListView.setVisibility(View.GONE);
					friendListView.setVisibility(View.VISIBLE);
					sceneListView.setVisibility(View.GONE);
					blackListView.setVisibility(View.GONE);
				} else if (checkedId == id.scene_user_button) {
					talkListView.setVisibility(View.GONE);
					friendListView.setVisibility(View.GONE);
					sceneListView.setVisibility(View.VISIBLE);
					blackListView.setVisibility(View.GONE);
				} else if (checkedId == id.black_user_button) {
					talkListView.setVisibility(View.GONE);
					friendListView.setVisibility(View.GONE);
					sceneListView.setVisibility(View.GONE);
					blackListView.setVisibility(View.VISIBLE);
				}
			}
		});
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The send button is shown only while the field holds text.
				if (mEditTextContent.getText().toString().length() <= 0) {
					mBtnSend.setVisibility(View.GONE);
				} else {
					mBtnSend.setVisibility(View.VISIBLE);
				}
				String s = editable.toString();
				int index = mEditTextContent.getSelectionStart();
				int end = mEditTextContent.getSelectionEnd();
				// Text with face codes may be longer than plain text
				if (s.contains("[/")) {
					// Once "[/" appears anywhere in the text, the limit rises from 100 to 250
					// characters.
					if (s.length() > 250) {
						// On overflow this removes the character just before the cursor plus any
						// selected text, so one keystroke past the limit is undone. For example, a
						// 101st plain character brings the length back to 100.
						editable.delete(index-1, end);
						// setText runs this watcher again. The text is then within the limit, so
						// the nested call deletes nothing and the recursion stops.
						mEditTextContent.setText(editable);
						mEditTextContent.setSelection(end);
					}
				} else {
					if (s.length() > 100) {
						editable.delete(index-1, end);
						mEditTextContent.setText(editable);
						mEditTextContent.setSelection(end);
					}
				}

			}
		});
		// setFilters replaces any filters already on the field with this single one.
		mEditTextContent.setFilters(new InputFilter[]{YunshangUtil.inputFilter});
		setHornUpdateListener(new BaseActivity.HornUpdateListener() {
			@Override
			public void hornListUpdate(HornInfo hornInfo) {
				hornList.add(hornInfo);
				// Every horn is added to hornList. The list view is refreshed at once only while
				// the horn tab is checked; otherwise the refresh happens on the next switch to
				// that tab.
				if (radioButton4.isChecked()) {
					hornAdapter.notifyDataSetChanged();
				}
				// A horn sent by the current user uses up one magic horn. The count drops by one
				// (5 becomes 4), the user is saved, and the shown count is updated.
				if (user.getUserId().equals(hornInfo.getSenderId())) {
					user.setMagicAmount(user.getMagicAmount() - 1);
					BaseLoginUtil.saveUser(PublicSceneActivity.this, user);
					magicHornCount.setText(String.valueOf(user.getMagicAmount()));
				}
			}

			@Override
			public void hornUpdate() {

			}
		});
	}
}
