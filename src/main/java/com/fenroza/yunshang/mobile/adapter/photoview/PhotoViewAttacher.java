package com.fenroza.yunshang.mobile.adapter.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 3x), drag when zoomed, double tap to zoom in
 * or back. A single tap on the picture reports where, as fractions of the picture's width and
 * height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private ImageView mImageView;
	/** The zoom and pan on top of the picture fitted to the view. */
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > MIN_SCALE) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public interface OnPhotoTapListener {
		/**
		 * @param x where the tap fell, from 0 (left edge of the picture) to 1 (right edge)
		 * @param y the same, from top to bottom
		 */
		void onPhotoTap(View view, float x, float y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// while zoomed in, the pager around it must not take the drag
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
		}
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * The picture fitted to the view, then zoomed and panned.
	 */
	private void apply() {
		if (getScale() <= MIN_SCALE) {
			mSuppMatrix.reset();
		}
		mDrawMatrix.set(getBaseMatrix());
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private Matrix getBaseMatrix() {
		Matrix base = new Matrix();
		Drawable d = mImageView.getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		return base;
	}

	/**
	 * Where the picture is drawn in the view, or null when there is none.
	 */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix matrix = new Matrix(getBaseMatrix());
		matrix.postConcat(mSuppMatrix);
		matrix.mapRect(rect);
		return rect;
	}
}
