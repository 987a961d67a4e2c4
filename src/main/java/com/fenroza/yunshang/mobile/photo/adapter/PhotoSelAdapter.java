/*
 * Shows a list of photo paths in square grid cells and keeps a placeholder path, PHOTO_ADD, as the
 * last entry of that same list while it holds fewer than MAX_PHOTOS entries. The placeholder is
 * drawn like a photo but without the delete mark. Taps report only positions through the listener,
 * so the caller works out from the list whether the add cell or a photo was hit.
 */
package com.fenroza.yunshang.mobile.photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 选择的图片: a grid cell per photo with a delete mark, and while fewer than MAX_PHOTOS are chosen,
 * an "add" cell (PHOTO_ADD) at the end of the same list, which the screen picks more photos from.
 */
public class PhotoSelAdapter extends RecyclerView.Adapter<PhotoSelAdapter.PhotoViewHolder> {

	public static final String PHOTO_ADD = "file:///android_asset/icon_photo_add.png";
	public static final int MAX_PHOTOS = 3;

	private List<String> mPhotos;
	private OnItemClickListener mOnItemClickListener;

	public PhotoSelAdapter(List<String> photos) {
		setPhotos(photos);
	}

	/**
	 * Shows this list (kept by reference: the add cell is put into it).
	 */
	public void setPhotos(List<String> photos) {
		mPhotos = photos;
		// The size check counts photos only while the add cell is absent: 2 photos become 3
		// entries with the add cell last, while 3 photos stay at 3 with none. The contains check
		// stops a second add cell when the same list is set twice.
		if (!mPhotos.contains(PHOTO_ADD) && mPhotos.size() < MAX_PHOTOS) {
			mPhotos.add(PHOTO_ADD);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onPhotoClick(int position);

		void onDelete(int position);
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		// A third of the parent's width, so three cells fill a row; before the parent is measured
		// its width is 0, and 100dp is used instead.
		int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (100 * context.getResources().getDisplayMetrics().density);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		ImageView photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frameLayout.addView(photo, new FrameLayout.LayoutParams(size, size));
		TextView delete = new TextView(context);
		delete.setText("×");
		delete.setTextColor(Color.WHITE);
		delete.setBackgroundColor(Color.RED);
		delete.setGravity(Gravity.CENTER);
		// The delete mark is a quarter of the cell, e.g. 30 px on a 120 px cell, pinned to the top
		// end corner.
		int deleteSize = size / 4;
		frameLayout.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
		return new PhotoViewHolder(frameLayout, photo, delete);
	}

	@Override
	public void onBindViewHolder(final PhotoViewHolder holder, int position) {
		String path = mPhotos.get(position);
		Glide.with(holder.photo.getContext()).load(path).into(holder.photo);
		// The add cell has no delete mark, so onDelete never reports its position.
		holder.delete.setVisibility(PHOTO_ADD.equals(path) ? View.GONE : View.VISIBLE);
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The position is read at tap time rather than at bind time, so it stays right
					// after items are removed without a rebind.
					mOnItemClickListener.onPhotoClick(holder.getAdapterPosition());
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDelete(holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mPhotos.size();
	}

	static class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView photo;
		TextView delete;

		PhotoViewHolder(View itemView, ImageView photo, TextView delete) {
			super(itemView);
			this.photo = photo;
			this.delete = delete;
		}
	}
}
