/*
 * Handles the avatar step. choose_photo opens the gallery, and the picked image comes back in
 * onActivityResult as a file path. uploadPhoto shows it, compresses it on a worker thread and
 * posts it through requestFragment. changeView moves on to UnityMainActivity once the avatar path
 * answers, and exception restores the controls. Both buttons stay disabled while an upload runs,
 * so no second pick and no early entry can overlap the request.
 */
package com.fenroza.yunshang.mobile.activity;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhihu.matisse.Matisse;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.SDCardUtil;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

/**
 * 上传头像: the step after SetPersonInfoActivity on a first login. A picked photo is uploaded as the
 * avatar, then the user enters the game; "进入游戏" enters without one.
 */
public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoImage;
    private ProgressBar uploadingProgress;
    private TextView choosePhoto;
    private TextView enterText;

    @Override
    public int getLayoutId() {
        return R.layout.upload_photo;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(String.valueOf(getTitle()));
        photoImage = (ImageView) findViewById(R.id.upload_photo_image);
        uploadingProgress = (ProgressBar) findViewById(R.id.uploading_progress);
        choosePhoto = (TextView) findViewById(R.id.choose_photo);
        enterText = (TextView) findViewById(R.id.enter_text);
        choosePhoto.setOnClickListener(this);
        enterText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_photo:
                callGallery(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.enter_text:
                toUnityMain();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through with nothing done.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = Matisse.obtainResult(data);
            // Only the first picked image is used. An empty result and a uri with no resolvable
            // file path both lead to the error toast.
            String path = (uris == null || uris.isEmpty()) ? null : SDCardUtil.getFilePathFromUri(this, uris.get(0));
            if (path == null) {
                MoeToast.makeText(this, getString(R.string.str_err_file));
            } else {
                uploadPhoto(path);
            }
        }
    }

    /**
     * Compresses off the main thread, then posts the upload the same way PersonalInfoActivity
     * saves an avatar.
     */
    private void uploadPhoto(final String path) {
        // The preview is loaded from the uncompressed file before compression starts.
        ContentUtil.loadAvatar(photoImage, path);
        uploadingProgress.setVisibility(View.VISIBLE);
        choosePhoto.setEnabled(false);
        enterText.setEnabled(false);
        // Compression does disk work, so it runs off the main thread. Views are touched only
        // inside runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<File>();
                try {
                    files.add(new Compressor(UploadPhotoActivity.this).compressToFile(new File(path)));
                } catch (IOException e) {
                    // When compression fails, files stays empty, and the UI runnable treats that
                    // as an error.
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the disabling done at the start of uploadPhoto, so the user can
                        // pick again or enter the game.
                        if (files.isEmpty()) {
                            uploadingProgress.setVisibility(View.GONE);
                            choosePhoto.setEnabled(true);
                            enterText.setEnabled(true);
                            MoeToast.makeText(UploadPhotoActivity.this, getString(R.string.str_err_file));
                            return;
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Token", token);
                        map.put("imgType", "png");
                        map.put("types", "png");
                        // Posts the token, the image type fields and the one compressed file to
                        // the avatar endpoint. The answer is matched by this same path in
                        // changeView.
                        requestFragment.httpRequest(map, files, ConfigManage.getPath("/upload/save_personal_avatar"));
                    }
                });
            }
        }.start();
    }

    @Override
    public void changeView(String result, String url) {
        // Only the avatar endpoint's answer leads into the game, and the result text is not
        // examined. Answers for other urls do nothing here.
        if (url.equals(ConfigManage.getPath("/upload/save_personal_avatar"))) {
            toUnityMain();
        }
    }

    @Override
    public void exception(Exception e, String url) {
        // Any request failure re-enables both controls, so the user can retry or enter without an
        // avatar.
        uploadingProgress.setVisibility(View.GONE);
        choosePhoto.setEnabled(true);
        enterText.setEnabled(true);
        MoeToast.makeText(this, getString(R.string.net_err_info));
    }

    private void toUnityMain() {
        startActivity(new Intent(this, UnityMainActivity.class));
        // finish takes this step off the back stack, so going back from the game does not return
        // here.
        finish();
    }
}
