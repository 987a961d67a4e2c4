/*
 * Full-screen viewer for a media path passed in the launching Intent: it shows an image when
 * msgtype is 1, or plays a video with standard playback controls when msgtype is 4. Without a path
 * the activity finishes at once. For videos, the playback position is saved in onPause and
 * restored with seekTo in onResume.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends Activity{

	private VideoView videoView = null;
	private ImageView imageView = null;
	// 1 shows an image, 4 plays a video
	private int msgtype;
	/**
	 * Position in milliseconds. It starts at 0, so the onResume that follows onCreate seeks to the
	 * start just after playback begins.
	 */
	private int videoPos = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_play);
		videoView = (VideoView)findViewById(R.id.vv_media);
		imageView = (ImageView) findViewById(R.id.iv_media);
		Intent intent = getIntent();
		String path = intent.getStringExtra("path");
		// Defaults to 0 when the extra is absent, in which case neither branch below runs and both
		// views keep their layout visibility.
		msgtype = intent.getIntExtra("msgtype", 0);
		// Covers both a missing extra and an empty string; the return stops onCreate before any
		// view is touched.
		if (TextUtils.isEmpty(path)) {
			this.finish();
			return;
		}
		if (msgtype == 1) {
			imageView.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			CommonUtils.getUtilInstance().displayNormalImage(this, path, imageView);
		}else if(msgtype == 4){
			imageView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(path);
			// MediaController supplies the on-screen play, pause and seek controls for the
			// VideoView.
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();
			videoView.start();
		}
	}

	
	@Override
	protected void onPause() {
		if(msgtype == 4){
			// Saved here because the VideoView's position may be lost while the activity is in the
			// background.
			if(videoView != null)videoPos = videoView.getCurrentPosition();
		}
		
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(msgtype == 4){
			if(videoView !=null && videoPos >=0)videoView.seekTo(videoPos);
		}
	}
	
	
	
}
