/*
 * Lists every image path in the device's external media store, newest first, and shows them as
 * thumbnails in a four-column grid built in code. A tap adds that path to the shared Bimp.drr list
 * and closes the album. No layout file is used; the GridView is the whole content view.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenroza.yunshang.mobile.chat.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's photos, newest first. The one tapped is added to Bimp.drr (the chosen photos)
 * and the album closes.
 */
public class AlbumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> photos = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves photos empty, so the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(cursor.getString(0));
			}
			cursor.close();
		}
		// Cells are square, a quarter of the screen width: a 1080-pixel-wide screen gives
		// 270-pixel cells.
		final int size = getResources().getDisplayMetrics().widthPixels / 4;
		GridView gridView = new GridView(this);
		gridView.setNumColumns(4);
		// Resource id 0 is never inflated because getView is overridden. Recycled ImageViews are
		// reused, and Glide replaces whatever load was going into them.
		gridView.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(AlbumActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				}
				Glide.with(AlbumActivity.this).load(photos.get(position)).into(imageView);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bimp.drr.add(photos.get(position));
				finish();
			}
		});
		setContentView(gridView);
	}
}
