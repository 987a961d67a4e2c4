/*
 * Lets the user pick a photo folder from a grid filled by FolderAdapter. The activity adds itself
 * to the shared PublicWay.activityList when it is created. Cancel empties the shared Bimp.drr list
 * and opens PublicDymanicActivity.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.photo.adapter.FolderAdapter;
import com.fenroza.yunshang.mobile.chat.Bimp;
import com.fenroza.yunshang.mobile.photo.util.PublicWay;

public class ImageFile extends Activity{
	private FolderAdapter folderAdapter;
	private Button bt_cancel;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		// Added to a shared static list. This class never removes it again.
		PublicWay.activityList.add(this);
		mContext = this;
		bt_cancel = (Button) findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new CancelListener());
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		TextView textView = (TextView) findViewById(R.id.headerTitle);
		textView.setText(getString(R.string.choose_photo));
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}

	private class CancelListener implements View.OnClickListener{// 取消按钮的监听
		@Override
		public void onClick(View v) {
			// The shared list is cleared before the publishing screen starts. This activity is not
			// finished here and stays on the back stack.
			Bimp.drr.clear();
			Intent intent = new Intent();
			intent.setClass(mContext, PublicDymanicActivity.class);
			startActivity(intent);
		}

	}

}
