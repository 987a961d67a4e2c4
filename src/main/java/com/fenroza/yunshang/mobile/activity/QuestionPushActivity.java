/*
 * Lets the user write feedback text, attach up to three photos and upload both. The photo grid
 * shows mPhotos, which may hold a placeholder asset path that acts as the add button. That path is
 * removed before picking, previewing or uploading, and put back after a failed upload. On submit,
 * a background thread compresses each photo into fileList and passes the request parameters to
 * handler on the main thread, which sends them with the files through requestFragment. Success
 * arrives in changeView, which resets the form; compression or request failures end in exception.
 */
package com.fenroza.yunshang.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.photo.adapter.PhotoSelAdapter;
import com.fenroza.yunshang.mobile.utils.Utils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 问题反馈
 */

public class QuestionPushActivity extends BaseActivity implements MyInterface.NetRequestIterface {
    private final int SAVE_THEME_IMAGE = 1;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.feed_info)
    AppCompatEditText mMoodInfo;
    @BindView(R.id.iv_submit)
    TextView mIvSubmit;

    private PhotoSelAdapter mPhotoSelAdapter;
    /**
     * Selected photo paths shown by the adapter, possibly including the placeholder path.
     * onActivityResult can replace this with a new list, so the adapter is handed the list again
     * after each change.
     */
    private List<String> mPhotos = new ArrayList<>();
    /**
     * Compressed files for the current upload, filled on the worker thread and read by handler
     * after the worker posts its message.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Feedback text captured on the main thread before the worker starts; the worker then reads it
     * as the content parameter.
     */
    private String mInfo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleName("问题反馈");
        init();
    }

    private void init() {
        // Sets the message for the loading indicator that showLoading displays on submit.
        setLoading("反馈中...");
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mPhotoSelAdapter = new PhotoSelAdapter(mPhotos);
        mRecyclerView.setAdapter(mPhotoSelAdapter);
        mPhotoSelAdapter.setOnItemClickListener(new PhotoSelAdapter.OnItemClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // Tapping the placeholder opens the picker, limited to 3 photos, with the current
                // selection pre-checked. The placeholder is removed first so it is not passed
                // along as a selected photo.
                if (mPhotos.get(position).equals("file:///android_asset/icon_photo_add.png")) {
                    mPhotos.remove(position);
                    PhotoPicker.builder()
                            .setPhotoCount(3)
                            .setShowCamera(true)
                            .setShowGif(true).setSelected((ArrayList<String>) mPhotos)
                            .setPreviewEnabled(false)
                            .start(QuestionPushActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    // Any other item opens a full-size preview at that position with a delete
                    // button, after the placeholder is dropped so only real photos are previewed.
                    if (mPhotos.contains("file:///android_asset/icon_photo_add.png")) {
                        mPhotos.remove("file:///android_asset/icon_photo_add.png");
                    }
                    //查看大图
                    PhotoPreview.builder()
                            .setPhotos((ArrayList<String>) mPhotos)
                            .setCurrentItem(position)
                            .setShowDeleteButton(true)
                            .start(QuestionPushActivity.this);
                }
            }

            @Override
            public void onDelete(int position) {
                // Removes by index from the same list the adapter shows, then refreshes the
                // adapter.
                mPhotos.remove(position);
                mPhotoSelAdapter.setPhotos(mPhotos);
            }
        });
    }

    @OnClick(R.id.iv_submit)
    public void onClick() {
        mInfo = mMoodInfo.getText().toString().trim();
        // Empty or whitespace-only text blocks submission; photos alone are not enough.
        if (TextUtils.isEmpty(mInfo)){
            Utils.showShortToast(this,"写点什么吧！");
            return;
        }

        showLoading();
        postSaveDynamic(mPhotos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // The picker and the preview both return the resulting list under the same key, so
            // either result replaces mPhotos wholesale.
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                mPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
        }
        // Runs for every result, including cancelled ones, so the grid is redrawn from whatever
        // mPhotos holds.
        mPhotoSelAdapter.setPhotos(mPhotos);
    }

    public void postSaveDynamic(final List<String> uploadImg) {
        // Called with mPhotos, so this strips the placeholder from the shared list itself;
        // exception adds it back.
        removePhotoAdd(uploadImg);

        new Thread() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // token comes from the base class; name and tag_name are fixed values.
                params.put("Token",token);
                params.put("name", "test");
                params.put("tag_name", "tag_name");
                params.put("content", mInfo);

                // 压缩图片并加入上传文件列表 (only this feedback's photos)
                fileList.clear();
                // Each path is compressed in order. With no photos the loop is skipped and the
                // request goes out with an empty file list.
                for (String s : uploadImg) {
                    try {
                        fileList.add(new Compressor(QuestionPushActivity.this).compressToFile(new File(s)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The first failed compression stops the loop and reports through handler
                        // with what = 2, so no request is sent.
                        handler.obtainMessage(2, e).sendToTarget();
                        return;
                    }
                }

                // what = 1 carries the parameter map back to handler, which starts the upload.
                Message message = handler.obtainMessage();
                message.obj = params;
                message.what = 1;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the activity.
     * Message 1 is the worker's success path and message 2 its failure path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, Object> params = (Map<String, Object>) msg.obj;
                // fileList is complete here, because the worker sends this message only after the
                // compression loop ends.
                requestFragment.httpRequest(params, fileList, "http://203.0.113.10:9301/invoke/upload/push_question");
            } else if (msg.what == 2) {
                exception((Exception) msg.obj, null);
            }
        }
    };

    /**
     * 添加+图标
     */
    private void addPhotoAdd(List<String> uploadImg) {
        // The contains check keeps at most one placeholder in the list.
        if (!uploadImg.contains("file:///android_asset/icon_photo_add.png")) {
            uploadImg.add("file:///android_asset/icon_photo_add.png");
        }
    }

    /**
     * 移除+图标
     */
    private void removePhotoAdd(List<String> uploadImg) {
        if (uploadImg.contains("file:///android_asset/icon_photo_add.png")) {
            uploadImg.remove("file:///android_asset/icon_photo_add.png");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_activity;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void changeView(String times, String response) {
        try {
            dismissLoading();

            // Clears the text and the photos so the form is empty after a successful submission.
            mMoodInfo.setText(null);
            Utils.showShortToast(QuestionPushActivity.this, "反馈成功");
            mMoodInfo.setText("");
            mPhotos.clear();
            mPhotoSelAdapter.setPhotos(mPhotos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exception(Exception exception, String tag) {
        dismissLoading();
        Utils.showShortToast(QuestionPushActivity.this, "反馈失败");
        // Restores the placeholder removed by postSaveDynamic and keeps the selected photos for
        // another attempt.
        addPhotoAdd(mPhotos);
    }
}
