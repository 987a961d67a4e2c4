/*
 * Lets the user write a text, choose photos and publish them as one post. mPhotos feeds the
 * PhotoSelAdapter and may hold the PHOTO_ADD entry for the add tile; that entry is taken out
 * before the list goes to the picker, the preview or the upload. Publishing compresses the photos
 * on a background thread, and a main-thread Handler then sends token, text and files to
 * /upload/save_dynamic through requestFragment. changeView or exception then either closes the
 * screen or keeps it open for a retry.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态: a text and up to 3 photos. Once published the screen closes with result 10002, which
 * tells the feed lists to refresh.
 */
public class PublishActivity extends BaseActivity {

    public static final int RESULT_PUBLISHED = 10002;

    @BindView(R.id.feed_info)
    AppCompatEditText mMoodInfo;
    @BindView(R.id.title_right)
    TextView mTitleRight;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private PhotoSelAdapter mPhotoSelAdapter;
    private List<String> mPhotos = new ArrayList<>();
    private List<File> fileList = new ArrayList<>();
    private String mInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ButterKnife.bind. The new TextView carries id title_right, which the
        // @BindView field and the @OnClick method look up at bind time, so a view added afterwards
        // would not be found.
        addPublishButton();
        ButterKnife.bind(this);
        setTitleName("发布动态");
        setLoading("发布中...");
        initRecycleView();
    }

    /**
     * The layout is the feedback screen's: its submit button gives way to a "发布" button in the
     * title bar.
     */
    private void addPublishButton() {
        findViewById(R.id.iv_submit).setVisibility(View.GONE);
        TextView publish = new TextView(this);
        publish.setId(R.id.title_right);
        publish.setText("发布");
        ((ViewGroup) findViewById(R.id.title_name).getParent()).addView(publish);
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mPhotoSelAdapter = new PhotoSelAdapter(mPhotos);
        mRecyclerView.setAdapter(mPhotoSelAdapter);
        mPhotoSelAdapter.setOnItemClickListener(new PhotoSelAdapter.OnItemClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // The add tile opens the picker with the real photos preselected, so its own entry
                // is removed first; the picker allows at most MAX_PHOTOS.
                if (mPhotos.get(position).equals(PhotoSelAdapter.PHOTO_ADD)) {
                    mPhotos.remove(position);
                    PhotoPicker.builder()
                            .setPhotoCount(PhotoSelAdapter.MAX_PHOTOS)
                            .setShowCamera(true)
                            .setShowGif(true).setSelected((ArrayList<String>) mPhotos)
                            .setPreviewEnabled(false)
                            .start(PublishActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    // Only the real photos go to the preview. Its delete button can shrink the
                    // list, which comes back through onActivityResult.
                    mPhotos.remove(PhotoSelAdapter.PHOTO_ADD);
                    //查看大图
                    PhotoPreview.builder()
                            .setPhotos((ArrayList<String>) mPhotos)
                            .setCurrentItem(position)
                            .setShowDeleteButton(true)
                            .start(PublishActivity.this);
                }
            }

            @Override
            public void onDelete(int position) {
                mPhotos.remove(position);
                mPhotoSelAdapter.setPhotos(mPhotos);
            }
        });
    }

    @OnClick(R.id.title_right)
    public void onClick() {
        // The text is trimmed and required, so blank input stops here; photos are optional.
        mInfo = mMoodInfo.getText().toString().trim();
        if (TextUtils.isEmpty(mInfo)) {
            Utils.showShortToast(this, "写点什么吧！");
            return;
        }
        showLoading();
        postSaveDynamic(mPhotos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data replaces mPhotos, read from KEY_SELECTED_PHOTOS for
        // both picker and preview. The adapter is refreshed in every case, cancel included, since
        // the add entry was removed before leaving.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                mPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
        }
        mPhotoSelAdapter.setPhotos(mPhotos);
    }

    public void postSaveDynamic(final List<String> uploadImg) {
        // uploadImg is mPhotos itself, so this also removes the add entry from the shown list;
        // remove(Object) drops only the first equal string.
        uploadImg.remove(PhotoSelAdapter.PHOTO_ADD);
        // Cleared so a retry after a failure does not send the earlier attempt's files again.
        fileList.clear();
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("Token", token);
                params.put("content", mInfo);
                // 压缩图片并加入上传文件列表
                for (String s : uploadImg) {
                    try {
                        fileList.add(new Compressor(PublishActivity.this).compressToFile(new File(s)));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If compression fails, the original file is sent instead, so no chosen
                        // photo is dropped.
                        fileList.add(new File(s));
                    }
                }
                // Sent only after the loop, so fileList is complete when the handler reads it.
                Message message = handler.obtainMessage();
                message.obj = params;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage and the request start run
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> params = (Map<String, Object>) msg.obj;
            requestFragment.httpRequest(params, fileList, ConfigManage.getPath("/upload/save_dynamic"));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.question_activity;
    }

    @Override
    public void changeView(String result, String url) {
        try {
            // A reply whose JSON has an "error" key goes to exception and stops here; without it
            // the post counts as published.
            if (new JSONObject(result).has("error")) {
                exception(null, url);
                return;
            }
        } catch (JSONException e) {
            // a reply that is not JSON carries no error
        }
        dismissLoading();
        Utils.showShortToast(this, "发布成功");
        setResult(RESULT_PUBLISHED);
        finish();
    }

    @Override
    public void exception(Exception exception, String tag) {
        dismissLoading();
        Utils.showShortToast(this, "发布失败");
        // The screen stays open with its text and photos for another try. The adapter gets mPhotos
        // again, which lost the add entry for the upload.
        mPhotoSelAdapter.setPhotos(mPhotos);
    }
}
