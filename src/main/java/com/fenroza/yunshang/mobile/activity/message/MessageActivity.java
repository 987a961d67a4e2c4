/*
 * Runs one chat conversation screen: it loads the stored history into a ChatAdapter-backed list
 * and sends text, GIF, one-key, gift, picture, video and audio messages through the inherited
 * sendMessage and sendText paths. An EmotionKeyboard ties the input box, the buttons and a
 * three-page ViewPager (emotions, gifts, one-key phrases) together, and it also decides whether
 * back presses and list touches are consumed. Gift details come in through AsyncGiftTask and are
 * passed to the attached GiftsFragment, and gift messages play an SVGA animation named in their
 * content. Media attachments are uploaded on a background thread, and changeView turns a server
 * reply carrying a filename into the stored, shown and sent message. Views must be bound before
 * initData and initKEG run, because both use the bound fields, and mEmotionKeyboard stays null
 * until initKEG has run.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.BaseRecyclerAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.conversation.adapter.ChatAdapter;
import com.fenroza.yunshang.mobile.conversation.adapter.EmotionGiftsFragmentAdapter;
import com.fenroza.yunshang.mobile.conversation.fragment.EmotionFragment;
import com.fenroza.yunshang.mobile.conversation.fragment.GiftsFragment;
import com.fenroza.yunshang.mobile.conversation.fragment.OneKeySendFragment;
import com.fenroza.yunshang.mobile.conversation.model.IMChatGiftsModel;
import com.fenroza.yunshang.mobile.conversation.utils.EmotionKeyboard;
import com.fenroza.yunshang.mobile.conversation.utils.GlobalOnItemClickManagerUtils;
import com.fenroza.yunshang.mobile.conversation.utils.ToastUtils;
import com.fenroza.yunshang.mobile.conversation.utils.Utils;
import com.fenroza.yunshang.mobile.conversation.utils.widget.CustomPasteEditText;
import com.fenroza.yunshang.mobile.conversation.utils.widget.NoHorizontalScrollerViewPager;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AsyncGiftTask;
import com.fenroza.yunshang.mobile.live.callback.IGiftInfoCallback;
import com.fenroza.yunshang.mobile.message.adapter.ChatLongPressDialog;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MessageActivity extends AChatActivity {

    /**
     * Passed as the only argument to AsyncGiftTask.execute in loadChatGifts.
     */
    private static final String MENU_TYPE = "0";
    /**
     * Static, so every instance of this screen shares one Handler, created on the thread that
     * first loads the class; only chatListScroolDelay posts to it.
     */
    private static Handler mHandler = new Handler();
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.rv_matchMsg)
    RecyclerView rvMatchMsg;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @BindView(R.id.rl_oneKeySend)
    RelativeLayout rlOneKeySend;
    @BindView(R.id.rl_giftCommon)
    RelativeLayout rlGiftCommon;
    @BindView(R.id.img_emoji)
    ImageView imgEmoji;
    @BindView(R.id.img_oneKeySend)
    ImageView imgOneKeySend;
    @BindView(R.id.img_giftCommon)
    ImageView imgGiftCommon;
    @BindView(R.id.edit_chatMsg)
    CustomPasteEditText editChatMsg;

    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.ll_emotionGifts)
    LinearLayout llEmotionGifts;
    @BindView(R.id.ll_chatMsg)
    LinearLayout llChatMsg;
    @BindView(R.id.ll_moreOperate)
    LinearLayout llMoreOperate;
    @BindView(R.id.ll_chatControl)
    LinearLayout llChatControl;
    @BindView(R.id.vp_emotionGifts)
    NoHorizontalScrollerViewPager vpEmotionGifts;
    @BindView(R.id.me_user_view)
    ImageView meUserView;
    @BindView(R.id.other_user_view)
    ImageView otherUserView;
    @BindView(R.id.svga_gift)
    SVGAImageView svgaGift;
    @BindView(R.id.title_name)
    TextView tvNikeName;
    @BindView(R.id.title_left)
    ImageButton ibBackChat;
    @BindView(R.id.left_title_info)
    TextView titleInfo;
    @BindView(R.id.rl_photo)
    RelativeLayout rl_photo;
    @BindView(R.id.take_photo)
    RelativeLayout take_photo;

    private ArrayList<String> mSvgaList = new ArrayList<>();
    /**
     * History handed to the ChatAdapter; it is reloaded after the notices are cleared, and its
     * size is the scroll target in chatListScroolDelay.
     */
    private List<IMMessage> mChatMsgList = new ArrayList<>();

    private EmotionKeyboard mEmotionKeyboard;
    private GlobalOnItemClickManagerUtils GlobalOnItemClickManager;
    private ChatAdapter mChatAdapter;
    private ChatLongPressDialog chatLongPressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initData();
        initKEG();
    }

    /**
     * Sets up the title-right action for the partner, the SVGA hide-on-finish callback, the
     * message list, the photo buttons, the input length limits and the keyboard send action.
     */
    private void initData() {
        ButterKnife.bind(this);
        Utils.init(this);
        titleInfo.setText(nickName);
        titleRight.setVisibility(View.VISIBLE);
        // A partner id that parses to 1 turns the right button into a clear-notices action, and
        // any other id opens the user popup. Integer.parseInt throws NumberFormatException if
        // toUId is null or not numeric.
        if (Integer.parseInt(toUId) == 1) {
            titleRight.setBackground(getResources().getDrawable(R.drawable.icon_delete));
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000L)) {
                        return;
                    }
                    // 清空系统通知
                    List<IMMessage> list = getMessages("1");
                    if (list != null && list.size() > 0) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(MessageActivity.this);
                        builder.setMessage(R.string.emp_notice);
                        // The button labelled cancel is the positive one and only dismisses, while
                        // the destructive work is on the negative button labelled ok.
                        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletes every notice and the chat history with "1", then reloads
                                // the messages and pushes them to the adapter so the emptied
                                // history shows at once.
                                NoticeManager.getInstance(context).delAll();
                                MessageManager.getInstance(MessageActivity.this.context).delChatHisWithSb("1");
                                mChatMsgList = getMessages();
                                mChatAdapter.updateData(mChatMsgList);
                            }
                        });
                        builder.create().show();
                    }
                }
            });
        } else {
            titleRight.setBackground(getResources().getDrawable(R.drawable.express_50));
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000L)) {
                        return;
                    }
                    // The popup gets a minimal User carrying only the partner id and nickname.
                    User mUser = new User();
                    mUser.setUserId(toUId);
                    mUser.setNickname(nickName);
                    showPopupWindow(null, mUser);
                }
            });
        }

        // Only onFinished acts; because loadAnimation sets one loop, the gift view is hidden after
        // a single play.
        svgaGift.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaGift.setVisibility(View.GONE);
            }


            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        initRecyclerViewData();
        tvSend.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        // Repeated taps rejected by CommonUtil.isDoubleClick(1000L) return early here and on the
        // take-photo button, so the gallery or camera is not opened twice.
        rl_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick(1000L)) {
                    return;
                }
                choosePhoto();
            }
        });

        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick(1000L)) {
                    return;
                }
                takePhoto();
            }
        });
        // setFilters replaces any filters already on the field, so YunshangUtil.inputFilter is the
        // only one left.
        editChatMsg.setFilters(new InputFilter[]{YunshangUtil.inputFilter});

        // Caps the input at 250 characters when it contains "[/" and at 150 otherwise. For
        // example, typing a 151st plain character at the end gives a cursor at 151, so the range
        // 150 to 151 is deleted and the text is back to 150.
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                String content = s.toString();
                selectionStart = editChatMsg.getSelectionStart();
                selectionEnd = editChatMsg.getSelectionEnd();
                if (content.contains("[/")) {
                    if (content.length() > 250) {
                        // With a collapsed cursor this removes just the character before it. The
                        // following setText runs this watcher again on the shortened text, and the
                        // cursor is then put back at the saved selection end.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        editChatMsg.setText(s);
                        editChatMsg.setSelection(tempSelection);
                    }
                } else {
                    try {
                        if (content.length() > 150) {
                            // 超过规定长度时
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionEnd;
                            editChatMsg.setText(s);
                            editChatMsg.setSelection(tempSelection);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        };
        editChatMsg.addTextChangedListener(watcher);

        // Every editor action, whatever its actionId or key event, sends the text and is reported
        // as handled.
        editChatMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendTextMsg();
                return true;
            }
        });

        User mUser = new User();
        mUser.setUserId(toUId);
        mUser.setNickname(nickName);
        mUser.setSex(sex);
    }

    /**
     * A null history becomes an empty list so the adapter is never built on null. stackFromEnd
     * keeps the newest messages at the bottom of the screen when the list opens.
     */
    private void initRecyclerViewData() {
        mChatMsgList = getMessages();
        if (mChatMsgList == null) {
            mChatMsgList = new ArrayList<IMMessage>();
        }
        mChatAdapter = new ChatAdapter(this, mChatMsgList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        rvMatchMsg.setLayoutManager(linearLayoutManager);
        rvMatchMsg.setAdapter(mChatAdapter);
        // Tapping a gift bubble replays its animation from the URL the adapter supplies.
        mChatAdapter.setmOnGiftClickPlayListener(new ChatAdapter.OnGiftClickPlayListener() {
            @Override
            public void giftClick(String url) {
                loadAnimation(url);
            }
        });
        // An item click and the adapter's show-user callback both open the same vertical user
        // view.
        mChatAdapter.setOnItemListener(new ChatAdapter.OnItemListener() {
            @Override
            public void onItemClick(User mUser) {
                showVerticalUser(MessageActivity.this, mUser);
            }
        });
        mChatAdapter.setOnShowUserLister(new BaseRecyclerAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User mUser) {
                showVerticalUser(MessageActivity.this, mUser);
            }
        });
        // Each touch on the list asks the emotion keyboard the same question as a back press, and
        // the soft input is hidden only when that returns false. Returning false leaves scrolling
        // to the RecyclerView.
        rvMatchMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isInterceptBackPress()) {
                    Utils.hideInput(MessageActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * The order of the pages matters: page 0 is emotions, page 1 gifts and page 2 one-key phrases.
     */
    List<Fragment> emotionFragments = new ArrayList<>();

    /**
     * Builds the keyboard, panel and button coordinator; onBackPressed and the list touch listener
     * depend on mEmotionKeyboard existing once this has run.
     */
    private void initKEG() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(llEmotionGifts)
                .setEmotionGiftsView(vpEmotionGifts)
                .bindToContent(rvMatchMsg)
                .bindToEditText(editChatMsg)
                .bindToEmotionButton(imgEmoji)
                .bindToGiftsButton(rlGiftCommon, imgGiftCommon)
                .bindToOneKeySendButton(rlOneKeySend, imgOneKeySend)
                .bindToChatControl(llChatControl)
                .bindKeyboardListener()
                .build();
        // The shared item-click helper is attached to the input box here and released in
        // onDestroy.
        GlobalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        GlobalOnItemClickManager.attachToEditText(editChatMsg);

        // A chosen GIF goes out as a type 5 message with no attachment path and the GIF string as
        // its content.
        GlobalOnItemClickManager.setOnGifClickItemListener(new GlobalOnItemClickManagerUtils.OnGifClickItemListener() {
            @Override
            public void onGifClick(String gif) {
                if (CommonUtil.isDoubleClick(1000L)) {
                    return;
                }
                sendMessage(null, 5, gif);
            }
        });

        emotionFragments.add(new EmotionFragment());
        emotionFragments.add(new GiftsFragment());
        emotionFragments.add(new OneKeySendFragment());
        vpEmotionGifts.setAdapter(new EmotionGiftsFragmentAdapter(getSupportFragmentManager(), emotionFragments));
        // The limit is size minus one, so with three pages it is 2 and all three fragments stay
        // attached. loadIMChatGiftsSuccess relies on this when it searches the FragmentManager for
        // the GiftsFragment.
        vpEmotionGifts.setOffscreenPageLimit(emotionFragments.size() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GlobalOnItemClickManager != null) {
            GlobalOnItemClickManager.onDestrouGlobalOnItemClickManager();
        }
    }


    /**
     * Posts a smooth scroll, after delay milliseconds, to the position equal to the size of
     * mChatMsgList.
     */
    public void chatListScroolDelay(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvMatchMsg.smoothScrollToPosition(mChatMsgList.size());
            }
        }, delay);
    }

    /**
     * A non-OK result is ignored. Apart from request 666, getVideoOrPhoto must succeed or a file
     * error is shown. Requests 1 to 4 are forwarded unchanged; for example request 3 becomes
     * sendSimpleMedia(3), which sends a type 4 video message. Other codes, 666 included, do
     * nothing more here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (!getVideoOrPhoto(intent, requestCode) && requestCode != 666) {
            Toast.makeText(this, R.string.str_err_file, Toast.LENGTH_SHORT).show();
            return;
        }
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
        }
    }

    /**
     * 根据各种不同的信息类型来设定不同的文本
     *
     * @param msgType
     */
    private void sendSimpleMedia(int msgType) {
        // Codes 1 and 2 send mDstPath as a type 1 picture and codes 3 and 4 as a type 4 video.
        // Code 5 sends type 3 audio only after the attachment passes FileUtil.isValidAttach and
        // has a non-zero duration.
        switch (msgType) {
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
                    break;
                }
                if (FileUtil.getFileDuration(mDstPath) == 0) {
                    Toast.makeText(this, R.string.str_err_size, Toast.LENGTH_SHORT).show();
                    break;
                }
                sendMessage(mDstPath, 3, getString(R.string.str_send_msg_audio));
                break;
        }
    }

    @Override
    public void onResume() {
        // initUnity runs on every resume, not only the first.
        super.onResume();
        initUnity();
    }

    @Override
    protected void setOnChatListUpdateListener() {
    }

    @Override
    public void onBackPressed() {
        // The refresh result (code 50 with the needRefresh extra) is set before the intercept
        // check, so it is recorded even when the emotion panel consumes this back press.
        if (needRefresh == 1) {
            Intent intent = new Intent();
            intent.putExtra("needRefresh", needRefresh);
            setResult(50, intent);
        }
        if (!isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    public boolean isInterceptBackPress() {
        // Throws NullPointerException if called before initKEG has built mEmotionKeyboard.
        return mEmotionKeyboard.interceptBackPress();
    }

    /**
     * 加载礼物
     */
    public void loadChatGifts() {
        // A null gift list delivers nothing. Otherwise each GiftInfo becomes one GiftDetail whose
        // svga name is its product id plus ".svga", so id 12 gives "12.svga".
        new AsyncGiftTask(mContext, new IGiftInfoCallback() {
            @Override
            public void getGiftList(ArrayList<GiftInfo> giftList) {
                if (giftList != null) {
                    ArrayList<IMChatGiftsModel> imChatGiftsModels = new ArrayList<IMChatGiftsModel>();
                    // The outer loop runs only for i equal to 0, so exactly one model with the
                    // transparent icon is built and the i == 0 branches apply to every gift.
                    for (int i = 0; i < 1; i++) {
                        IMChatGiftsModel model = new IMChatGiftsModel();
                        model.id = i;
                        if (i == 0) {
                            model.iconId = R.drawable.x_transparent;
                        }
                        ArrayList<IMChatGiftsModel.GiftDetail> items = new ArrayList<IMChatGiftsModel.GiftDetail>();
                        for (int j = 0; j < giftList.size(); j++) {
                            GiftInfo giftInfo = giftList.get(j);
                            IMChatGiftsModel.GiftDetail giftDetail = new IMChatGiftsModel.GiftDetail();
                            giftDetail.id = String.valueOf(giftInfo.getSystemProductID());
                            if (i == 0) {
                                giftDetail.title = giftInfo.gift_name;
                                giftDetail.giftUrl = giftInfo.getIcon();
                                giftDetail.scene = "";
                                giftDetail.strSvga = giftInfo.getSystemProductID() + ".svga";
                            }
                            giftDetail.price = giftInfo.gift_gold;
                            giftDetail.money = giftInfo.gift_money;
                            items.add(giftDetail);
                        }
                        model.items = items;
                        imChatGiftsModels.add(model);
                    }
                    loadIMChatGiftsSuccess(imChatGiftsModels);
                }
            }
        }).execute(MENU_TYPE);
    }

    /**
     * 加载礼物成功
     *
     * @param imChatGiftsModels
     */
    private void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> imChatGiftsModels) {
        // Forwards the models to each GiftsFragment among the FragmentManager's fragments; a null
        // fragment list delivers nothing.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof GiftsFragment) {
                    ((GiftsFragment) fragment).loadIMChatGiftsSuccess(imChatGiftsModels);
                }
            }
        }
    }

    private void showAlertDialog(String text) {
        CustomDialog.Builder builder = new CustomDialog.Builder(MessageActivity.this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only the negative button, labelled go_recharge, opens the payment screen; the positive
        // one just closes the dialog.
        builder.setNegativeButton(R.string.go_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toRecharge();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void sendOneKeyMsg(String msg) {
        // One-key phrases go out as plain type 0 text with no attachment.
        sendMessage(null, 0, msg);
    }

    public void toRecharge() {
        startActivity(new Intent(MessageActivity.this, PersonalPaymentActivity.class));
    }

    /**
     * 赠送礼物
     *
     * @param giftDetail 礼物的信息
     */
    public void gradualGifts(IMChatGiftsModel.GiftDetail giftDetail) {
        // The price must not exceed the user's gold, so equal amounts are allowed; otherwise a
        // recharge prompt replaces the send.
        String time = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        if (giftDetail.price > user.getGold()) {
            showAlertDialog(getString(R.string.gold_not_enough));
            return;
        }

        IMMessage sendMessage = new IMMessage();
        sendMessage.setMsgType(2);
        sendMessage.setMsgType(2);

        sendMessage.setMsgStatus(0);
        sendMessage.setFromSubJid(toUId);
        // The content is three comma-separated fields, and receiveNewMessage plays field index 2.
        // For example "a.png", "Rose" and "12.svga" give "a.png, Rose,12.svga", whose index 2 is
        // "12.svga". This holds only while the URL and title contain no comma.
        sendMessage.setContent(giftDetail.giftUrl + ", " + giftDetail.title + "," + giftDetail.strSvga);// svga地址
        sendMessage.setAttachment(null);
        sendMessage.setTime(time);
        sendMessage.setNickname(nickName);
        sendMessage.setPortrait(headerUrl);
        sendMessage.setSex(sex);
        sendMessage.setWord(giftDetail.giftUrl + ", " + giftDetail.title + "," + giftDetail.strSvga);
        // Both ids go through Integer.parseInt, which throws on a non-numeric id.
        sendMessage.setSender_id(Integer.parseInt(user.getUserId()));
        sendMessage.setSender_nickname(user.getNickname());
        sendMessage.setReceiver_id(Integer.parseInt(toUId));

        // Status starts at 0 and becomes 2 when there is no connection, and the message is still
        // saved and shown.
        if (!CommonUtil.checkConnect(MessageActivity.this.context)) {
            sendMessage.setMsgStatus(2);
        }
        // The message is stored, then shown (which also plays the sender's own gift animation),
        // then handed to sendText.
        MessageManager.getInstance(MessageActivity.this).saveIMMessage(sendMessage);
        receiveNewMessage(sendMessage);
        sendText(sendMessage);
    }


    /**
     * 指定播放指定地址的动画
     *
     * @param avator 头像
     * @param nick   昵称
     * @param url    动画地址
     */
    public void playFrameGift(String avator, String nick, String url) {
        // The avatar and nickname are not used; only the URL is played.
        loadAnimation(url);
    }

    /**
     * Parsing is asynchronous. On success the view is shown and played once, and the SVGA callback
     * hides it when it finishes. A parse error is ignored, so nothing appears.
     */
    private void loadAnimation(String url) {
        SVGAParser parser = new SVGAParser(this);
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                svgaGift.setVisibility(View.VISIBLE);
                svgaGift.setVideoItem(svgaVideoEntity);
                svgaGift.setLoops(1);
                svgaGift.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }


    @OnClick({R.id.title_left, R.id.tv_send, R.id.svga_gift})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.tv_send://发送消息
                sendTextMsg();
                break;
            case R.id.svga_gift:
                // Tapping the running gift animation stops it.
                svgaGift.stopAnimation();
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendTextMsg() {
        // Empty input only shows a toast. The box is cleared before sending, and the text is
        // passed through StringUtil.dealContent.
        String text = editChatMsg.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, "请先输入消息内容", 0, Toast.LENGTH_SHORT);
            return;
        }
        editChatMsg.setText("");
        sendMessage(null, 0, StringUtil.dealContent(text));
    }

    @Override
    protected void refreshMessage(List<IMMessage> messages, boolean isAllMsg) {
    }

    /**
     * 接收到信息
     *
     * @param imMessage
     */
    @Override
    protected void receiveNewMessage(IMMessage imMessage) {
        // For gift messages the third comma field is played, so content with fewer than three
        // fields throws ArrayIndexOutOfBoundsException. A gift whose receiver id is 1 also
        // triggers a system reply through UnityMessage.systemPriMsg.
        if (imMessage.getMsgType() == 2) {
            String word = imMessage.getContent();
            if (word != null) {
                word = word.split(",")[2];
                loadAnimation(word);
            }
            if (imMessage.getReceiver_id() == 1) {
                UnityMessage.systemPriMsg(1, imMessage.getSender_id(), getString(R.string.system_reply), getString(R.string.system), DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"), 0);
            }
        }

        // Every message is appended and scrolled into view after 100 ms. Notices from the current
        // partner are then set to status 0.
        mChatAdapter.addOneData(imMessage);
        chatListScroolDelay(100);
        if (MessageActivity.this.toUId != null) {
            NoticeManager.getInstance(context).updateStatusByFrom(toUId, 0);
        }
    }

    /**
     * Gang messages are shown only while the gang chat (type 13) is open.
     */
    @Override
    protected void receiveGangMessage(IMMessage imMessage) {
        // Unlike receiveNewMessage, this plays no gift animation and leaves notice status
        // untouched.
        if (type == 13) {
            mChatAdapter.addOneData(imMessage);
            chatListScroolDelay(100);
        }
    }

    @Override
    protected void setUserPosition(Intent intent) {
        // The position is forwarded only once showBuilder exists.
        if (showBuilder != null) {
            showBuilder.setUserPosition(intent);
        }
    }

    @Override
    protected void sendFile(IMMessage newMessage) {
        // Null messages and type 0 text carry no file, so nothing is uploaded for them.
        if (newMessage == null) {
            return;
        }
        if (newMessage.getMsgType() == 0) {
            return;
        }

        // Uploads on a new thread to a fixed endpoint, with the stored login token as the Token
        // header.
        new Thread() {
            @Override
            public void run() {
                String url = "http://203.0.113.10:9301/invoke/upload/screenshot_file";
                Map<String, String> headers = new HashMap<>();
                headers.put("Token", BaseLoginUtil.readToken(context));
                List<File> files = new ArrayList<>();
                try {
                    // only a picture (type 1) is compressed; a voice or video clip goes as it is
                    files.add(newMessage.getMsgType() == 1 ? new Compressor(MessageActivity.this).compressToFile(new File(newMessage.getAttachment())) : new File(newMessage.getAttachment()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // If compression throws IOException, the original file is uploaded instead, so
                    // the send still goes ahead.
                    files.add(new File(newMessage.getAttachment()));
                }
                upload(newMessage, headers, files, url);
            }
        }.start();
    }

    @Override
    public void changeView(String result, String url) {
        try {
            // A reply with a filename makes both the word and the attachment the web resource URL
            // "screenshot_file/" plus that name, and the message is then saved, shown and sent. A
            // reply without one changes nothing.
            JSONObject object = new JSONObject(result);
            if (object.has("filename")) {
                String filename = object.getString("filename");
                sendMsg.setWord(ConfigManage.getWebResURL("screenshot_file/" + filename));
                sendMsg.setAttachment(ConfigManage.getWebResURL("screenshot_file/" + filename));
                MessageManager.getInstance(context).saveIMMessage(sendMsg);
                receiveNewMessage(sendMsg);
                sendText(sendMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the reply cannot be parsed, the message is marked status 2, saved and shown, but
            // not sent.
            sendMsg.setMsgStatus(2);
            MessageManager.getInstance(context).saveIMMessage(sendMsg);
            receiveNewMessage(sendMsg);
        }
    }
}
