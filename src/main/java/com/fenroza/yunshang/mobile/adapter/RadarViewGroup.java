/*
 * Lays out one small oval dot view per entry of a SparseArray<Info> and draws three grey rings
 * behind them. Each dot is turned round the centre by its index and pushed out in proportion to
 * the entry's distance. setDatas rebuilds the children in the array's index order, so child i
 * matches mDatas.valueAt(i), which onLayout and setCurrentShowItem rely on. Clicks report the
 * SparseArray key, not the child index. setCurrentShowItem enlarges the dot with the matching key,
 * and that key is kept and reapplied after each layout.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fenroza.yunshang.mobile.model.Info;

/**
 * 雷达: rings around the user, with a dot for each person near by, farther out the farther they
 * are (blue for men, pink for women). A tap on a dot reports its index; the current one is drawn
 * larger.
 */
public class RadarViewGroup extends ViewGroup {

	/**
	 * onDraw draws the rings at 1/3, 2/3 and 3/3 of the half-size of the view.
	 */
	private static final int RING_COUNT = 3;

	private SparseArray<Info> mDatas;
	private float maxDistance;
	/**
	 * A value of -1 enlarges no dot, as long as no key equals -1.
	 */
	private int currentShowItem = -1;
	private IRadarClickListener iRadarClickListener;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this call the rings would not be drawn.
		setWillNotDraw(false);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.GRAY);
	}

	public interface IRadarClickListener {
		void onRadarItemClick(int position);
	}

	public void setiRadarClickListener(IRadarClickListener listener) {
		iRadarClickListener = listener;
	}

	public void setDatas(SparseArray<Info> datas) {
		mDatas = datas;
		removeAllViews();
		maxDistance = 0;
		for (int i = 0; i < datas.size(); i++) {
			// The largest distance is kept so onLayout can scale each dot against it.
			maxDistance = Math.max(maxDistance, datas.valueAt(i).getDistance());
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// getSex true gives blue, false gives pink.
			dot.setColor(datas.valueAt(i).getSex() ? Color.rgb(33, 150, 243) : Color.rgb(233, 30, 99));
			View view = new View(getContext());
			view.setBackground(dot);
			// The key is captured here, so the listener receives the key and not the child index.
			final int position = datas.keyAt(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iRadarClickListener != null) {
						iRadarClickListener.onRadarItemClick(position);
					}
				}
			});
			addView(view);
		}
		requestLayout();
	}

	public void setCurrentShowItem(int position) {
		currentShowItem = position;
		for (int i = 0; i < getChildCount(); i++) {
			// Scale changes only the view's transform, not its layout, so the dot grows about its
			// centre with no new layout pass. At density 2 the 24px dot becomes about 38px.
			float scale = mDatas.keyAt(i) == position ? 1.6f : 1f;
			getChildAt(i).setScaleX(scale);
			getChildAt(i).setScaleY(scale);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each dot is measured as exactly 12dp square, whatever the parent spec.
		int dotSize = (int) (12 * getResources().getDisplayMetrics().density);
		int spec = MeasureSpec.makeMeasureSpec(dotSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = (r - l) / 2;
		int centerY = (b - t) / 2;
		int radius = Math.min(centerX, centerY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Info info = mDatas.valueAt(i);
			// spread round the circle; the nearest sit by the centre, the farthest on the outer ring
			double angle = i * 2.399963;
			// The fraction runs from 0.2 at distance 0 up to 1.0 for the farthest entry. With
			// maxDistance 500, a distance of 250 gives 0.2 + 0.8 * 0.5 = 0.6 of the radius. When
			// every distance is 0, all dots sit at 0.2.
			float fraction = maxDistance > 0 ? 0.2f + 0.8f * info.getDistance() / maxDistance : 0.2f;
			// Each dot turns a further 2.399963 radians (dot 1 at about 137.5 degrees, dot 2 at
			// about 275), so successive dots don't line up. Subtracting half the size centres the
			// dot on the point.
			int x = centerX + (int) (Math.cos(angle) * radius * fraction) - child.getMeasuredWidth() / 2;
			int y = centerY + (int) (Math.sin(angle) * radius * fraction) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
		// setDatas makes new children at scale 1, so the saved key is reapplied to enlarge its new
		// dot.
		setCurrentShowItem(currentShowItem);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		for (int i = 1; i <= RING_COUNT; i++) {
			// Subtracting 1 keeps the outer ring's stroke inside the view.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * i / RING_COUNT - 1, ringPaint);
		}
	}
}
