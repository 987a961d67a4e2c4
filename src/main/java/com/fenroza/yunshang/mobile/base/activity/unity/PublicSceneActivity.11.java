package com.fenroza.yunshang.mobile.base.activity.unity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zhihu.matisse.Matisse;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.SDCardUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.DWPOPView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {

    private ProgressDialog insertDialog;

    private ListView mPrivateListView;
    private FrameLayout miniMessageLayout;
    private TextView new_message_count;
    private ImageView chat_img_user_message;
    private TextView chater_new_message_count;
    private ListView hornListView;
    private List<User> chatAudiences;
    private List<ChartHisBean> currentNotices = new ArrayList<>();
    private List<IMMessage> mChatMsgList;
    private ListView mListView;
    private ListView landListView;
    private ListView systemListView;

    private MessageListAdapter messageListAdapter;

    private DWPOPView chatPopView;

    private TextView txt_sys_unread_count;
    private FrameLayout unread_layout;
    private RadioButton radioButton1, radioButton2;
    private EditText mEditTextContent;
    private FaceRelativeLayout faceRelativeLayout;
    public View viewDim;

    public List<Intent> guideMapList = new ArrayList<>();
    private boolean privateToScroll;
    private Handler guideHandler;
    private EditText numText;
    private EditText editBlacker;
    private int guideSize;

    private void setMessageNotice(int size) {

        //判断是否显示上方提示
        if (size > 0) {
            miniMessageLayout.setVisibility(View.VISIBLE);
            new_message_count.setText(String.valueOf(size));
            chat_img_user_message.setVisibility(View.VISIBLE);
            chater_new_message_count.setVisibility(View.VISIBLE);
            chater_new_message_count.setText(String.valueOf(size));
        } else {
            miniMessageLayout.setVisibility(View.GONE);
            chat_img_user_message.setVisibility(View.GONE);
            chater_new_message_count.setVisibility(View.GONE);
        }
    }

    private void setSysMessageNotice(int unread) {
        if (unread > 0) {
            unread_layout.setVisibility(View.VISIBLE);
            txt_sys_unread_count.setText(String.valueOf(unread));
        } else {
            unread_layout.setVisibility(View.GONE);
            txt_sys_unread_count.setText("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        registReceiver();
    }

    //receive message from server
    @Override
    protected void receiveNewMessage(IMMessage imMessage) {
        mChatMsgList.add(imMessage);
        if (privateToScroll) {
            mPrivateListView.setSelection(mPrivateListView.getCount() - 1);
            messageListAdapter.notifyDataSetChanged();
        }

        if (chatPopView.getVisibility() == View.VISIBLE && mPrivateListView.getVisibility() == View.VISIBLE) {
            NoticeManager.getInstance(context).updateStatusByFrom(toUId, 0);
            refreshList();
        } else {
            refreshList();
        }
    }


    private int updateChatUserList() {
        currentNotices = MessageManager.getInstance(this).getSysMessage(user.getUserId(), 0);
        int targetPositon = 0;
        chatAudiences.clear();
        for (int i = 0; i < currentNotices.size(); i++) {
            ChartHisBean notice = currentNotices.get(i);
            User chatAudience = new User();
            // "1" is the sender id of system notices, which are not listed as chat partners
            if (!notice.getFrom().equals("1")) {
                if (toUId != null && notice.getFrom().equals(toUId)) {
                    targetPositon = i;
                }
                chatAudience.setUserId(notice.getFrom());
                chatAudience.setNickname(notice.getNickname());
                chatAudience.setNoticeSum(notice.getNoticeSum());
                chatAudiences.add(chatAudience);
            }
        }
        return targetPositon;
    }


    @Override
    protected void setOnChatListUpdateListener() {
        refreshList();
    }

    public void finishActivity() {
        finish(1);
    }


    //私聊按钮，进入聊天
    private void onUserHandleToChat(User user){

        if (chatPopView.getVisibility() == View.GONE) {
            chatPopView.showanimation();
            viewDim.setVisibility(View.VISIBLE);
        }
        radioButton1.setChecked(true);
        mListView.setVisibility(View.GONE);
        hornListView.setVisibility(View.GONE);
        systemListView.setVisibility(View.GONE);
        landListView.setVisibility(View.GONE);
        mPrivateListView.setVisibility(View.VISIBLE);
        User chatAudience = new User();
        chatAudience.setUserId(user.getUserId());
        chatAudience.setNickname(user.getNickname());
        setPrivateChatList(chatAudience);
    }

    private void showExpress(Intent intent){
        int userId = intent.getIntExtra("userId", 0);
        String nickname = intent.getStringExtra("nickname");
        User user = new User();
        user.setUserId(String.valueOf(userId));
        user.setNickname(nickname);
        showPopupWindow(viewDim, user);
    }


    //activity之间通信
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // nothing to handle for request 1
        } else if (requestCode == 23) {
            if (data != null) {
                insertImagesSync(data);
            }
        } else if (resultCode == 30) {     //表情窗口
            String emoji_desc = (String) data.getExtras().get("message");
            sendChatMessage(emoji_desc);
            faceRelativeLayout.hideFaceView();
            if (radioButton2.isChecked() && (user.getCurrentTask() == 1012 || YunshangUtil.taskSet.contains(1012))) {
                setFinishTask(1012);
            } else if (radioButton1.isChecked() && (user.getCurrentTask() == 1009 || YunshangUtil.taskSet.contains(1009))) {
                setFinishTask(1009);
            }
        } else if (resultCode == 31) {
            String zhaopinSearch = (String) data.getExtras().get("message");
            numText.setText(zhaopinSearch);
        } else if (resultCode == 32) {
            String zhuzhaiSearch = (String) data.getExtras().get("message");
            editBlacker.setText(zhuzhaiSearch);
        }else if (resultCode == 35) {
            String search = (String) data.getExtras().get("message");
            mEditTextContent.setText(search);
        }else if (requestCode == 111) {
            String path = parseUri(data);
            UnityPlayer.UnitySendMessage("BaseData","takePhoto",path);
        }else if(requestCode==112){
            if (guideMapList != null && guideMapList.size() > 0 || guideSize > 1) {
                if (guideMapList != null && guideMapList.size() > 0) {
                    guideMapList.remove(0);
                }
                guideHandler();
            }
        }
    }


    public String parseUri(Intent intent){
        String uriStr = null;
        Uri uri = intent.getData();
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);// 根据Uri从数据库中找
        if (cursor == null) {//如果cursor是null的话，不会尝试调用moveToFirst()
            uriStr = uri.getPath();
        } else {
            cursor.moveToFirst();//注意，要先偏移至第一个
            uriStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//根据列名称得到对应的值
            cursor.close();
        }
        return uriStr;
    }


    private void insertImagesSync(final Intent data) {
        insertDialog.show();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> header = new HashMap<>();
                header.put("Token", BaseLoginUtil.readToken(PublicSceneActivity.this));

                List<Uri> list = Matisse.obtainResult(data);
                List<File> compressFiles = new ArrayList<>();
                for (Uri uri : list) {
                    String realPathFromUri = SDCardUtil.getFilePathFromUri(PublicSceneActivity.this, uri);
                    try {
                        double sizeKB = FileUtil.getFileSize(new File(realPathFromUri)) / 1048576.0d;
                        if (sizeKB > 2) {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(55)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));

                        } else if (sizeKB > 1 && sizeKB <= 2) {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(80)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));
                        } else {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(95)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
                requestFragment.httpRequest(header, compressFiles, "http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    private void searchUser(String content) {
        if (content.equals("")) {
            Utils.showShortToast(context, context.getResources().getString(com.fenroza.yunshang.mobile.R.string.send_content_empty_err));
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("Token", BaseLoginUtil.readToken(this));
        header.put("user_id", content);
        requestFragment.httpRequest(header, null, "http://203.0.113.10:9301/invoke/user/search_user");
    }

}
