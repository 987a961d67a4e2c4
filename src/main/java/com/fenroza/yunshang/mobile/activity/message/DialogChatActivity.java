/*
 * A landscape chat panel anchored to the bottom of the screen, built on AChatActivity, which
 * supplies the message list and conversation fields. The message list is shown through
 * MessageListAdapter, and typed text is sent with sendMessage as type 0. Picked media return
 * through onActivityResult: getVideoOrPhoto validates them, and sendSimpleMedia then sends
 * mDstPath with a type code and caption. sendFile uploads the attachment of any message whose type
 * is not 0 on a worker thread. changeView then turns the upload result into a web address and
 * sends that as text. Each panel button hides the other panels and toggles the soft keyboard
 * against its own panel.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.callback.ISendGiftCallback;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatRoomGift;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.adapter.ChatLongPressDialog;
import com.fenroza.yunshang.mobile.message.adapter.EmoticonBar;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.adapter.MoreBar;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceiver;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * nickName, toUId, headerUrl, userId, context, mHandler, mDstPath and sendMsg are used here but
 * not declared, so they are inherited from AChatActivity.
 */
public class DialogChatActivity extends AChatActivity implements MyInterface.NetRequestIterface {

    private ImageButton titleBack;
    private TextView tvChatTitle;
    private ListView listView;
    /**
     * Read once in onCreate before init(), which dereferences it for the avatar and user id, so a
     * logged-in user must be stored before this screen opens.
     */
    private User user_self;
    private MessageListAdapter adapter = null;
    private EditText messageInput = null;
    private TextView messageSendBtn = null;
    private ImageView messageMoreBtn = null;
    private EmoticonBar mEmoticonBar;
    private ImageView chattingFaceBtn;
    private RelativeLayout relativeLayout_02;
    private TextView chatRecordBtn;
    private MoreBar mMoreBar;
    private ChatRoomGift mChatRoomGift;
    /**
     * Replaced by a new dialog each time a context menu opens, so it only ever refers to the
     * latest long-pressed message.
     */
    private ChatLongPressDialog chatLongPressDialog;
    private View.OnCreateContextMenuListener mCreateContextMenu = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The adapter position is used both to read the item and, on delete, to index
            // getMessages(), so this relies on the adapter showing that list in the same order.
            AdapterView.AdapterContextMenuInfo information = (AdapterView.AdapterContextMenuInfo) menuInfo;
            final int position = information.position;
            final IMMessage message = (IMMessage) adapter.getItem(position);
            chatLongPressDialog = new ChatLongPressDialog(DialogChatActivity.this);
            chatLongPressDialog.bind(message, menu);
            chatLongPressDialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {

                @Override
                public void onItemClick(int index) {
                    // Choice 1 deletes the message and 3 resends it; any other index does nothing
                    // here. The delete refreshes with false, so the list does not jump to a new
                    // selection.
                    if (index == 1) {
                        // 删除信息
                        getMessages().remove(position);
                        adapter.refreshList(getMessages(), false);
                    } else if (index == 3) {
                        // 重发单条信息
                        resendMessage(message);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制为横屏
        // Bottom gravity pins this activity's window to the bottom edge, so it sits like a panel
        // over whatever is behind it.
        getWindow().setGravity(Gravity.BOTTOM);
        // Must run before init(), because the adapter is built from this user's avatar and id.
        user_self = BaseLoginUtil.readUser(this);
        init();
    }

    private void init() {
        titleBack = (ImageButton) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
        tvChatTitle.setText(nickName);
        listView = (ListView) findViewById(R.id.chat_list);
        // A cache colour hint of 0 is transparent, which keeps the list background from flashing a
        // solid colour while scrolling.
        listView.setCacheColorHint(0);
        adapter = new MessageListAdapter(this, getMessages(), listView, headerUrl, user_self.getAvatar(), nickName,
                toUId, user_self.getUserId());
        listView.setAdapter(adapter);
        // Jumps to the newest message; with an empty list this asks for position -1.
        listView.setSelection(adapter.getCount() - 1);
        listView.setOnCreateContextMenuListener(mCreateContextMenu);
        listView.setOnItemClickListener(mItemClickListener);

        messageInput = (EditText) findViewById(R.id.chat_content);
        messageSendBtn = (TextView) findViewById(R.id.chat_sendbtn);
        messageSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageInput.getText().toString();
                // 如果为空
                if ("".equals(content)) {
                    Toast.makeText(DialogChatActivity.this, getString(R.string.horn_content_null), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // A null attachment with type 0 marks a plain text message, which sendFile
                    // later skips.
                    sendMessage(null, 0, content);
                    messageInput.setText("");
                    showEmoticonBar(false);
                    showKeyBoard(false);
                }
            }
        });
        mEmoticonBar = (EmoticonBar) findViewById(R.id.emoticonbar_chat);
        mEmoticonBar.setVisibility(View.GONE);
        mEmoticonBar.setEditEmoticonListener(new EmoticonBar.EditEmoticonListener() {

            @Override
            public void doAction(int what, String title) {
                // Only action 0 inserts text; other action codes are ignored. Example: with
                // "hello" (length 5), a cursor at 3 inserts there, while a cursor at 5 or -1 falls
                // to append.
                if (what == 0) {
                    int cursor = messageInput.getSelectionStart();
                    Editable editable = messageInput.getEditableText();
                    if (cursor < 0 || cursor >= editable.length()) {
                        editable.append(title);
                    } else {
                        editable.insert(cursor, title);
                    }
                    // The whole field is replaced by a span-converted copy, so emoji codes render
                    // as images 23 dp high; the selection is then restored relative to the old
                    // cursor.
                    messageInput.setText(SwitcheSpan.setChangeEmoji(DialogChatActivity.this, editable,
                            DisplayUtils.dp2px(context, 23)));
                    messageInput.setSelection(cursor + 1);
                }

            }
        });
        mMoreBar = (MoreBar) findViewById(R.id.morebar_chat);
        mMoreBar.setVisibility(View.GONE);
        // Hands the inherited handler to the more bar so its actions are delivered back to the
        // parent activity.
        mMoreBar.setHandler(mHandler);

        chattingFaceBtn = (ImageView) findViewById(R.id.button_chatting_face);
        chattingFaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断状态
                if (mEmoticonBar.getVisibility() == View.GONE) {
                    showEmoticonBar(true);
                    showKeyBoard(false);
                } else {
                    showEmoticonBar(false);
                    showKeyBoard(true);
                }
                showVoice(false);
                showMoreBar(false);
            }
        });
        messageMoreBtn = (ImageView) findViewById(R.id.chat_morebtn);
        messageMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the emoticon button, but for the more bar.
                if (mMoreBar.getVisibility() == View.GONE) {
                    showMoreBar(true);
                    showKeyBoard(false);
                } else {
                    showMoreBar(false);
                    showKeyBoard(true);
                }
                showVoice(false);
                showEmoticonBar(false);
            }
        });
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showVoice(false);
                showEmoticonBar(false);
                showMoreBar(false);
                // Returning false lets the EditText still process the touch, so it gains focus and
                // places its cursor after the panels close.
                return false;
            }
        });
        relativeLayout_02 = (RelativeLayout) findViewById(R.id.relativelayout_chat_02);
        chatRecordBtn = (TextView) findViewById(R.id.button_chat_record);
        chatRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes nothing, so the button's normal touch handling still
                // runs.
                return false;
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = messageInput.getText().toString();
                // Blank text shows the more button instead of send; the two never show together,
                // which keeps whitespace-only messages from being sent.
                if (StringUtil.isBlank(content)) {
                    messageSendBtn.setVisibility(View.GONE);
                    messageMoreBtn.setVisibility(View.VISIBLE);
                } else {
                    messageSendBtn.setVisibility(View.VISIBLE);
                    messageMoreBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showVoice(boolean flag) {
        if (flag) {
            relativeLayout_02.setVisibility(View.VISIBLE);
        } else {
            relativeLayout_02.setVisibility(View.GONE);
        }
    }

    private void showEmoticonBar(boolean flag) {
        if (flag) {
            mEmoticonBar.setVisibility(View.VISIBLE);
        } else {
            mEmoticonBar.setVisibility(View.GONE);
        }
    }

    private void showMoreBar(boolean flag) {
        if (flag) {
            mMoreBar.setVisibility(View.VISIBLE);
        } else {
            mMoreBar.setVisibility(View.GONE);
        }
    }

    private void showKeyBoard(boolean show) {
        // Uses the inherited context rather than this activity to look up the input method
        // service.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus is requested first because the soft keyboard attaches to the focused view.
            messageInput.requestFocus();
            manager.showSoftInput(messageInput, 0);
        } else {
            // Hiding needs a window token, taken from the currently focused view; with no focused
            // view the keyboard is left as is.
            if (manager != null && getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void showGiftDialog() {
        super.showGiftDialog();
        // Created once and reused, so the receiver list stays fixed to the userId and nickName
        // present on the first call.
        if (mChatRoomGift == null) {
            ArrayList<GiftReceiver> gifts = new ArrayList<GiftReceiver>();
            gifts.add(new GiftReceiver(userId, nickName));
            mChatRoomGift = new ChatRoomGift(this, null, gifts);
        }
        mChatRoomGift.showDialog(new ISendGiftCallback() {

            @Override
            public void sendGift(String sendId, String sendName, int type, String giftName, int price, int count,
                    String receiveId, String receiveName, GiftInfo giftInfo) {
            }
        });
    }

    @Override
    protected void setOnChatListUpdateListener() {
    }

    @Override
    protected void setUserPosition(Intent intent) {

    }

    /**
     * The parent's message updates pass straight to the adapter; isSetSelection decides whether
     * the list scrolls.
     */
    @Override
    protected void refreshMessage(List<IMMessage> msgs, boolean isSetSelection) {
        adapter.refreshList(msgs, isSetSelection);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_chat;
    }

    @Override
    protected void receiveNewMessage(IMMessage message) {

    }

    @Override
    protected void receiveGangMessage(IMMessage message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the emoticon bar first, then the more bar, and only finishes the activity
        // when neither is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEmoticonBar.getVisibility() == View.VISIBLE) {
                showEmoticonBar(false);
            } else if (mMoreBar.getVisibility() == View.VISIBLE) {
                showMoreBar(false);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        super.onConfigurationChanged(newconfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; getVideoOrPhoto must succeed before mDstPath is
        // used.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (!getVideoOrPhoto(data, requestCode)) {
            Toast.makeText(this, R.string.str_err_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // Request codes 1 to 4 pass through unchanged as the media type; any other code sends
        // nothing.
        switch (requestCode) {
            case 1:
                sendSimpleMedia(1);
                break;
            case 2:
                sendSimpleMedia(2);
                break;
            case 3:
                sendSimpleMedia(3);
                break;
            case 4:
                sendSimpleMedia(4);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a picker type to a message type: 1 and 2 send a picture as type 1, 3 and 4 send a video
     * as type 4. Case 5 sends audio as type 3 only after the file passes isValidAttach and has a
     * non-zero duration. Example: request code 3 leads to sendMessage(mDstPath, 4, video caption).
     */
    private void sendSimpleMedia(int type) {
        switch (type) {
            case 1:
                sendMessage(mDstPath, 1, getString(R.string.str_send_msg_pic));
                break;
            case 2:
                sendMessage(mDstPath, 1, getString(R.string.str_send_msg_pic));
                break;
            case 3:
                sendMessage(mDstPath, 4, getString(R.string.str_send_msg_video));
                break;
            case 4:
                sendMessage(mDstPath, 4, getString(R.string.str_send_msg_video));
                break;
            case 5:
                if (!FileUtil.isValidAttach(mDstPath, false)) {
                    Toast.makeText(this, R.string.str_err_file, Toast.LENGTH_SHORT).show();
                } else if (FileUtil.getFileDuration(mDstPath) == 0) {
                    Toast.makeText(this, R.string.str_err_size, Toast.LENGTH_SHORT).show();

                } else {
                    sendMessage(mDstPath, 3, getString(R.string.str_send_msg_audio));
                }
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView listView = (ListView) parent;
            // getItemAtPosition can return null, for example for rows not backed by the adapter,
            // so those taps are dropped.
            IMMessage message = (IMMessage) listView.getItemAtPosition(position);

            if (message == null) {
                return;
            }
            if (message.getMsgType() == 3) {// 播放语音
                play(message.getAttachment());
            } else if (message.getMsgType() == 4
                    || message.getMsgType() == 1) {
                // Pictures (type 1) and videos (type 4) both open VideoPlayActivity; msgtype tells
                // it which kind the path holds.
                Intent it = new Intent(DialogChatActivity.this, VideoPlayActivity.class);
                it.putExtra("path", message.getAttachment());
                it.putExtra("msgtype", message.getMsgType());
                startActivity(it);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events that no child view consumes reach the activity, so a tap on empty space
        // closes this panel.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void sendFile(final IMMessage message) {
        // Null messages and text messages (type 0) have nothing to upload and return at once.
        if (message == null) {
            return;
        }
        // 上传文件
        if (message.getMsgType() == 0) {
            // 发送普通文字消息
            return;
        }
        // The upload runs on a new thread, keeping network work off the main thread.
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                List<File> files = new ArrayList<File>();
                // The attachment path becomes the single file in the upload; no extra form
                // parameters are sent.
                File file = new File(message.getAttachment());
                files.add(file);
                upload(message, params, files, "http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    @Override
    public void changeView(String result, String action) {
        try {
            // The uploaded file's address becomes the message word and is then sent as a text
            // message. Any exception is printed and dropped, so nothing is sent.
            sendMsg.setWord(ConfigManage.getWebResURL("screenshot_file/" + new JSONObject(result).getString("filename")));
            sendText(sendMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request failures are not handled here, so the user gets no feedback from this screen when an
     * upload fails.
     */
    @Override
    public void exception(Exception e, String action) {

    }

    @Override
    public boolean isOpen() {
        // Always reports the screen as open.
        return true;
    }
}
