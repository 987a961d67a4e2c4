/*
 * Acts as a full-screen text input overlay for either a Unity scene or an Android caller, chosen
 * by the gameObject extra. For a Unity caller, every edit and the final text go to UnityPlayer
 * through SendData. When gameObject is "android", the text is returned with setResult, using a
 * code picked by inputField, and a photo button is shown. The photo path runs callGallery, the
 * permission checks, the Matisse picker, onActivityResult, a background compress-and-upload, and
 * then changeView or exception, which append a photo tag or report failure. A press outside the
 * bottom bar ends the screen with the current text.
 */
package com.fenroza.yunshang.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.MyGlideEngine;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.SDCardUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityKeyboardActivity extends Activity implements MyInterface.NetRequestIterface {
    /**
     * Limit used only once the text holds a "[/" tag; plain text is capped at 100 in
     * afterTextChanged. A positive length extra replaces this value, but only for non-android
     * callers.
     */
    private int                      inputLength     = 250;
    private EditText textArea;//输入框
    private LinearLayout             bottom_layout;//导航栏
    private NetRequest               requestFragment;
    /**
     * Request code for the Matisse picker; onActivityResult starts an upload only for this code.
     */
    private static final int REQUEST_CODE_CHOOSE     = 23;
    private ProgressDialog           insertDialog;
    /**
     * Orientation passed to callGallery and later given to the picker's restrictOrientation.
     */
    private int                      direct;
    //请求权限
    private final        String[]    PERMISSIONS     = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public final int REQUEST_CODE_CAMERA      = 0x01;

    /**
     * Passed to every permission request made here and matched in onRequestPermissionsResult.
     */
    public final int REQUEST_CODE_PERMISSIONS = 0x02;

    public final int REQUEST_CODE_AUDIO       = 0x03;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取资源
        Resources res = getResources();
        final String package_name = this.getPackageName();
        // The layout and view ids are looked up by name under the running package rather than
        // through R constants; getIdentifier yields 0 for a name it cannot find.
        int view = res.getIdentifier("activity_unity_keyboard", "layout", package_name);

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(view);// 必须在getWindow()之后
        // This activity is passed in as the listener, so upload outcomes arrive at changeView or
        // exception.
        requestFragment = new NetRequest(this, this);//上传图片用
        //调用方的gameObject
        String gameObject = null;
        //输入框标识
        String inputField = null;
        //要通知返回的键盘类型
        String dataType   = null;
        //默认的信息内容
        String textInfo   = "";

        //获取传递过来的数据
        Bundle bData = getIntent().getExtras();
        // gameObject "android" selects the Android-result mode; any other value selects the Unity
        // mode.
        gameObject = bData.getString("gameObject");
        inputField = bData.getString("inputField");
        dataType   = bData.getString("dataType");
        textInfo   = bData.getString("textInfo", "");
        //获取自定键盘中输入框与按钮
        textArea                = (EditText) findViewById(res.getIdentifier("textArea", "id", package_name));
        bottom_layout = (LinearLayout) findViewById(res.getIdentifier("bottom_layout", "id", package_name));
        TextView send_btn = (TextView) findViewById(res.getIdentifier("content_send", "id", package_name));
        TextView photo_btn= (TextView) findViewById(res.getIdentifier("me_photo", "id", package_name));

        //添加动态的文字最大长度
        if (gameObject.equals("android")) {
            photo_btn.setVisibility(View.VISIBLE);
        } else {
            photo_btn.setVisibility(View.GONE);
            // A length of 0 or less, or a missing extra, keeps the default of 250.
            int len = bData.getInt("length", 0);
            if (len > 0) inputLength = len;
        }
        textArea.setFilters(new InputFilter[]{YunshangUtil.inputFilter});


        // The originals are reassigned above, so the anonymous listeners need these final copies.
        final String finalGameObject = gameObject;
        final String finalInputField = inputField;
        //发送按钮事件
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In Android mode, inputField public, admin_add, black_add and express_gold map to
                // result codes 30 to 33; any other inputField sets no result, so the caller gets
                // the default cancelled result. Unity mode sends the trimmed text instead. Both
                // modes close the screen.
                if (finalGameObject.equals("android")) {
                    Intent intent = new Intent();
                    intent.putExtra("message", textArea.getText().toString().trim());
                    if (finalInputField.equals("public")) {
                        setResult(30, intent);
                    } else if (finalInputField.equals("admin_add")) {
                        setResult(31, intent);
                    } else if (finalInputField.equals("black_add")) {
                        setResult(32, intent);
                    } else if (finalInputField.equals("express_gold")) {
                        setResult(33, intent);
                    }

                } else {
                    SendData(finalGameObject, finalInputField, textArea.getText().toString().trim());
                }
                finish();
            }
        });

        //插图片按钮事件
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UNSPECIFIED leaves the picker free to follow any orientation.
                callGallery(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        });


        // The text is set before the watcher is attached, so the initial text is neither sent to
        // Unity nor cut to length.
        textArea.setText(textInfo);
        textArea.setFocusableInTouchMode(true);
        textArea.setFocusable(true);

        //判断键盘是否为数字
        if ("int".equals(dataType)) {
            textArea.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        //当有字符串输入的时候会执行这个函数
        final String finalGameObject1 = gameObject;
        final String finalInputField1 = inputField;
        TextWatcher textWatcher = new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Unity callers receive every intermediate, untrimmed state of the text, not just
                // the final one.
                if (!finalGameObject1.equals("android")) {
                    SendData(finalGameObject, finalInputField1, s.toString());
                }
                temp = StringUtil.appendUUBText(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                //动态调整文字长度
                String editable = s.toString();
                selectionStart = textArea.getSelectionStart();
                selectionEnd = textArea.getSelectionEnd();
                // Text that holds a "[/" tag is limited to inputLength; plain text is limited to
                // 100.
                if (editable.contains("[/")) {
                    int cnt = editable.length();
                    //判断当长度大于给定的长度时截取所需要的长度.
                    // a photo tag the screen appends itself leaves the cursor at 0, with nothing typed to take back
                    if (cnt > inputLength && selectionStart > 0) {
                        // Removes the characters from just before the cursor to the selection end,
                        // so a selected range goes too. Each change here re-runs this watcher,
                        // which stops once the length is back within the limit, and the cursor is
                        // put back at the saved end.
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        textArea.setText(s);
                        textArea.setSelection(tempSelection);  //恢复光标位置
                    }
                } else {
                    int cnt = editable.length();
                    //判断当长度大于给定的长度时截取所需要的长度.
                    if (cnt > 100) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionEnd;
                        textArea.setText(s);
                        textArea.setSelection(tempSelection);  //恢复光标位置
                    }
                }
            }
        };
        textArea.addTextChangedListener(textWatcher);
        //监听软键盘的完成按钮
        textArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only Done, returns or sends the text exactly as the send
                // button does and closes the screen; returning true consumes the action.
                if (finalGameObject1.equals("android")) {
                    Intent intent = new Intent();
                    intent.putExtra("message", textArea.getText().toString().trim());
                    if (finalInputField1.equals("public")) {
                        setResult(30, intent);
                    } else if (finalInputField1.equals("admin_add")) {
                        setResult(31, intent);
                    } else if (finalInputField1.equals("black_add")) {
                        setResult(32, intent);
                    } else if (finalInputField1.equals("express_gold")) {
                        setResult(33, intent);
                    }
                } else {
                    SendData(finalGameObject, finalInputField1, textArea.getText().toString().trim());
                }
                finish();
                return true;
            }
        });
        //弹出键盘
        showKeyBoard(textArea);
        // Built here but shown only while an upload runs; outside taps cannot close it.
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage(getString(R.string.insert_photo_ing));
        insertDialog.setCanceledOnTouchOutside(false);
    }




    /**
     * Packs gameObject, inputField and textInfo into one JSON object and delivers it to the Unity
     * object BaseData, method OnCustomInputAction. A JSONException is only printed, so the message
     * may then lack the later keys.
     */
    void SendData(String gameObject, String inputField, String textInfo) {
        JSONObject retValue = new JSONObject();

        try {
            retValue.put("gameObject", gameObject);
            retValue.put("inputField", inputField);
            retValue.put("textInfo", textInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("BaseData", "OnCustomInputAction", retValue.toString());
    }

    /**
     * 获取焦点，显示键盘
     *
     * @param editText
     */
    private void showKeyBoard(EditText editText) {
        // Focus comes first because showSoftInput acts on the view that currently holds input
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 触摸到底部输入栏之外的区域时关闭键盘页面。
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, using raw screen coordinates that match the on-screen
        // position used by touchEventInView. For example, with bottom_layout at screen y 1500 and
        // height 200, a press at y 1400 closes the screen, while one at y 1600 keeps it. The event
        // still goes to super either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 拿到当前界面获取焦点的控件
            int mx = (int) ev.getRawX();
            int my = (int) ev.getRawY();
            View v = this.getCurrentFocus();
            if (!touchEventInView(bottom_layout, mx, my)) {
                hideKeyboard(v.getWindowToken());
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是不是点击了EditText之外的区域的隐藏键盘(另一种思路)
     *
     * @param v
     * @param event
     * @return
     */

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only for an EditText and a point outside its window-relative bounds; the
        // comparisons are strict, so a point exactly on an edge counts as outside. A null or
        // non-EditText view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    //验证坐标是否在控件指定区域内
    private boolean touchEventInView(View v, float xGet, float yGet) {
        // With no view, every press counts as outside the bar.
        if (v == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        //获取控件当前的位置
        v.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        // Uses the measured size and inclusive bounds, so a press exactly on an edge counts as
        // inside.
        int bottom = top + v.getMeasuredHeight();
        int right = left + v.getMeasuredWidth();

        if (yGet >= top && yGet <= bottom && xGet >= left && xGet <= right) {
            return true;
        }
        return false;
    }

    //返回输入内容并关闭键盘页面
    private void hideKeyboard(IBinder token) {
        // Closes with result 0x23 (35) and the trimmed text, a code distinct from the 30 to 33 of
        // the send path; with a null token nothing happens and the screen stays open.
        if (token != null) {
            Intent intent   = new Intent();
            intent.putExtra("message", textArea.getText().toString().trim());
            setResult(0x23,intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; the camera code does nothing,
        // and only REQUEST_CODE_CHOOSE leads to an upload.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                break;
            case REQUEST_CODE_CHOOSE:
                insertImagesSync(data);
                break;
            default:
                break;
        }
    }

    private void insertImagesSync(final Intent data) {
        // The dialog is shown on the calling thread, while the compression and the upload call run
        // on a new thread; changeView or exception dismisses it.
        insertDialog.show();
        new Thread(){
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The stored login token goes with the upload as the Token entry.
                map.put("Token",BaseLoginUtil.readToken(UnityKeyboardActivity.this));

                List<Uri> mSelected = Matisse.obtainResult(data);
                List<File> compressFiles = new ArrayList<>();
                for (Uri uri : mSelected){
                    String path = SDCardUtil.getFilePathFromUri(UnityKeyboardActivity.this, uri);
                    try{
                        // Each picked image is scaled to fit 640 by 480 and saved as WEBP at
                        // quality 75; if compression throws, the original file is uploaded
                        // instead.
                        File newFile = new Compressor(UnityKeyboardActivity.this)
                                .setMaxWidth(640)
                                .setMaxHeight(480)
                                .setQuality(75)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .compressToFile(new File(path));
                        compressFiles.add(newFile);
                    }catch (IOException e){
                        e.printStackTrace();
                        compressFiles.add(new File(path));
                    }
                }

                // All picked files go in a single request to the fixed upload address.
                requestFragment.httpRequest(map, compressFiles,"http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    @Override
    public void changeView(String result, String operaName) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("filename")){
                String filename = jsonObject.getString("filename");
                // The last four characters are dropped and the text after the last slash becomes
                // the id; "img/pic/abc.jpg" gives "img/pic/abc" and id "abc", and both fill the
                // photo_location string. A response without filename still shows the success
                // toast, while any exception, including unparsable JSON, dismisses the dialog and
                // shows the failure toast.
                filename = filename.substring(0,filename.length() - 4);
                String id = filename.substring(filename.lastIndexOf("/") + 1);
                filename = String.format(getResources().getString(R.string.photo_location), filename, id);

                // setText replaces the whole text, so the watcher runs again and the cursor moves
                // to position 0, the case the tag-length check lets through.
                textArea.setText(textArea.getText().toString() + filename);
            }
            if (null != insertDialog && insertDialog.isShowing()) {
                insertDialog.dismiss();
            }
            Utils.showShortToast(this,getString(R.string.insert_photo_success));
        } catch (Exception e) {
            if (null != insertDialog && insertDialog.isShowing()) {
                insertDialog.dismiss();
            }
            Utils.showShortToast(this,getString(R.string.insert_photo_fail));
        }
    }

    @Override
    public void exception(Exception e, String operaName) {
        if (null != insertDialog && insertDialog.isShowing()) {
            insertDialog.dismiss();
        }
        Utils.showShortToast(this,getString(R.string.insert_photo_fail));
    }

    /**
     * Strips every tagged block from a copy of str. Each match of StringUtil.getCodeReg() is an
     * opening tag: its characters 1 to 2 are the tag name, and its characters from index 4 up to
     * the last one are the id. The block content runs from the first "]" after the previous block
     * up to the closing "[/name]". Returns "" when that closing tag is absent or comes before the
     * content start.
     */
    public String appendUUBText(String str) {
        //唯一标识码
        String code = StringUtil.getCodeReg();
        String str2 = new String(str);
        String temp = "";
        Matcher matcher = Pattern.compile(code).matcher(str);
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            temp = matcher.group();
            list.add(temp);
        }
        List<Map<String, String>> listUUB = new ArrayList<>();

        int temp_index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (null == matcher) {
                return "";
            }
            //唯一标识码
            String code_1 = list.get(i);
            String uub    = code_1.substring(1, 3);
            String size   = code_1.substring(4, code_1.length() - 1);
            String uub_1  = "[/" + uub + "]";
            //定义截取的起始位置
            int begin = str.indexOf("]", temp_index) + 1;
            int end   = str.indexOf(uub_1, temp_index);
            if (end < begin) {
                return "";
            }
            String code_temp = uub.toLowerCase();
            String temp_str  = str.substring(begin, end);
            Map<String, String> map = new HashMap<>();
            map.put("id", size);
            map.put("tempStr", temp_str);
            map.put("code", code_temp);
            listUUB.add(map);
            code_1 += temp_str + uub_1;
            // String.replace removes every identical block, not only this occurrence.
            str2 = str2.replace(code_1, "");
            temp_index = end + uub_1.length();
        }
        return str2;
    }

    public void callGallery(int direct){
        // The orientation is stored because the picker opens later, possibly only after the
        // permission callbacks.
        this.direct = direct;
        requestMorePermissions();
    }

    public void callGalleryForNormal(){
        // Opens a single-pick picker for JPEG, PNG and GIF with camera capture through the given
        // file-provider authority; its result returns under REQUEST_CODE_CHOOSE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.qb_px_216))
                .restrictOrientation(direct)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.fenroza.yunshang.mobile.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void requestMorePermissions() {
        // If all permissions are granted, the picker opens; after an earlier denial, an
        // explanation dialog comes first; in the remaining case, the permissions are requested
        // directly.
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                callGalleryForNormal();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                showCameraDialog(permission);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(UnityKeyboardActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    private void showCameraDialog(final String[] permission) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTxtTip("申请权限");
        String message = "我们需要您开启存储、相机权限，以正常使用拍照及保存图片！";
        builder.setMessage(message);
        // The button set as positive carries the cancel label and only closes the dialog; the
        // negative one, labelled ok, closes it and requests the permissions.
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
                PermissionUtils.requestMorePermissions(UnityKeyboardActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's permission code is handled here: a grant opens the picker, a plain
        // denial does nothing, and a permanent denial offers the app settings dialog.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    callGalleryForNormal();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // 已拒绝且不再询问，引导到设置页
                    BaseActivity.showToAppSettingDialog(UnityKeyboardActivity.this);
                }
            });
        }
    }
}
