/*
 * Builds a seven-column grid of emoji images and reports taps through EditEmoticonListener. The
 * adapter draws from EmojiSpecies.mEmojiResId, while clicks and getItem read
 * EmojiSpecies.mEmojiCodePansi at the same position. The two arrays must therefore stay
 * index-aligned, and the code array must be at least as long as the image array.
 */
package com.fenroza.yunshang.mobile.message.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenroza.yunshang.mobile.live.emoji.EmojiSpecies;

/**
 * 表情栏: a grid of the EmojiSpecies emoji. A tap reports action 0 with the emoji's char, which
 * the chat screen inserts at the cursor.
 */
public class EmoticonBar extends LinearLayout {

	private int numColumns = 7;//gridView的列数

	private EditEmoticonListener mEditEmoticonListener;

	public EmoticonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The density turns dp into pixels; at density 2 the bar is 3 * 40 * 2 = 240 px high.
		float density = getResources().getDisplayMetrics().density;
		GridView gridView = new GridView(context);
		gridView.setNumColumns(numColumns);
		gridView.setAdapter(new EmoticonAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps made before a listener is set are dropped.
				if (mEditEmoticonListener != null) {
					mEditEmoticonListener.doAction(0, EmojiSpecies.mEmojiCodePansi[position]);
				}
			}
		});
		// 3 rows of 40dp cells are shown; the grid scrolls for the rest.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * 40 * density)));
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setEditEmoticonListener(EditEmoticonListener listener) {
		mEditEmoticonListener = listener;
	}

	public interface EditEmoticonListener {
		/**
		 * @param action 0: insert emo at the cursor
		 */
		void doAction(int action, String emo);
	}

	private class EmoticonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return EmojiSpecies.mEmojiResId.length;
		}

		@Override
		public Object getItem(int position) {
			return EmojiSpecies.mEmojiCodePansi[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is always an ImageView this adapter made earlier, so the cast
			// holds and only the image needs to be set again.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getContext());
				// Each cell is 40 dp square, the same height the bar's own height assumes per row;
				// at density 3 a cell is 120 px.
				int size = (int) (40 * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			imageView.setImageResource(EmojiSpecies.mEmojiResId[position]);
			return imageView;
		}
	}
}
