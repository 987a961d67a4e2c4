/*
 * Runs a one-to-one chat screen on top of AChatActivity: it shows the inherited message pool in a
 * list and wires an input bar whose send button, emoticon panel, more panel and voice record area
 * take turns on screen. Text goes out at once through the inherited sendMessage as type 0.
 * Pictures and video come back through onActivityResult, and voice comes from the record gesture
 * in onTouchEvent; both are sent with a path held in mDstPath. For media messages, sendFile
 * uploads the attachment on a worker thread. The upload reply comes back through changeView, the
 * NetRequestIterface callback, which rewrites the message as a web URL, saves it, shows it and
 * sends it as text.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.callback.ISendGiftCallback;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatRoomGift;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.adapter.ChatLongPressDialog;
import com.fenroza.yunshang.mobile.message.adapter.EmoticonBar;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.adapter.MoreBar;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceiver;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements NetRequestIterface, so changeView and exception receive the results of the upload
 * started in sendFile.
 */
public class ChatActivity extends AChatActivity implements MyInterface.NetRequestIterface {
    private ListView listView;
    private MessageListAdapter adapter = null;
    private EditText messageInput = null;
    private TextView messageSendBtn = null;
    private ImageView messageMoreBtn = null;
    /**
     * Popup with the recording animation. A new one is built on each press in the record area, and
     * it is dismissed on release or cancel.
     */
    private PopupWindow menuWindow = null;
    private EmoticonBar mEmoticonBar;
    private ImageView chattingFaceBtn;
    private MoreBar mMoreBar;
    /**
     * The voice record area. While it is visible, onTouchEvent treats touches as record gestures.
     */
    private RelativeLayout relativeLayout_02;
    private TextView chatRecordBtn;
    /**
     * Rebuilt on every long press, so it is always bound to the row just pressed.
     */
    private ChatLongPressDialog chatLongPressDialog;
    /**
     * Built on the first showGiftDialog call and reused after that, so its receiver list is fixed
     * from then on.
     */
    private ChatRoomGift mChatRoomGift;

    private View.OnCreateContextMenuListener mCreateContextMenu = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(final ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position comes from AdapterContextMenuInfo, which only a list row supplies, so
            // this listener fits only the message ListView.
            final int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;//动态获取当前选中项
            final IMMessage message = (IMMessage) adapter.getItem(position);
            chatLongPressDialog = new ChatLongPressDialog(ChatActivity.this);
            chatLongPressDialog.bind(message, menu);
            chatLongPressDialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Index 1 re-reads the partner's messages into the adapter, and index 3
                    // resends the pressed message. Any other index does nothing here.
                    switch (index) {
                        case 1:
                            // The row is already gone from the store; the list is read again.
                            adapter.refreshList(getMessages(toUId), false);
                            break;
                        case 3:
                            resendMessage(message);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Called right after super.onCreate. The views it looks up and the inherited fields it reads
     * (nickName, toUId, headerUrl, user) are not set in this class, so they must be ready by then.
     */
    private void init() {
        setTitleName(nickName);
        listView = (ListView) findViewById(R.id.chat_list);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // The adapter shows the message pool itself, so messages added to the pool show at once.
        adapter = new MessageListAdapter(this, getMessages(toUId), listView, headerUrl, user.getAvatar(), user.getNickname(), toUId, user.getUserId());
        adapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(ChatActivity.this, user);
            }
        });
        listView.setAdapter(adapter);
        // Opens the list at its newest message, the last row.
        listView.setSelection(adapter.getCount() - 1);
        listView.setOnCreateContextMenuListener(this.mCreateContextMenu);

        listView.setOnItemClickListener(mItemClickListener);

        messageInput = (EditText) findViewById(R.id.chat_content);

        messageSendBtn = (TextView) findViewById(R.id.chat_sendbtn);
        messageSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageInput.getText().toString();
                // Only an exactly empty string is rejected here. The text watcher below already
                // hides this button while the input is blank.
                if ("".equals(content)) {
                    Toast.makeText(ChatActivity.this, getString(R.string.horn_content_null), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String cont = StringUtil.dealContent(content);
                    // A null attachment with type 0 marks a plain text message. sendFile returns
                    // early for type 0, so text never goes to the upload.
                    sendMessage(null, 0, cont);
                    messageInput.setText("");
                    showEmoticonBar(false);
                }
            }
        });
        mEmoticonBar = (EmoticonBar) findViewById(R.id.emoticonbar_chat);
        mEmoticonBar.setVisibility(View.GONE);
        mEmoticonBar.setEditEmoticonListener(new EmoticonBar.EditEmoticonListener() {
            @Override
            public void doAction(int action, String internalEmo) {
                // action 0: insert the emoticon text at the cursor
                if (action == 0) {
                    int curIndex = messageInput.getSelectionStart();//获取开始光标所在位置
                    Editable editable = messageInput.getEditableText();//获取输内容
                    // Example: with "ab" and the cursor at 1, the emoticon goes in between the two
                    // letters. With the cursor at 2, which is the end, 2 < 2 fails and it is
                    // appended.
                    if (curIndex >= 0 && curIndex < editable.length()) {//判断光标位于已有内容之内
                        editable.insert(curIndex, internalEmo);//插入指定位置characters
                    } else {
                        editable.append(internalEmo);
                    }
                    // Emoji images are drawn 23dp square. SwitcheSpan turns the emoticon codes in
                    // the whole text into image spans of that size.
                    int size = DisplayUtils.dp2px(context, 23.0F);
                    CharSequence val = SwitcheSpan.setChangeEmoji(ChatActivity.this, editable, size);
                    // setText replaces the text with the spanned version, which resets the cursor,
                    // so it is placed again just after the insert point.
                    messageInput.setText(val);
                    messageInput.setSelection(curIndex + 1);//将光标移到当前选中的位置
                }
            }
        });


        mMoreBar = (MoreBar) findViewById(R.id.morebar_chat);
        mMoreBar.setVisibility(View.GONE);
        mMoreBar.setHandler(mHandler);

        chattingFaceBtn = (ImageView) findViewById(R.id.button_chatting_face);
        // Toggles the emoticon bar against the keyboard. It always closes the voice area and the
        // more bar, so only one input panel is open at a time.
        chattingFaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Same toggle as the face button, but for the more bar. The emoticon bar and voice area
        // are closed.
        messageMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Tapping the input closes every panel. Returning false lets the EditText still take the
        // touch, focus and keyboard.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showVoice(false);
                showEmoticonBar(false);
                showMoreBar(false);
                return false;
            }
        });

        relativeLayout_02 = (RelativeLayout) findViewById(R.id.relativelayout_chat_02);
        chatRecordBtn = (TextView) this.findViewById(R.id.button_chat_record);
        // Returns false, so this listener does not consume the touch. The press, move and release
        // of recording are handled in onTouchEvent.
        chatRecordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            //编辑后的回调方法

            public void afterTextChanged(Editable s) {
                // The send and more buttons swap places. A blank input shows the more button, and
                // any other text shows the send button.
                String msg = messageInput.getText().toString();
                if (StringUtil.isBlank(msg)) {

                    messageSendBtn.setVisibility(View.GONE);
                    messageMoreBtn.setVisibility(View.VISIBLE);

                } else {
                    messageSendBtn.setVisibility(View.VISIBLE);
                    messageMoreBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showVoice(boolean isShow) {
        if (isShow) {
            relativeLayout_02.setVisibility(View.VISIBLE);
        } else {
            relativeLayout_02.setVisibility(View.GONE);
        }
    }

    private void showEmoticonBar(boolean isShow) {
        if (isShow) {
            mEmoticonBar.setVisibility(View.VISIBLE);
        } else {
            mEmoticonBar.setVisibility(View.GONE);
        }
    }

    private void showMoreBar(boolean isShow) {
        if (isShow) {
            mMoreBar.setVisibility(View.VISIBLE);

        } else {
            mMoreBar.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the keyboard first gives focus to the input. Hiding uses the focused view's window
     * token and is skipped when nothing has focus.
     */
    private void showKeyBoard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            messageInput.requestFocus();
            imm.showSoftInput(messageInput, 0);
        } else {
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    @Override
    protected void setOnChatListUpdateListener() {
    }

    @Override
    protected void receiveNewMessage(IMMessage msg) {
        // The adapter holds the pool itself, so after the pool is updated a notify is enough to
        // show the new row.
        updateMessagePool(msg);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void receiveGangMessage(IMMessage msg) {
    }

    @Override
    protected void setUserPosition(Intent data) {
        if (showBuilder != null) {
            showBuilder.setUserPosition(data);
        }
    }

    @Override
    public int getLayoutId() {
        return com.fenroza.yunshang.mobile.R.layout.ui_wpk_chat;
    }

    @Override
    public void showGiftDialog() {
        super.showGiftDialog();
        // The gift receiver list holds only the chat partner (userId, nickName).
        if (mChatRoomGift == null) {
            ArrayList<GiftReceiver> mlist = new ArrayList<>();
            GiftReceiver receiver = new GiftReceiver(userId, nickName);
            mlist.add(receiver);
            mChatRoomGift = new ChatRoomGift(ChatActivity.this, null, mlist);
        }
        mChatRoomGift.showDialog(new ISendGiftCallback() {
            @Override
            public void sendGift(String giftName, String fileName, int giftNum,
                                 String userName, int img, int price, String userId,
                                 String participantNickname, GiftInfo mGiftInfo) {
            }
        });
    }

    @Override
    protected void refreshMessage(List<IMMessage> messages, boolean clearAll) {
        // Hands the list and the clearAll flag straight to the adapter.
        adapter.refreshList(messages, clearAll);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the emoticon bar first, then the more bar, and finishes the screen only when
        // neither is open. The method returns false for every key.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks stop here. A false return from getVideoOrPhoto shows a file
        // error and sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        boolean isVideo = getVideoOrPhoto(data, requestCode);
        if (!isVideo) {
            Toast.makeText(ChatActivity.this, R.string.str_err_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // Request codes 1 to 4 are passed straight on as the media kind. sendSimpleMedia reads
        // mDstPath, which this class never assigns.
        switch (requestCode) {
            case 1: {
                sendSimpleMedia(1);
            }
            break;
            case 2: {
                sendSimpleMedia(2);
            }
            break;
            case 3: {
                sendSimpleMedia(3);
            }
            break;
            case 4: {
                sendSimpleMedia(4);
            }
            break;
        }
    }

    /**
     * Maps the media kind to a message type. Kinds 1 and 2 send a picture (type 1), 3 and 4 send a
     * video (type 4), and 5 sends voice (type 3). Any other value sends nothing. These types match
     * the item click handler, which plays type 3 and opens types 1 and 4 in VideoPlayActivity.
     */
    private void sendSimpleMedia(int msgType) {
        if (msgType == 1) {
            this.sendMessage(this.mDstPath, 1, getString(R.string.str_send_msg_pic));
        } else if (msgType == 2) {
            this.sendMessage(this.mDstPath, 1, getString(R.string.str_send_msg_pic));
        } else if (msgType == 3) {
            this.sendMessage(this.mDstPath, 4, getString(R.string.str_send_msg_video));
        } else if (msgType == 4) {
            this.sendMessage(this.mDstPath, 4, getString(R.string.str_send_msg_video));
        } else if (msgType == 5) {
            // Voice is sent only if the file passes isValidAttach and has a nonzero duration. Each
            // failure gets its own toast.
            boolean isvalid = FileUtil.isValidAttach(this.mDstPath, false);
            if (!isvalid) {
                Toast.makeText(ChatActivity.this, R.string.str_err_file, Toast.LENGTH_SHORT).show();
                return;
            }
            long dur = FileUtil.getFileDuration(this.mDstPath);
            if (dur == 0) {
                Toast.makeText(ChatActivity.this, R.string.str_err_size, Toast.LENGTH_SHORT).show();
                return;
            }
            this.sendMessage(this.mDstPath, 3, getString(R.string.str_send_msg_audio));
        }
    }

    /**
     * Drives voice recording while the record area is visible, using the record button's position
     * in the window. Example: with the button top at 1600, pressing at y=1700 to the right of its
     * left edge starts recording. Moving to y=1500 shows the cancel hint. Releasing there stops
     * and discards, while releasing at y=1650 stops and sends the clip as kind 5.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (relativeLayout_02.getVisibility() == View.VISIBLE) {
            int buttonTop, buttonLeft;
            int[] location = new int[2];
            chatRecordBtn.getLocationInWindow(location);
            buttonTop = location[1];
            buttonLeft = location[0];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getY() > buttonTop && event.getX() > buttonLeft) {
                    chatRecordBtn.setBackgroundResource(R.drawable.chat_btn_pressed);
                    chatRecordBtn.setText(getString(R.string.release_end));
                    ViewGroup theViewGroup = (ViewGroup) findViewById(R.id.chat_root);
                    View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.audio_recorder_ring, null);
                    AnimationDrawable anim = (AnimationDrawable) ((ImageView) view.findViewById(R.id.imageview_audio_recorder)).getDrawable();
                    anim.start();
                    // 300 by 300 pixels, centred on the chat root.
                    menuWindow = new PopupWindow(view, 300, 300);
                    view.findViewById(R.id.recorder_ring).setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.bg_voice);
                    menuWindow.showAtLocation(theViewGroup, Gravity.CENTER, 0, 0);
                    record();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                chatRecordBtn.setBackgroundResource(R.drawable.chat_btn_normal);
                chatRecordBtn.setText(getString(R.string.record));
                // releasing above the record button cancels the recording
                if (event.getY() < buttonTop) {
                    stop();
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                    }
                } else {
                    stop();
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                    }
                    sendSimpleMedia(5);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getY() < buttonTop) {
                    chatRecordBtn.setText(getString(R.string.release_fingure_cancle_send));
                } else {
                    chatRecordBtn.setText(getString(R.string.release_end));
                }
            } else {
                stop();
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
            }
        }

        // The event always goes on to the superclass, whether or not it was used for recording.
        return super.onTouchEvent(event);
    }

    @Override
    protected void sendFile(final IMMessage msg) {
        // Text (type 0) has no attachment and needs no upload.
        if (msg == null) return;
        if (msg.getMsgType() == 0) return;
        // Compression and the upload block, so they run on their own thread, not the UI thread.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                String token1 = BaseLoginUtil.readToken(context);
                // The stored login token goes with the upload as the "Token" field.
                map.put("Token", token1);
                List<File> listFile = new ArrayList<File>();
                try {
                    // only a picture (type 1) is compressed; a voice or video clip goes as it is
                    File destinationFile = msg.getMsgType() == 1 ? new Compressor(ChatActivity.this).compressToFile(new File(msg.getAttachment())) : new File(msg.getAttachment());
                    listFile.add(destinationFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    listFile.add(new File(msg.getAttachment()));
                }
                // The reply arrives in changeView.
                upload(msg, map, listFile, "http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    /**
     * Acts only on a JSON reply with a "filename" key. The message text becomes the web resource
     * URL under "screenshot_file/" plus that name. This relies on sendMsg still holding the
     * message being uploaded. A parse failure is printed, and nothing is saved or sent.
     */
    @Override
    public void changeView(String str, String l) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("filename")) {
                String sst = jsonObject.getString("filename");
                sendMsg.setWord(ConfigManage.getWebResURL("screenshot_file/" + sst));
                // kept and shown like a typed message, so the sender sees it in the chat
                MessageManager.getInstance(context).saveIMMessage(sendMsg);
                receiveNewMessage(sendMsg);
                // The message goes out again as text carrying the URL, so the receiver gets a link
                // rather than a local path.
                sendText(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3 (voice) is played, and types 1 and 4 open VideoPlayActivity with the path and type.
     * Text rows and other types do nothing on a tap.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IMMessage item = (IMMessage) ((ListView) parent).getItemAtPosition(position);
            if (item == null)
                return;
            if (item.getMsgType() == 3) {
                play(item.getAttachment());
            } else if (item.getMsgType() == 4 || item.getMsgType() == 1) {
                Intent intent = new Intent(ChatActivity.this,VideoPlayActivity.class);
                intent.putExtra("path", item.getAttachment());
                intent.putExtra("msgtype", item.getMsgType());
                startActivity(intent);
            }
        }
    };

    /**
     * After the given delay it scrolls toward the end of the list, aiming at the count from the
     * no-argument getMessages(). The runnable is posted on mHandler, so the scroll runs on that
     * handler's thread.
     */
    public void  chatListScroolDelay( int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(getMessages().size());
            }
        }, delay);
    }



    @Override
    public void exception(Exception e, String url) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
