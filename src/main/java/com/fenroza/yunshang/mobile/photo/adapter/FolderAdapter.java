/*
 * Reads every image row from the media store, newest first, and groups the file paths by folder
 * name in one pass at construction, so the folders do not change afterwards. Folders keep the
 * order in which each first turns up, which puts the folder holding the newest photo first.
 * getView then shows a folder's first path as its cover, with its name and photo count.
 */
package com.fenroza.yunshang.mobile.photo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册文件夹: the folders that hold the device's photos, each shown by its newest photo, its name
 * and how many photos it has.
 */
public class FolderAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> folderNames = new ArrayList<String>();
	/**
	 * Parallel to folderNames: the same index gives a folder's name and its paths, newest first.
	 */
	private List<List<String>> folderPhotos = new ArrayList<List<String>>();

	public FolderAdapter(Context context) {
		mContext = context;
		Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor the adapter holds no folders and getCount is 0.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the folder name and column 1 the file path, in the projection's
				// order.
				String folder = cursor.getString(0);
				if (!folders.containsKey(folder)) {
					// A list is only created with a path added right after, so no folder list is
					// empty and get(0) in getView always finds a photo.
					folders.put(folder, new ArrayList<String>());
				}
				folders.get(folder).add(cursor.getString(1));
			}
			cursor.close();
		}
		for (Map.Entry<String, List<String>> entry : folders.entrySet()) {
			folderNames.add(entry.getKey());
			folderPhotos.add(entry.getValue());
		}
	}

	@Override
	public int getCount() {
		return folderNames.size();
	}

	@Override
	public Object getItem(int position) {
		// The item of a position is the folder's whole path list, not its name.
		return folderPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The 96dp square cover in pixels, e.g. 288 px on a density of 3.0.
			int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.imageView = new ImageView(mContext);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(holder.imageView, new LinearLayout.LayoutParams(size, size));
			holder.name = new TextView(mContext);
			layout.addView(holder.name);
			// The holder rides on the view's tag, so a recycled view skips building its children
			// again.
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<String> photos = folderPhotos.get(position);
		Glide.with(mContext).load(photos.get(0)).into(holder.imageView);
		// Example: a folder Camera with 12 photos reads Camera(12).
		holder.name.setText(folderNames.get(position) + "(" + photos.size() + ")");
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView name;
	}
}
