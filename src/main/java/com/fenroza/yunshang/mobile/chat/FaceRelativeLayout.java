package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenroza.yunshang.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带表情的布局: holds the face panel, pages of FaceAdapter grids built from the face table. A tapped
 * face's code goes into the chat input (embedded_text_editor), shown there as its image.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private Context context;

	/** 表情页 */
	private ViewPager vp_face;

	private OnCorpusSelectedListener mListener;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * 表情选择监听
	 */
	public interface OnCorpusSelectedListener {

		void onGifSend(String url, String code);

		void onCorpusSelected(ChatEmoji emoji);
	}

	public boolean isFaceShow() {
		return vp_face != null && vp_face.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示表情: the panel is built on first show, since the face table is read in the background at
	 * start.
	 */
	public void faceShow() {
		if (vp_face == null) {
			initViewPager();
		}
		setVisibility(View.VISIBLE);
		vp_face.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏表情
	 */
	public void hideFaceView() {
		if (vp_face != null) {
			vp_face.setVisibility(View.GONE);
		}
	}

	private void initViewPager() {
		float density = getResources().getDisplayMetrics().density;
		List<View> pageViews = new ArrayList<View>();
		for (List<ChatEmoji> page : FaceConversionUtil.getInstace().getEmojiLists()) {
			GridView view = new GridView(context);
			view.setNumColumns(7);
			view.setAdapter(new FaceAdapter(context, page));
			view.setOnItemClickListener(this);
			pageViews.add(view);
		}
		vp_face = new ViewPager(context);
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		// 3 rows of 48dp cells, below the input row that a layout puts in the panel
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * 48 * density));
		if (getChildCount() > 0) {
			View row = getChildAt(0);
			if (row.getId() == View.NO_ID) {
				row.setId(View.generateViewId());
			}
			params.addRule(BELOW, row.getId());
		}
		addView(vp_face, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatEmoji emoji = (ChatEmoji) parent.getAdapter().getItem(position);
		EditText editText = (EditText) getRootView().findViewById(R.id.embedded_text_editor);
		if (editText != null) {
			Editable editable = editText.getText();
			// at the cursor, or at the end when the input has none
			int start = editText.getSelectionStart() < 0 ? editable.length() : editText.getSelectionStart();
			editable.insert(start, emoji.getCharacter());
			Drawable drawable = getResources().getDrawable(emoji.getId());
			int size = (int) (editText.getTextSize() * 1.5);
			drawable.setBounds(0, 0, size, size);
			editable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start,
					start + emoji.getCharacter().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (mListener != null) {
			mListener.onCorpusSelected(emoji);
		}
	}
}
