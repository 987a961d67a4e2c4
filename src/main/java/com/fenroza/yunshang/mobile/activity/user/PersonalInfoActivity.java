/*
 * Lets the signed-in user view and edit a profile screen. It fills text views from the cached
 * User, opens dialogs or InfoUpdateActivity and BindMobileActivity for edits, and changes the
 * avatar by picking an image, cropping it and uploading it. Edits go to the server through
 * updateUserINfo on a worker thread, which reads every displayed field; the reply returns to the
 * main thread through the handler, which dismisses open dialogs on success and reloads the cached
 * user. Avatar upload also crosses threads: a worker compresses the cropped file into the shared
 * files list and posts a message, and the handler then starts the HTTP request, whose replies
 * arrive in changeView keyed by URL. Leaving through the title button or the back key saves once
 * more and returns result code 26 carrying needRefresh.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zhihu.matisse.Matisse;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.widget.DateTimeSelectorDialogBuilder;
import com.fenroza.yunshang.mobile.widget.LocationSelectorDialogBuilder;
import com.fenroza.yunshang.mobile.widget.TextDialogBuilder;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the request helper's callbacks (changeView, exception) and the save callbacks of the
 * three edit dialogs, so every result comes back to this activity.
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, MyInterface.NetRequestIterface, DateTimeSelectorDialogBuilder.OnSaveListener, LocationSelectorDialogBuilder.OnSaveLocationLister, TextDialogBuilder.OnSaveTextLister {
    private RelativeLayout birthdayLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout signatureLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout remarkLayout;
    private RelativeLayout bindMobileLayout;
    private TextView birthdayText;

    private TextView etSignature;
    private TextView etConstellation;
    private TextView nickText;
    private TextView idText;
    private TextView sexText;
    private TextView et_activity;
    private TextView et_phone;
    private TextView levelText;
    private TextView locationText;
    private TextView et_introduction;
    private TextView et_remark;

    /**
     * Request code for the system crop activity started by gotoCrop; it is matched only in
     * onActivityResult.
     */
    private final static int PHOTO_REQUEST_CUT = 7;// 裁切图片
    /**
     * Handler message codes: SAVE_PHOTO_IMAGE carries upload parameters from the compress thread,
     * and UPDATE_USER_INFO carries the server reply from updateUserINfo.
     */
    private final static int SAVE_PHOTO_IMAGE = 6;
    private final static int UPDATE_USER_INFO = 8;
    private ImageView my_photo_image;
    /**
     * Crop output file, created in gotoCrop. onActivityResult previews it and uploadUserPhotoNew
     * compresses it, so it must be set before a PHOTO_REQUEST_CUT result arrives.
     */
    private File mImagePath;
    /**
     * Created on first use in onClick and reused after that; the handler dismisses whichever of
     * them exist.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;         //生日、星座
    private LocationSelectorDialogBuilder locationBuilder;        //地点
    private TextDialogBuilder textBuilder;        //文本
    private RelativeLayout uploading_photo_progress;
    private User user;
    /**
     * Last reply map from UserBaseInfoService.updateUserInfo, written on the worker thread and
     * handed to the handler in msg.obj.
     */
    private Map<String, Object> userMap;
    /**
     * Sent back as the needRefresh extra. It stays 0 until the avatar upload reply reaches
     * changeView, then becomes 1.
     */
    protected int needRefresh = 0;
    /**
     * Upload attachments: cleared and filled by the compress thread, then passed to httpRequest by
     * the handler on the main thread.
     */
    private List<File> files = new ArrayList<File>();

    /**
     * Runs on the thread that created the activity, so the UI work from both worker threads is
     * done here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_USER_INFO:
                    // errNo is read as text, so a missing key gives "null" and counts as failure.
                    // On failure the dialogs stay open, but the cached user is reloaded either
                    // way.
                    String result = String.valueOf(((Map<String, Object>) msg.obj).get("errNo"));
                    if ("1".equals(result)) {
                        if (null != dialogBuilder) {
                            dialogBuilder.dismiss();
                        }

                        if (null != locationBuilder) {
                            locationBuilder.dismiss();
                        }

                        if (null != textBuilder) {
                            textBuilder.dismiss();
                        }
                    }
                    refreshUserData();
                    break;

                case SAVE_PHOTO_IMAGE:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;

                    // Adds the format key, then hands the params and the compressed file to the
                    // request helper; the reply comes back in changeView or exception.
                    map.put("types", "png");
                    requestFragment.httpRequest(map, files, "http://203.0.113.10:9301/invoke/upload/save_personal_avatar");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the application to update its user, then reloads the user field from storage. The text
     * views keep what the edits wrote and are not rebound here.
     */
    private void refreshUserData() {
        mApp.updateUser();
        user = BaseLoginUtil.readUser(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // spinner must run before initView: setData, reached from initView, writes et_introduction
        // and et_remark, and spinner is what looks them up.
        spinner();

        initView();
    }

    private void spinner() {
        uploading_photo_progress = (RelativeLayout) findViewById(R.id.uploading_photo_progress);
        my_photo_image = (ImageView) findViewById(R.id.my_photo_image);
        et_introduction = (TextView) findViewById(R.id.text_introduce);
        et_remark = (TextView) findViewById(R.id.text_remark);
    }

    private void initView() {
        setTitleName(getString(R.string.TxtAccountInfo));
        birthdayText = (TextView) findViewById(R.id.et_brithday);
        etSignature = (TextView) findViewById(R.id.et_signature);
        etConstellation = (TextView) findViewById(R.id.et_constellation);
        nickText = (TextView) findViewById(R.id.et_nickname);
        idText = (TextView) findViewById(R.id.et_id);
        levelText = (TextView) findViewById(R.id.et_level);
        sexText = (TextView) findViewById(R.id.et_sex);
        et_activity = (TextView) findViewById(R.id.et_activity);
        et_phone = (TextView) findViewById(R.id.et_phone);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_layout);
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);
        locationText = (TextView) findViewById(R.id.et_location);
        signatureLayout = (RelativeLayout) findViewById(R.id.signature_layout);
        introduceLayout = (RelativeLayout) findViewById(R.id.introduce_layout);
        remarkLayout = (RelativeLayout) findViewById(R.id.remark_layout);
        bindMobileLayout = (RelativeLayout) findViewById(R.id.bind_mobile_layout);

        birthdayLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        bindMobileLayout.setOnClickListener(this);

        // nativeMethod loads user first because the avatar line below reads it. The token is read
        // before getBindMobile, which sends it.
        nativeMethod();
        token = BaseLoginUtil.readToken(this);
        CommonUtils.getUtilInstance().displayCircleImage(this, user.getAvatar(), my_photo_image, "photo", true);
        getBindMobile();
    }

    /**
     * 原生方法
     */
    private void nativeMethod() {
        //个人设置页面
        if (null == user) {
            user = BaseLoginUtil.readUser(this);
        }
        setData();
    }

    /**
     * 赋值
     */
    private void setData() {
        if (null != user) {
            nickText.setText(user.getNickname());
            idText.setText(user.getUserId());
            levelText.setText(String.valueOf(user.getLevel()));
            et_activity.setText(String.valueOf(user.getActivity_value()));

            // A sex of 0 shows female; any other value shows male.
            if (Integer.valueOf(user.getSex()) == 0) {
                sexText.setText(R.string.female);
            } else {
                sexText.setText(R.string.male);
            }

            // Null fields leave the layout's default text in place. Location is shown only when
            // both province and city are present, as "province city".
            if (null != user.getSign()) {
                etSignature.setText(user.getSign());
            }

            if (null != user.getBirth()) {
                birthdayText.setText(user.getBirth());
            }

            if (null != user.getConstellation()) {
                etConstellation.setText(user.getConstellation());
            }

            if (null != user.getFrom_p() && null != user.getFrom_c()) {
                locationText.setText(user.getFrom_p() + " " + user.getFrom_c());
            }

            et_introduction.setText(user.getIntroduction());
            et_remark.setText(user.getRemarks());
        }
    }

    /**
     * 上传用户头像
     */
    public void uploadUserPhotoNew() {
        // The progress overlay stays visible until changeView or exception hides it.
        uploading_photo_progress.setVisibility(View.VISIBLE);

        new Thread() {
            @Override
            public void run() {

                Map<String, Object> maps = new HashMap<String, Object>();

                // files is reused between uploads, so it is emptied first to send only this image.
                files.clear();
                maps.put("Token", token);
                maps.put("imgType", "png");
                maps.put("types", "png");

                // If compression throws, the cropped file is sent uncompressed instead.
                try {
                    files.add(new Compressor(PersonalInfoActivity.this).compressToFile(mImagePath));
                } catch (IOException e) {
                    e.printStackTrace();
                    files.add(mImagePath);
                }

                // The request is posted back to the handler rather than started on this thread.
                Message msg = handler.obtainMessage();
                msg.obj = maps;
                msg.what = SAVE_PHOTO_IMAGE;
                handler.sendMessage(msg);

            }
        }.start();
    }

    public void showEditPhotoLayout(View v) {
        callGallery(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        //相册多选
        if (resultCode == RESULT_OK && null != imageReturnIntent && requestCode == REQUEST_CODE_CHOOSE) {
            // Each selected Uri goes to gotoCrop at 200 px. Every call replaces mImagePath, which
            // the crop-result branch below reads.
            List<Uri> uris = Matisse.obtainResult(imageReturnIntent);
            for (Uri uri : uris) {
                gotoCrop(uri, 200);
            }
        }

        // The crop wrote its output to mImagePath, so the preview loads from that path before the
        // upload starts.
        if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            ContentUtil.loadAvatar(my_photo_image, mImagePath.getAbsolutePath());
            uploadUserPhotoNew();
        }

        // These branches test resultCode, not requestCode: 31 is introduction, 32 remark, 29 phone
        // and 30 signature, the same numbers onClick uses as request codes. None of them calls
        // updateUserINfo, so the new text reaches the server only when a later save runs, such as
        // on leaving.
        if (resultCode == 31) {
            String info = (String) imageReturnIntent.getExtras().get("info");
            et_introduction.setText(info);
        } else if (resultCode == 32) {
            String info = (String) imageReturnIntent.getExtras().get("info");
            et_remark.setText(info);
        } else if (resultCode == 29) {
            String phone = (String) imageReturnIntent.getExtras().get("phone");
            et_phone.setText(phone);
        } else if (resultCode == 30) {
            String info = (String) imageReturnIntent.getExtras().get("info");
            etSignature.setText(info);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sign", info);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // UnitySendMessage calls updateUserInfo on the BaseData game object with the JSON
            // text, for example {"sign":"hi"}.
            UnityPlayer.UnitySendMessage("BaseData", "updateUserInfo", jsonObject.toString());
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    /**
     * 裁切图片
     *
     * @param uri 显示的图片路径
     */
    private void gotoCrop(Uri uri, int inSize) {

        // A new output file is made each time; if createImageFile returns null, the crop is not
        // started.
        mImagePath = ImageUtil.createImageFile(this, true);

        if (mImagePath != null) {
            // Asks the system crop action for a square 1:1 crop scaled to inSize by inSize pixels,
            // written to an output Uri instead of returned as data.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", inSize);
            intent.putExtra("outputY", inSize);
            intent.putExtra("scale ", true);
            intent.putExtra("return-data", false);

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.setDataAndType(uri, "image/*");

            // From Android 11 (API 30) the output goes to the Uri held in ImageUtil.uri; older
            // versions get a file Uri for mImagePath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.putExtra("output", ImageUtil.uri);
            } else {
                intent.putExtra("output", Uri.fromFile(mImagePath));
            }

            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_layout:
                // The dialog is built once and reused, with this activity registered as its save
                // listener.
                if (null == dialogBuilder) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(PersonalInfoActivity.this);
                    dialogBuilder.setOnSaveListener(this);
                }

                dialogBuilder.show();
                break;

            case R.id.location_layout:
                if (null == locationBuilder) {
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(PersonalInfoActivity.this);
                    locationBuilder.setOnSaveLocationLister(this);
                }

                locationBuilder.show();
                break;

            case R.id.introduce_layout:
                // Launches only when ActivityManagerUtils finds no InfoUpdateActivity. The current
                // text goes along as info, and type picks the field to edit.
                if (null == ActivityManagerUtils.getActivity(InfoUpdateActivity.class)) {
                    Intent introduceIntent = new Intent(PersonalInfoActivity.this, InfoUpdateActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "introduce");
                    bundle1.putString("info", et_introduction.getText().toString());
                    introduceIntent.putExtras(bundle1);
                    startActivityForResult(introduceIntent, 31);
                }
                break;

            case R.id.remark_layout:
                if (null == ActivityManagerUtils.getActivity(InfoUpdateActivity.class)) {
                    Intent remarkIntent = new Intent(PersonalInfoActivity.this, InfoUpdateActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "remark");
                    bundle2.putString("info", et_remark.getText().toString());
                    remarkIntent.putExtras(bundle2);
                    startActivityForResult(remarkIntent, 32);
                }
                break;

            case R.id.signature_layout:
                if (null == ActivityManagerUtils.getActivity(InfoUpdateActivity.class)) {
                    Intent signatureIntent = new Intent(PersonalInfoActivity.this, InfoUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "sign");
                    bundle.putString("info", etSignature.getText().toString());
                    signatureIntent.putExtras(bundle);
                    startActivityForResult(signatureIntent, 30);
                }
                break;

            case R.id.bind_mobile_layout:
                if (null == ActivityManagerUtils.getActivity(BindMobileActivity.class)) {
                    Intent bindIntent = new Intent(PersonalInfoActivity.this, BindMobileActivity.class);
                    startActivityForResult(bindIntent, 29);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void changeView(String result, String strurl) {
        // The two requests are told apart by their URL.
        if (strurl.equals("http://203.0.113.10:9301/invoke/upload/save_personal_avatar")) {
            uploading_photo_progress.setVisibility(View.GONE);
            // Records that the avatar changed, so the caller learns it through the needRefresh
            // extra.
            needRefresh = 1;
        } else if (strurl.equals("http://203.0.113.10:9301/invoke/login/get_bind_mobile")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String phone = jsonObject.getString("phone");

                // type 0 hides the bind row; any other type shows it with the returned phone. A
                // missing key throws JSONException, and the row keeps its current state.
                if (jsonObject.getInt("type") == 0) {
                    bindMobileLayout.setVisibility(View.GONE);
                } else {
                    bindMobileLayout.setVisibility(View.VISIBLE);
                    et_phone.setText(phone);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exception(Exception e, String method) {
        // Hides the upload overlay for any failed request, including the bind-mobile query.
        uploading_photo_progress.setVisibility(View.GONE);
    }

    @Override
    public void onSaveSelectedDate(String datetime) {
        birthdayText.setText(datetime);
        // The constellation is derived from the picked date, then both are sent with the rest of
        // the profile.
        etConstellation.setText(DateUtil.getConstellation(DateUtil.str2Date(datetime)));

        try {
            updateUserINfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveLocation(String province, String city, String district) {
        // "province city", the form onCreate shows and updateUserINfo splits at the space.
        locationText.setText(province + " " + city);

        try {
            updateUserINfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveText(String text) {
        String message = text;
        // A literal "null" string is treated as empty before it is shown, saved and sent to Unity.
        if ("null".equals(text)) {
            message = "";
        }

        etSignature.setText(message);

        try {
            // updateUserINfo only starts a thread, so the Unity message goes out without waiting
            // for the server.
            updateUserINfo();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sign", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UnityPlayer.UnitySendMessage("BaseData", "updateUserInfo", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存用户信息
    private void updateUserINfo() {
        // Reads every displayed field, so each save sends the full profile, not just the value
        // that changed.
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sign", etSignature.getText().toString().trim());
                    String addressStr = locationText.getText().toString();
                    String from_p = null;
                    String from_c = null;

                    // Splits at the first space: "Guangdong Shenzhen" gives from_p "Guangdong" and
                    // from_c "Shenzhen", and "A B C" gives "A" and "B C". Empty text sends both as
                    // null. Text with no space makes substring(0, -1) throw, and the outer catch
                    // ends the thread with nothing sent.
                    if (!"".equals(addressStr)) {
                        from_p = addressStr.substring(0, addressStr.indexOf(" "));
                        from_c = addressStr.substring(addressStr.indexOf(" ") + 1);
                    }

                    params.put("from_p", from_p);                     //籍贯区域
                    params.put("from_c", from_c);                     //籍贯城市


                    params.put("birthday", birthdayText.getText().toString());          //出生年月日
                    params.put("constellation", etConstellation.getText().toString());  //星座
                    params.put("Token", token);
                    params.put("remarks", et_remark.getText().toString());
                    params.put("introduction", et_introduction.getText().toString());
                    params.put("blood_type", "O");                   //血型

                    // The call returns the reply map directly, which is why this method runs off
                    // the main thread; the reply then goes to the handler.
                    userMap = UserBaseInfoService.updateUserInfo(params);

                    Message msg = handler.obtainMessage();
                    msg.obj = PersonalInfoActivity.this.userMap;
                    msg.what = UPDATE_USER_INFO;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Asks the server for the bound phone; the reply is handled in changeView.
     */
    public void getBindMobile() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/login/get_bind_mobile");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the title button's action: leaving saves the profile and returns result code 26
     * with needRefresh before finishing.
     */
    @Override
    public void back() {
        ImageButton title_left = (ImageButton) findViewById(R.id.title_left);
        if (title_left != null) {
            title_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUserINfo();
                    Intent intent = new Intent();
                    intent.putExtra("needRefresh", needRefresh);
                    PersonalInfoActivity.this.setResult(26, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same save and sets the same result as the title button;
        // super.onKeyDown then does the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateUserINfo();

            Intent intent = new Intent();
            intent.putExtra("needRefresh", needRefresh);
            // needRefresh is read at this moment, so an avatar upload still in flight leaves it at
            // 0.
            setResult(26, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_info;
    }
}
