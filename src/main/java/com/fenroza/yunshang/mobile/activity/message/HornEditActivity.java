/*
 * Screen for composing and sending a horn message, with a text box capped at 36 counted
 * characters, a duration spinner, an amount field and a photo picker. Picking a photo opens
 * Matisse. The result is compressed on a background thread and uploaded through NetRequest, and
 * this activity, as the request's callback, appends a photo reference built from the server's
 * returned filename to the text. The send button passes the text, amount and chosen duration to
 * HornService on an AsyncTask and closes the screen on success. The field second is written by the
 * spinner listener and read by that send task.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.HornService;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.MyGlideEngine;
import com.fenroza.yunshang.mobile.utils.SDCardUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.NumEditText;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑发布页面：调用图库、拍照上传
 */
public class HornEditActivity extends Activity implements View.OnClickListener, MyInterface.NetRequestIterface {
    /**
     * Request code passed to Matisse.forResult and matched in onActivityResult to recognise the
     * picker's reply.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Duration sent with the horn. It starts as "15" to match the spinner's first item and is
     * replaced whenever another item is chosen.
     */
    private String second = "15";
    private ProgressDialog insertDialog;    //插入时的提示框
    private ImageView pic_select;           //选择照片
    private TextView btn_dialog_send;
    private TextView btn_dialog_cancel;
    private NetRequest requestFragment;     //链接
    private EditText et_content;
    private MaterialSpinner spinnerTime;
    private TextView tvLimit;
    private NumEditText numText;

    //输入长度限制-单字数
    private static int inputLength = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_horn);

        // The activity is passed in as the callback, so upload results come back through
        // changeView and exception below.
        requestFragment = new NetRequest(this, this);
        initView();
    }

    private void initView() {
        insertDialog = new ProgressDialog(HornEditActivity.this);
        insertDialog.setMessage(getString(R.string.insert_photo_ing));
        insertDialog.setCanceledOnTouchOutside(false);

        et_content = findViewById(R.id.et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        // YunshangUtil.inputFilter runs on every edit before the watcher sees the new text.
        et_content.setFilters(new InputFilter[]{YunshangUtil.inputFilter});
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept so afterTextChanged can compare its plain length against inputLength. This
                // is a different measure from the halved count shown in the label.
                temp = StringUtil.appendUUBText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String textStr = StringUtil
                        .appendUUBText(s.toString().trim());
                // Empty text also takes the true branch, but setTextInputCount still paints it
                // gray, so red appears only for non-empty text over the limit.
                if (isInputLengthOutOfRange(textStr) || textStr.equals("")) {
                    setTextInputCount(textStr, true);
                } else {
                    setTextInputCount(textStr, false);
                }
                // Read after the label update so the positions reflect the edit just made.
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                // the typed character before the cursor is taken back; a text the screen sets itself
                // (a photo appended) leaves the cursor at 0, with nothing typed to take back
                if (temp.length() > inputLength && selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // Writing the text back calls this watcher again. The cursor is then restored
                    // to the old end position.
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
            }

        });

        tvLimit =  findViewById(R.id.et_limit);

        btn_dialog_send =  findViewById(R.id.btn_dialog_send);
        btn_dialog_send.setOnClickListener(this);
        btn_dialog_cancel =  findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setOnClickListener(this);

        pic_select =  findViewById(R.id.pic_select);
        pic_select.setOnClickListener(this);


        numText = findViewById(R.id.amount);

        MaterialSpinner spinner = findViewById(R.id.spinner);
        // Duration choices. An item reaches the server only through the field second.
        spinner.setItems("15", "30", "50", "100");
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                second = item;
            }
        });
    }

    /**
     * 判断字数是否超过限制
     * @param string 输入内容
     */
    private boolean isInputLengthOutOfRange(String string) {
        // The value from getChineseCount is halved and rounded up. For example, 73 gives
        // ceil(36.5) = 37, which exceeds 36, while 72 gives exactly 36 and stays in range.
        int inputTextCount = (int) Math.ceil((StringUtil.getChineseCount(string) / 2.0));
        if (inputTextCount > inputLength) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置输入框内提示可输入的字数
     */
    private void setTextInputCount(String string, boolean isLengthOutOfRange) {
        int inputTextCount = (int) Math.ceil((StringUtil.getChineseCount(string) / 2.0));
        // Remaining count using the same halved measure. It goes negative once the text is over
        // the limit, e.g. 37 counted gives -1.
        int k = inputLength - inputTextCount;

        tvLimit.setText(" 还可以输入" + k + "字");

        if (isLengthOutOfRange) {
            if (string.equals("")) {
                tvLimit.setTextColor(getResources().getColor(R.color.dark_gray));
            } else {
                tvLimit.setTextColor(getResources().getColor(R.color.red_2));
            }
        } else {
            tvLimit.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    private void closeSoftKeyInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the currently focused view, so some view must hold focus when
        // the photo button is pressed.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void openSoftKeyInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(!imm.isActive()){
            et_content.requestFocus();
            imm.showSoftInputFromInputMethod(this.getCurrentFocus().getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }

    private void callGallery() {
        // At most one JPEG, PNG or GIF can be picked. Camera capture is enabled, and it writes the
        // photo through the named FileProvider authority.
        Matisse.from(HornEditActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.qb_px_216))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.fenroza.yunshang.mobile.fileprovider"))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored, so no dialog is shown and no upload
        // starts.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                case REQUEST_CODE_CHOOSE: {
                    insertImagesSync(data);
                    break;
                }
            }
        }
    }

    private void insertImagesSync(final Intent data) {

        // Shown on the UI thread before the worker starts. changeView or exception dismisses it.
        insertDialog.show();

        new Thread() {
            @Override
            public void run() {
                Map<String, String> backMap = new HashMap<String, String>();
                String token = BaseLoginUtil.readToken(HornEditActivity.this);
                backMap.put("Token", token);

                // With maxSelectable(1) this list holds at most one URI, so the request carries at
                // most one file.
                List<Uri> mSelected = Matisse.obtainResult(data);
                List<File> fileList = new ArrayList<>();
                for (Uri result : mSelected) {
                    String filename = SDCardUtil.getFilePathFromUri(HornEditActivity.this, result);
                    try {
                        // Scales the image to fit 640x480 and re-encodes it as WEBP at quality 75
                        // before upload.
                        File compressedImgFile = new Compressor(HornEditActivity.this)
                                .setMaxWidth(640)
                                .setMaxHeight(480)
                                .setQuality(75)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .compressToFile(new File(filename));

                        fileList.add(compressedImgFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If compression fails, the original file is uploaded in its place, so the
                        // request still carries one file per selected URI.
                        fileList.add(new File(filename));
                    }
                }

                // Runs on the worker thread. The token goes in the map under "Token" next to the
                // file list.
                requestFragment.httpRequest(backMap, fileList, "http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 利用系统调用判断锁屏状态
        if (!CommonUtil.isAppOnBackground(getApplicationContext())) { // APP前台运行
            // Only checked while the app is still in the foreground, meaning the stop came from
            // something other than leaving the app.
            CommonUtil.isLockScreeen(getApplicationContext());
        }
    }

    /**
     * Empty on purpose, so the back key does nothing here. Only the cancel button or a successful
     * send closes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_dialog_send:
                //喇叭
                send_horn(2, et_content.getText().toString(), numText.getNumString());
                break;

            case R.id.btn_dialog_cancel:
                //关闭喇叭输入框
                finish();
                break;

            // The keyboard is hidden before Matisse takes over the window.
            case R.id.pic_select:
                closeSoftKeyInput();
                callGallery();
                break;
        }
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changeView(String result, String filename) {
        // Any parse or formatting error falls into the catch, which reports failure the same way
        // exception() does.
        try {
            JSONObject jsObj = new JSONObject(result);
            if (jsObj.has("filename")) {
                String fileName = jsObj.getString("filename");

                // Drops the last four characters, then takes the part after the last slash. For
                // example, "img/ab12.jpg" becomes "img/ab12", and its showName is "ab12". Both are
                // filled into the photo_location template.
                fileName = fileName.substring(0, fileName.length() - 4);
                String showName = fileName.substring(fileName.lastIndexOf("/") + 1);
                String appendString = String.format(getResources().getString(R.string.photo_location), fileName, showName);
                // Appends to the existing text rather than replacing it. The watcher then runs on
                // the new text with the cursor at 0.
                et_content.setText(et_content.getText() + appendString);
            }

            // Guarded because the dialog may already be gone. On success it is dismissed whether
            // or not the reply carried a filename.
            if (insertDialog != null && insertDialog.isShowing()) {
                insertDialog.dismiss();
            }
            showToast(getString(R.string.insert_photo_success));
        } catch (Exception e) {
            if (insertDialog != null && insertDialog.isShowing()) {
                insertDialog.dismiss();
            }
            showToast(getString(R.string.insert_photo_fail));
        }
    }

    @Override
    public void exception(Exception e, String filename) {
        // Upload failure path. It dismisses the progress dialog and shows the same failure toast
        // as a parse error.
        if (insertDialog != null && insertDialog.isShowing()) {
            insertDialog.dismiss();
        }
        showToast(getString(R.string.insert_photo_fail));
    }

    /**
     * 发布喇叭
     *
     * @param type
     * @param hornContent
     * @param amount
     */
    private void send_horn(final int type, final String hornContent, final String amount) {
        // The service call runs off the UI thread. The result is handled on the UI thread in
        // onPostExecute.
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> hornInfo;

            @Override
            protected Boolean doInBackground(Void... params) {
                // Becomes false if HornService throws, and then onPostExecute shows nothing.
                boolean done = true;
                try {
                    hornInfo = HornService.send_horn(BaseLoginUtil.readToken(HornEditActivity.this), hornContent, 0, amount, type, second);
                } catch (Exception e) {
                    done = false;
                    e.printStackTrace();
                }
                return done;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A null map from the service is treated like a failure and produces no toast.
                if (result && hornInfo != null) {
                    // Server errors arrive under "error". The text is shown as-is and the screen
                    // stays open so the user can retry.
                    if (hornInfo.containsKey("error")) {
                        Toast.makeText(HornEditActivity.this, (String) hornInfo.get("error"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HornEditActivity.this, HornEditActivity.this.getString(R.string.horn_send_success), Toast.LENGTH_SHORT).show();
                        finish();
                        int hornType = (Integer) hornInfo.get("type");
                        int hornAmount = (Integer) hornInfo.get("amount");
                    }
                }
            }
        }.execute();
    }
}
