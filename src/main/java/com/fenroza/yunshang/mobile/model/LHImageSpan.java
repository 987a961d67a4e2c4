/*
 * Image span that shows a bitmap at a fixed square size, or at its natural size when size is 0 or
 * less. getSize and draw both use the drawable's bounds to centre the image vertically in the line
 * of text.
 */
package com.fenroza.yunshang.mobile.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class LHImageSpan extends ImageSpan {

	private Drawable mDrawable;
	private Context mContext;
	private int mSize;

	public LHImageSpan(Context context, Bitmap b, int size) {
		super(context, b);
		mContext = context;
		mSize = size;
		mDrawable = mContext != null ? new BitmapDrawable(context
				.getResources(), b) : new BitmapDrawable(b);
		if (mSize > 0) {
			mDrawable.setBounds(0, 0, mSize, mSize);
		} else {
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
					mDrawable.getIntrinsicHeight());
		}
	}

	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Sets the line metrics to the image height. With fontHeight 40 and an image 60 high,
			// centerY = 10 + 30 = 40, ascent is -40 and descent is 30 - 10 = 20, spanning 60 in
			// total. The returned width is rect.right, which equals the image width because the
			// bounds start at 0.
			int centerY = fontHeight / 4 + drHeight / 2;
			fm.ascent = -centerY;
			fm.top = fm.ascent;
			fm.bottom = drHeight / 2 - fontHeight / 4;
			fm.descent = drHeight / 2 - fontHeight / 4;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// 图片在行内垂直居中
		int cy = (bottom - top - drawable.getBounds().bottom) / 2 + top;
		canvas.translate(x, cy);
		drawable.draw(canvas);
		canvas.restore();
	}
}
