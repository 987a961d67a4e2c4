package com.fenroza.yunshang.mobile.base.activity.unity;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftGridAdapter;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.NumEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 保存原全路径： com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener
        , AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {

    private String TAG = "PublicSceneActivity";

    public InfoScene infoScene;
    private String roomId;

    public ChatUserListAdapter talkUserListAdapter;
    private ListView talkListView;

    /**
     * 左右麦手机图标
     */
    private ImageView leftUpMicBtn, rightUpMicBtn;
    private TextView left_text_uid, right_text_uid;
    private Switch mic1_switch, mic2_switch;

    private InfoMic infoMic1 = null;
    private InfoMic infoMic2 = null;
    private FrameLayout left_level_frame;
    private FrameLayout right_level_frame;
    private ImageView left_vip_image;
    private ImageView right_vip_image;

    public Set<String> adminSet;
    private Set superAdminSet;

    private RadioButton blackRadioButton;
    private RelativeLayout blackLayout;
    private LinearLayout mic1BottomLayout;
    private LinearLayout mic2BottomLayout;
    private LinearLayout adminBottomLayout;
    private FrameLayout setMainAdminLayout;

    private LinearLayout left_user_point_layout;
    private TextView left_user_point_text;
    private ImageView left_mic_img;
    private LinearLayout right_user_point_layout;
    private TextView right_user_point_text;
    private ImageView right_mic_img;
    private CountDownTimer mCountDownTimer1;
    private CountDownTimer mCountDownTimer2;
    private TextView left_tv_countTime;
    private TextView right_tv_countTime;

    private List<InfoMic> mic1List;
    private List<InfoMic> mic2List;
    private List<InfoMic> leftMicList;
    private List<InfoMic> rightMicList;
    private NumEditText micTimeEdit1;
    private NumEditText micTimeEdit2;

    private ReceiveGiftGridAdapter leftReceiveGiftGridAdapter;
    private GridView leftGiftView;
    private ImageView sendGiftView1;
    private List<GiftReceive> leftGiftList;

    private ReceiveGiftGridAdapter rightReceiveGiftGridAdapter;
    private GridView rightGiftView;
    private ImageView sendGiftView2;
    private List<GiftReceive> rightGiftList;

    private ExpandableLayout expandableGifLayout1;
    private ExpandableLayout expandableGifLayout2;
    private MicListAdapter leftMicListAdapter;
    private MicListAdapter rightMicListAdapter;
    private MicListAdapter mic1ListAdapter;
    private MicListAdapter mic2ListAdapter;

    private String currentChatUser;

    private void setMicShowInfo(String sceneCreatorId) {
        if (!adminSet.contains(user.getUserId()) && !superAdminSet.contains(user.getUserId())) {
            mic1BottomLayout.setVisibility(View.GONE);
            mic2BottomLayout.setVisibility(View.GONE);
            blackLayout.setVisibility(View.GONE);
            blackRadioButton.setVisibility(View.GONE);
        }

        if (superAdminSet.contains(user.getUserId())|| sceneCreatorId.equals(user.getUserId())) {
            adminBottomLayout.setVisibility(View.VISIBLE);
        } else {
            adminBottomLayout.setVisibility(View.GONE);
        }

        if (superAdminSet.contains(user.getUserId())) {
            setMainAdminLayout.setVisibility(View.VISIBLE);
        } else {
            setMainAdminLayout.setVisibility(View.GONE);
        }
    }

    private void requestRoomAdminList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/assistant_list");
    }

    private void requestSceneAdminList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/ktv/get_ktv");
    }

    private void requestBlackList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/blacklist_list");
    }

    private void updateMicTime(int micOrder) {
        String micTime = (micOrder == 1) ? micTimeEdit1.getNumString() : micTimeEdit2.getNumString();

        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);
        paramMap.put("micOrder", String.valueOf(micOrder));
        paramMap.put("mic_time", micTime);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/update_mic_time");
    }

    private void queryCurrentMicInfo(final int whichMic) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Boolean>() {
                    private String micUserInfo;

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            micUserInfo = MicService.getMicUser(token, infoScene.id, whichMic);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result && micUserInfo != null) {
                            try {
                                JSONObject micUserJson = new JSONObject(micUserInfo);
                                String userId;
                                String nickname;
                                int score;

                                if (micUserJson.has("mic_1")) {
                                    JSONObject object = micUserJson.getJSONObject("mic_1");
                                    int isOpen = object.getInt("is_open");
                                    int micTime = object.getInt("mic_time");
                                    micTimeEdit1.setNum(String.valueOf(micTime));
                                    if (isOpen == 1) {
                                        mic1_switch.setChecked(true);
                                        leftUpMicBtn.setEnabled(true);

                                        JSONArray micUsers = object.getJSONArray("mic_users");
                                        if (micUsers != null && micUsers.length() > 0) {
                                            JSONObject jsonObject = micUsers.getJSONObject(0);
                                            userId = jsonObject.getString("user_id");
                                            Long countTime = jsonObject.getLong("at_time");
                                            score = jsonObject.getInt("score");

                                            int point = jsonObject.getInt("point");
                                            nickname = jsonObject.getString("nickname");
                                            infoMic1 = new InfoMic(1, userId, nickname, point);
                                            infoMic1.setPlayScore(score);
                                            Log.e(TAG, "Token2 userId=" + user.getUserId());
                                            initMedia(1, "rtmp://" + ConfigManage.videoIP + "/live?user_id="
                                                    + user.getUserId()
                                                    + "&token=" + token + "/" + roomId + "1");

                                            if (countTime > 0) {
                                                initCountDownTimer(countTime, left_tv_countTime, left_mic_img, infoMic1, 1);
                                            }

                                            left_user_point_text.setText(score + "");
                                            setMicInfo(userId, nickname, 1);
                                            sendGiftView1.setVisibility(View.VISIBLE);
                                            if (jsonObject.has("gifts")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("gifts");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                                    String fromUserId = object1.getString("user_id");
                                                    String spId = object1.getString("sp_id");
                                                    int gold = object1.getInt("gold");
                                                    int money = object1.getInt("money");
                                                    int count = object1.getInt("amount");

                                                    GiftReceive giftReceive = new GiftReceive();
                                                    giftReceive.setSp_id(spId);
                                                    giftReceive.setGold(gold);
                                                    giftReceive.setMoney(money);
                                                    giftReceive.setCount(count);

                                                    leftGiftList.add(giftReceive);
                                                }
                                                if (leftGiftList.size() > 0)
                                                    leftGiftView.setVisibility(View.VISIBLE);
                                                leftReceiveGiftGridAdapter.setReceiveItemList(leftGiftList);
                                            }

                                        }// end of if

                                        /**
                                         * 动态添加麦下在线用户列表
                                         */
                                        try {
                                            int i = 0;
                                            for (; i < micUsers.length(); i++) {
                                                JSONObject jsonObject = micUsers.getJSONObject(i);
                                                userId = jsonObject.getString("user_id");
                                                nickname = jsonObject.getString("nickname");
                                                score = jsonObject.getInt("point");
                                                int level = jsonObject.getInt("level");
                                                int vipType = jsonObject.getInt("vip_type");

                                                InfoMic infoMic = new InfoMic(1, userId, nickname, score);
                                                infoMic.setLevel(level);
                                                infoMic.setVipType(vipType);

                                                leftMicList.add(infoMic);
                                                mic1List.add(infoMic);
                                            }
                                            leftMicListAdapter.notifyDataSetChanged();
                                            mic1ListAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        mic1_switch.setChecked(false);
                                        Glide.with(PublicSceneActivity.this)
                                                .load(R.drawable.not_mic)
                                                .into(leftUpMicBtn);
                                    }
                                }
                                mic1_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        Map<String, String> paramMap = new HashMap<String, String>();
                                        if (isChecked) {
                                            paramMap.put("is_open", String.valueOf(1));
                                        } else {
                                            paramMap.put("is_open", String.valueOf(0));
                                        }

                                        paramMap.put("micOrder", String.valueOf(1));
                                        paramMap.put("scene_id", roomId);
                                        paramMap.put("Token", token);
                                        requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/set_mic_status");
                                    }
                                });

                                /**
                                 * 获取二麦信息
                                 */
                                if (micUserJson.has("mic_2")) {
                                    JSONObject object = micUserJson.getJSONObject("mic_2");
                                    int isOpen = object.getInt("is_open");
                                    int micTime = object.getInt("mic_time");
                                    micTimeEdit2.setNum(String.valueOf(micTime));
                                    if (isOpen == 1) {
                                        mic2_switch.setChecked(true);
                                        rightUpMicBtn.setEnabled(true);

                                        JSONArray micUsers = object.getJSONArray("mic_users");
                                        if (micUsers != null && micUsers.length() > 0) {
                                            JSONObject jsonObject = micUsers.getJSONObject(0);
                                            userId = jsonObject.getString("user_id");
                                            Long countTime = jsonObject.getLong("at_time");
                                            score = jsonObject.getInt("score");

                                            if (countTime > 0) {
                                                initCountDownTimer(countTime, right_tv_countTime, right_mic_img, infoMic2, 2);
                                            }

                                            int point = jsonObject.getInt("point");
                                            Log.e(TAG, "Token3 userId=" + user.getUserId());
                                            initMedia(2, "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/" + roomId + "2");
                                            nickname = jsonObject.getString("nickname");
                                            infoMic2 = new InfoMic(2, userId, nickname, point);
                                            infoMic2.setPlayScore(score);

                                            right_user_point_text.setText(score + "");
                                            setMicInfo(userId, nickname, 2);
                                            sendGiftView2.setVisibility(View.VISIBLE);

                                            if (jsonObject.has("gifts")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("gifts");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                                    String fromUserId = object1.getString("user_id");
                                                    String spId = object1.getString("sp_id");
                                                    int gold = object1.getInt("gold");
                                                    int money = object1.getInt("money");
                                                    int count = object1.getInt("amount");

                                                    GiftReceive giftReceive = new GiftReceive();
                                                    giftReceive.setSp_id(spId);
                                                    giftReceive.setGold(gold);
                                                    giftReceive.setMoney(money);
                                                    giftReceive.setCount(count);

                                                    rightGiftList.add(giftReceive);
                                                }

                                                rightReceiveGiftGridAdapter.setReceiveItemList(rightGiftList);
                                                if (rightGiftList.size() > 0)
                                                    rightGiftView.setVisibility(View.VISIBLE);
                                            }
                                        }// end of if (micUsers != null)

                                        /**
                                         * 动态添加右麦下在线用户列表
                                         */
                                        try {
                                            int i = 0;
                                            for (; i < micUsers.length(); i++) {
                                                JSONObject jsonObject = micUsers.getJSONObject(i);
                                                userId = jsonObject.getString("user_id");
                                                nickname = jsonObject.getString("nickname");
                                                score = jsonObject.getInt("point");
                                                int level = jsonObject.getInt("level");
                                                int vipType = jsonObject.getInt("vip_type");

                                                InfoMic infoMic = new InfoMic(1, userId, nickname, score);
                                                infoMic.setLevel(level);
                                                infoMic.setVipType(vipType);

                                                rightMicList.add(infoMic);
                                                mic2List.add(infoMic);
                                            }
                                            rightMicListAdapter.notifyDataSetChanged();
                                            mic2ListAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Glide.with(PublicSceneActivity.this)
                                                .load(R.drawable.not_mic)
                                                .into(rightUpMicBtn);
                                        mic2_switch.setChecked(false);
                                    }
                                }// end of if



                                mic2_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        Map<String, String> paramMap = new HashMap<String, String>();
                                        if (isChecked) {
                                            paramMap.put("is_open", String.valueOf(1));
                                        } else {
                                            paramMap.put("is_open", String.valueOf(0));
                                        }
                                        paramMap.put("micOrder", String.valueOf(2));
                                        paramMap.put("scene_id", roomId);
                                        paramMap.put("Token", token);
                                        requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/set_mic_status");
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            }
        }, 1000);
    }

    private void oprMic(final int whichMic, final int status) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("Token", token);
                    paramMap.put("nickname", user.getNickname());
                    paramMap.put("scene_id", infoScene.id);
                    paramMap.put("micOrder", String.valueOf(whichMic));
                    paramMap.put("status", String.valueOf(status));
                    requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/current_mic_user");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    private void setMicInfo(String userId, String nickname, int whichMic) {
        switch (whichMic) {
            case 1:
                String uPhoto1 = ConfigManage.getWebResURL("user/"
                        + String.valueOf(Integer.parseInt(userId) / 1000) + "/"
                        + Integer.parseInt(userId)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(PublicSceneActivity.this, uPhoto1, leftUpMicBtn, "photo", true);
                left_text_uid.setText(nickname);

                break;
            case 2:
                String uPhoto2 = ConfigManage.getWebResURL("user/"
                        + String.valueOf(Integer.parseInt(userId) / 1000) + "/"
                        + Integer.parseInt(userId)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(PublicSceneActivity.this, uPhoto2, rightUpMicBtn, "photo", true);
                right_text_uid.setText(nickname);

                break;
            default:
        }
    }

    private void setDownMic(int whichMic) {
        switch (whichMic) {
            case 1:
                Glide.with(PublicSceneActivity.this)
                        .load(R.drawable.mic_in)
                        .into(leftUpMicBtn);
                infoMic1 = null;
                expandableGifLayout1.collapse();
                sendGiftView1.setVisibility(View.GONE);
                leftGiftView.setVisibility(View.GONE);
                leftReceiveGiftGridAdapter.clearData();
                leftGiftList = new ArrayList<GiftReceive>();

                if (mCountDownTimer1 != null) {
                    mCountDownTimer1.cancel();
                    mCountDownTimer1 = null;
                }
                left_tv_countTime.setText("");
                left_mic_img.setVisibility(View.GONE);
                left_user_point_layout.setVisibility(View.GONE);

                left_text_uid.setText("");
                left_vip_image.setVisibility(View.GONE);
                left_level_frame.setVisibility(View.GONE);

                break;
            case 2:
                Glide.with(PublicSceneActivity.this)
                        .load(R.drawable.mic_in)
                        .into(rightUpMicBtn);
                infoMic2 = null;
                expandableGifLayout2.collapse();
                sendGiftView2.setVisibility(View.GONE);
                rightGiftView.setVisibility(View.GONE);

                rightReceiveGiftGridAdapter.clearData();
                rightGiftList = new ArrayList<GiftReceive>();

                if (mCountDownTimer2 != null) {
                    mCountDownTimer2.cancel();
                    mCountDownTimer2 = null;
                }
                right_tv_countTime.setText("");
                right_mic_img.setVisibility(View.GONE);
                right_user_point_layout.setVisibility(View.GONE);

                right_text_uid.setText("");
                right_vip_image.setVisibility(View.GONE);
                right_level_frame.setVisibility(View.GONE);

                break;
            default:
        }
    }

    private void refreshList() {
        int cnt1 = 0;
        int cnt2 = 0;
        try {
            cnt1 = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
            cnt2 = NoticeManager.getInstance(this).getUnReadNoticeCountByType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMessageNotice(cnt1);
        setSysMessageNotice(cnt2);

        if (cnt1 > 0 || (cnt1 == 0 && !currentChatUser.equals(toUId))) {
            int index = updateChatUserList();
            if (toUId != null && index >= 0) {
                talkListView.setItemChecked(index, true);
            }
            talkUserListAdapter.notifyDataSetChanged();
        }

        if (toUId != null)
            currentChatUser = toUId;
    }
}
