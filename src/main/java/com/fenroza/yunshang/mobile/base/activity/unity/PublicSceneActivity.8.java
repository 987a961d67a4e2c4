package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity;
import com.fenroza.yunshang.mobile.activity.live.BaseStreamingPusher;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.activity.message.HornEditActivity;
import com.fenroza.yunshang.mobile.activity.user.MyWealthActivity;
import com.fenroza.yunshang.mobile.adapter.SystemMessageAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.chat.LandChatMsgAdapter;
import com.fenroza.yunshang.mobile.chat.MiniChatMsgAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.FirstRechargeDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import me.cl.library.view.MoeToast;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Chat-room screen with two mics. It handles the room's buttons, mic queueing and streaming, and
 * incoming chat messages.
 */
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener,
        AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {

    private boolean isForbidTalk = false;
    public InfoScene infoScene;

    private TextView follow_txt;
    private int isFollowType;//1.关注  0.未关注
    public View viewDim;
    private EditText mEditTextContent;
    private ListView mListView;
    /**
     * Messages waiting for their jid; handleMsg case 1 takes them from the front.
     */
    private List<MultiMessage> publicMessageList = new ArrayList<>();
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private ChatMsgViewAdapter mAdapter;
    private RadioButton radioButton1, radioButton2, radioButton3;
    private LandChatMsgAdapter landChatMsgAdapter;
    private ListView landListView;
    private List<ChatMsgEntity> mLandDataArrays;
    private MiniChatMsgAdapter miniChatAdapter;
    private FaceRelativeLayout faceRelativeLayout;
    private boolean toScroll;

    private ExpandableLayout expandableLayout;
    private ExpandableLayout expandableSearchLayout;
    private ExpandableLayout expandableGifLayout1;
    private ExpandableLayout expandableGifLayout2;
    private EditText searchText;
    private TextView content_search;
    private TextView recharge_image, task_text;

    private TextView new_text;

    private ImageView chat_user_list_close;

    private LinearLayout micLayout;
    private RadioButton leftMicButton;
    private RadioButton rightMicButton;
    private ImageView audio_adjust_image;
    private Button diy_room;

    private InfoMic infoMic1 = null;
    private InfoMic infoMic2 = null;
    private long downMicTime = 0;

    private BaseStreamingPusher pusher;

    public Map<Integer, User> userMap = new HashMap<>();

    private DWPOPView sys_notice;
    private DWPOPView mic_operation;
    private DWPOPView chatPopView;

    private ListView systemListView;

    private SystemMessageAdapter systemMsgAdapter;
    private List<ChatMsgEntity> mSystemMsgList;

    private MessageListAdapter sysNoticeListAdapter;

    List<InfoUserProduct> regardItems = new ArrayList<>();
    private FrameLayout unread_layout,topLin;

    private String rtmpurl;

    private ImageView sys_message_image;

    private int mode;
    private int direction;
    private String roomId;

    @Override
    public void onClick(View v) {
        CommonUtil.shakeClick(v, 1000);
        switch (v.getId()) {
            case R.id.bar_back:
                //离开房间
                if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())
                        || infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                    MoeToast.makeText(PublicSceneActivity.this, getString(R.string.quit_after_down_mic));
                    return;
                }
                final CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                builder1.setMessage(R.string.extit_room_warn);
                // The positive slot carries Cancel and only dismisses; the negative slot carries
                // OK and does the action. The other dialogs here follow the same layout.
                builder1.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder1.create().show();
                break;

            case R.id.room_usernum_container:
                mic_operation.showanimation();
                break;

            case R.id.content_search:
                searchUser(searchText.getText().toString());
                break;
            //嵌入式输入框
            case R.id.embedded_text_editor:
                Intent intent = new Intent(this, UnityKeyboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameObject", "android");
                bundle.putString("inputField", "public");
                bundle.putString("dataType", "string");
                bundle.putString("textInfo", mEditTextContent.getText().toString());
                intent.putExtras(bundle);
                // Request code 300 tags this launch's result. The current draft goes in as
                // textInfo so editing resumes from it.
                startActivityForResult(intent, 300);
                faceRelativeLayout.hideFaceView();
                break;
            case R.id.me_photo:
                // The gallery and the emoji panel open only while the system message list is
                // hidden.
                if (systemListView.getVisibility() == View.GONE) {
                    callGallery(-1);
                }
                break;
            //进入我的任务
            case R.id.task_text:
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                showMyTask();
                break;
            case R.id.new_text:
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                showNewUser();
                break;
            case R.id.chat_user_list_close:
                expandableLayout.collapse();
                break;
            case R.id.expand_search_button:
                if (expandableSearchLayout.isExpanded()) {
                    expandableSearchLayout.collapse();
                } else {
                    expandableSearchLayout.toggle();
                }
                break;
            case R.id.sys_message_image:
                viewDim.setVisibility(View.VISIBLE);
                sys_notice.showanimation();
                // Notices from "1" are set to status 0 before the badge is hidden and the list is
                // reloaded.
                NoticeManager.getInstance(this).updateStatusByFrom("1", 0);
                unread_layout.setVisibility(View.GONE);
                sysNoticeListAdapter.refreshList(getMessagesByStatus("1"), true);
                break;
            case R.id.follow_txt:
                // The icon and isFollowType flip locally first. The server call is made only when
                // the user is not the room owner.
                if (isFollowType == 1) {//取消关注
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.add_follow));
                    isFollowType = 0;
                } else {//关注
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.follow));
                    isFollowType = 1;
                }
                if (!infoScene.owner_id.equals(user.getUserId())) {
                    followRoom(infoScene.id, isFollowType);
                }
                break;
            case R.id.txt_clear:
                List<IMMessage> messages1 = getMessages("1");
                // The clear prompt appears only when messages from "1" exist. Confirming deletes
                // all notices and the chat history with "1", then reloads the list.
                if (messages1 != null && messages1.size() > 0) {
                    final CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                    builder2.setMessage(R.string.emp_notice);
                    builder2.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NoticeManager.getInstance(context).delAll();
                            MessageManager.getInstance(context).delChatHisWithSb("1");
                            sysNoticeListAdapter.refreshList(getMessagesByStatus("1"), true);
                        }
                    });
                    builder2.create().show();
                }
                break;
            case R.id.top_lin:
                // This opens only if the chat pop view is hidden. It hides the system list,
                // selects the second tab and hides the top bar.
                if(chatPopView.getVisibility() == View.GONE) {
                    systemListView.setVisibility(View.GONE);
                    viewDim.setVisibility(View.VISIBLE);
                    chatPopView.showanimation();
                    radioButton2.setChecked(true);
                    topLin.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_horn://喇叭
                // With no horn items left, the user is offered a purchase of the fixed product: id
                // "9", spId "cs89", 2800 gold, money 0.
                if (user.getMagicAmount() > 0) {
                    startActivity(new Intent(this, HornEditActivity.class));
                } else {
                    final CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                    builder2.setMessage(R.string.magic_horn_not_enough);
                    builder2.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton(R.string.to_buy, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InfoUserProduct item = new InfoUserProduct(false);
                            item.setId("9");
                            item.setName(getString(R.string.magic_horn));
                            item.setSpId("cs89");
                            item.setGold(2800);
                            item.setMoney(0);
                            buyHorn(item);
                        }
                    });
                    builder2.create().show();
                }
                break;
            case R.id.audio_adjust_image:
                showFarmDynamic(11);
                break;
            case R.id.auido_chat_bar_mic_1://1麦准备
                viewDim.setVisibility(View.VISIBLE);
                leftMicButton.setChecked(true);
                micLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.auido_chat_bar_mic_2://2麦准备
                viewDim.setVisibility(View.VISIBLE);
                rightMicButton.setChecked(true);
                micLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.put_mic_text://排麦
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                // Queueing is refused while the user already holds either mic.
                if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId()))
                        || (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId()))) {
                    MoeToast.makeText(this, getString(R.string.is_on_mic));
                    return;
                }
                // Left mic maps to order 1 and right mic to order 2. The value is sent to the
                // Unity "BaseData" object as a string.
                if (leftMicButton.isChecked()) {
                    myMicOrder = 1;
                } else {
                    myMicOrder = 2;
                }
                UnityPlayer.UnitySendMessage("BaseData", "sendPutMic", String.valueOf(myMicOrder));

                setLoading("排麦中...");
                showLoading();
                // The spinner is dismissed after 5000 ms whether or not a reply has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }, 5000);
                break;

            case R.id.recharge_image://充值
                FirstRechargeDialog.Builder builder2 = new FirstRechargeDialog.Builder(mContext, regardItems);
                builder2.setOnFinishLister(new FirstRechargeDialog.Builder.OnFinishLister() {
                    @Override
                    public void onFinish() {
                        toRecharge(1);
                    }
                });
                builder2.create().show();
                break;

            case R.id.leave_mic_text://离开麦
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                // Only the mic you queued for and whose tab is selected is acted on. Index 0 in
                // the queue is the user on the mic, who is taken down; any later index withdraws
                // from the queue and stops the search. The order is reset to -1 in both cases.
                if (myMicOrder == 1 && leftMicButton.isChecked()) {
                    for (int i = 0; i < leftMicList.size(); i++) {
                        if (leftMicList.get(i).getUserId().equals(user.getUserId())) {
                            if (i != 0) {
                                oprMic(1, 1);
                                break;
                            } else {
                                downMic(infoMic1, 1);
                            }
                        }
                    }
                    myMicOrder = -1;
                } else if (myMicOrder == 2 && rightMicButton.isChecked()) {
                    for (int i = 0; i < rightMicList.size(); i++) {
                        if (rightMicList.get(i).getUserId().equals(user.getUserId())) {
                            if (i != 0) {
                                oprMic(2, 1);
                                break;
                            } else {
                                downMic(infoMic2, 2);
                            }
                        }
                    }
                    myMicOrder = -1;
                }
                break;

            case R.id.send_gift_view1:
                expandableGifLayout1.toggle();
                break;
            case R.id.send_gift_view2:
                expandableGifLayout2.toggle();
                break;
            case R.id.audio_chat_bar_new_send:// 发送消息
                String contString = mEditTextContent.getText().toString().trim();
                sendChatMessage(contString);
                faceRelativeLayout.hideFaceView();
                // Sending on tab 2 completes task 1012, and on tab 1 task 1009. This applies only
                // when that task is current or is in taskSet.
                if (radioButton2.isChecked() && (user.getCurrentTask() == 1012|| YunshangUtil.taskSet.contains(1012))) {
                    setFinishTask(1012);
                } else if (radioButton1.isChecked() && (user.getCurrentTask() == 1009 || YunshangUtil.taskSet.contains(1009))) {
                    setFinishTask(1009);
                }
                break;
            case R.id.audio_chat_bar_new_emotion:// 表情
                if (systemListView.getVisibility() == View.GONE) {
                    faceRelativeLayout.faceShow();
                }
                break;
            case R.id.searchText:
                showKeyBoard(true, searchText);
                break;
            case R.id.diy_room:
                // Switching rooms is also blocked while on a mic.
                if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())
                        || infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                    MoeToast.makeText(PublicSceneActivity.this, getString(R.string.quit_after_down_mic));
                    return;
                }
                // Spec 200 or a prepaid value of 0 or more allows the custom room. This activity
                // finishes after launching it, and also after going to the wealth screen.
                if (infoScene.getSpec() == 200 || infoScene.getPrepaid() >= 0) {
                    Intent itent = new Intent(this, DiyRoomActivity.class);
                    itent.putExtra("scene", infoScene);
                    startActivity(itent);
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.limit_to_diy_room);
                    builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.to_give_room_fee, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intToMine = new Intent(PublicSceneActivity.this, MyWealthActivity.class);
                            PublicSceneActivity.this.startActivity(intToMine);
                            PublicSceneActivity.this.finish();
                        }
                    });
                    builder.create().show();
                }

                break;
            default:
                break;
        }
    }

    private List<InfoMic> leftMicList, rightMicList;
    /**
     * 1 = queued for the left mic, 2 = right mic, -1 after leaving.
     */
    private int myMicOrder;


    private void upMic(int i, InfoMic infoMic, String b) {
        // Any stream for this mic is stopped before a new URL and pusher are set up.
        onClickStop(i);
        // The stream key and path both append the mic number to the room id, so room "1001" on mic
        // 2 gives scene_key=10012 and a path ending in /10012. The two mics of one room therefore
        // publish to different streams.
        rtmpurl = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "&hex_str=" + b + "&scene_key=" + roomId + i + "/" + roomId + i;
        setMicInfo(infoMic.getUserId(), infoMic.getNickname(), i);
        // 基本操作在具体 pusher 中
        pusher = BaseStreamingPusher.getInstance(PublicSceneActivity.this);
        pusher.prepare(null, rtmpurl, mode, direction);
        // Only audio is pushed; the first prepare argument is null here.
        pusher.startAudioOnly();
    }

    private void downMic(int i) {
        // The time of leaving the mic is stored before teardown.
        downMicTime = System.currentTimeMillis();
        // The pusher is released only when one exists and is then nulled, so a repeat call skips
        // the stop.
        if (pusher != null) {
            pusher.stopAudioOnly();
            pusher = null;
        }
        setDownMic(i);
        oprMic(i, 1);
    }


    private void handleMsg(Message msg) {
        switch (msg.what) {
            // Codes 20, 14 and 15 close the room after a toast. Code 13 only sets isForbidTalk.
            // Code 2 is ignored, and code 3 expects a String in obj.
            case 20:
                BaseHelp.toast(this, R.string.another_login_err_warn);
                finish();
                break;
            case 3:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 1:
                String chatJid = (String) msg.obj;
                // Case 1 pairs the message's jid with the oldest queued entry in publicMessageList
                // and then drops that entry. Each case-1 message must match exactly one entry
                // queued earlier, or the head would be read from an empty list.
                reFreshMsg(publicMessageList.get(0), chatJid);
                publicMessageList.remove(0);
                break;
            case 2:
                break;

            case 13:
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG)
                        .show();
                isForbidTalk = true;
                break;

            case 14:
                Toast.makeText(this, R.string.kicked_toast, Toast.LENGTH_LONG).show();
                finish();
                break;

            case 15:
                Toast.makeText(this, R.string.banned_toast, Toast.LENGTH_LONG).show();
                finish();
                break;

        }
    }

    public void reFreshMsg(MultiMessage msgEntity, String chatJid) {
        String content = msgEntity.getWord();
        String id = String.valueOf(msgEntity.getSender_id());
        String type = msgEntity.getType();
        String userName = changNickName(chatJid);
        // Empty message text is dropped: nothing is shown or stored.
        if (content.length() > 0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setSceneId(infoScene.id);
            entity.setDate(getDate());
            entity.setName(userName);
            if ("我".equals(userName)) {
                entity.setMsgType(false);
            } else {
                entity.setMsgType(true);
            }
            entity.setText(content);
            // A cached User for the sender is preferred. Otherwise a minimal User is built from
            // the message's id, name, level and VIP type.
            if (userMap.get(Integer.parseInt(id)) != null) {
                entity.setUser(userMap.get(Integer.parseInt(id)));
            } else {
                User user = new User();
                user.setUserId(id);
                user.setNickname(userName);
                user.setLevel(msgEntity.getLevel());
                user.setVip_type(msgEntity.getVipType());
                entity.setUser(user);
            }
            entity.setUserId(id);
            entity.setMsgCommand(type);
            mDataArrays.add(entity);
            // The main list is scrolled and refreshed only while toScroll is set. The mini adapter
            // is refreshed for every message.
            if (toScroll) {
                mListView.setSelection(mListView.getCount() - 1);
                mAdapter.notifyDataSetChanged();
            }
            miniChatAdapter.notifyDataSetChanged();
            // The input box is cleared only when the message comes back from this user.
            if (this.user.getUserId().equals(id)) {
                mEditTextContent.setText("");
            }
            // Type "dg" is also copied to the landscape list. Type "di" is added to the system
            // list, which is redrawn only while the third tab is selected.
            if ("dg".equals(type)) {
                mLandDataArrays.add(entity);
                landChatMsgAdapter.notifyDataSetChanged();
                landListView.setSelection(landListView.getCount() - 1);
            } else if ("di".equals(type)) {
                mSystemMsgList.add(entity);
                if (radioButton3.isChecked())
                    systemMsgAdapter.notifyDataSetChanged();
            }
            // Every accepted message is saved, whatever its type.
            MessageManager.getInstance(context).saveTotalMessage(entity);
        }
    }

    public String getDate() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));

        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        // Fields are not zero-padded, so 9:07 comes out as "9:7" and month 3 as "3".
        sbBuffer.append(year + "-" + month + "-" + day + "-" + hour + ":"
                + mins);
        return sbBuffer.toString();
    }

    private String changNickName(String userName) {
        if (userName != null) {
            userName = StringUtil.getUserNameByJid(userName);
        }
        // A null or blank name is returned unchanged. A name equal to the user's own nickname is
        // replaced by the "me" string.
        if (user != null && !StringUtil.isBlank(userName) && userName.equals(user.getNickname())) {
            return getString(R.string.me);
        }
        return userName; // 其它用此User Name
    }

}
