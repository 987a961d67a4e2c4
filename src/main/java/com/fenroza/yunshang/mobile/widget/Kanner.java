/*
 * Holds a ViewPager that fills the frame and a page-dot strip over its bottom edge, which is bound
 * to the pager each time images are set. A self-reposting runnable turns the pages; it is started
 * on attach and removed on detach.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Advertising banner: the images of the given urls in a pager with page dots, moving on to the
 * next image every few seconds while the banner is on screen, back to the first after the last.
 */
public class Kanner extends FrameLayout {

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final PageControlView pageControl;
    private String[] imageUrls = new String[0];

    /**
     * Advances one page with wrap-around: with 3 images, page 2 gives (2+1)%3 = 0. With 0 or 1
     * image it does not move the pager but still reposts itself, so the chain goes on until
     * removeCallbacks.
     */
    private final Runnable turnPage = new Runnable() {
        public void run() {
            if (imageUrls.length > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.length);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public Kanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageControl = new PageControlView(context, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.bottomMargin = DialogViews.dp(context, 6);
        addView(pageControl, params);
    }

    public void setImagesUrl(String[] urls) {
        // A null array becomes an empty one, so the adapter has no pages instead of failing on
        // length.
        imageUrls = urls == null ? new String[0] : urls;
        // Each call sets a fresh adapter. Each page builds a new ImageView for Glide to load the
        // url into, and destroyItem removes it again.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(imageUrls[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pageControl.bindViewPager(viewPager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a reattach from starting a second chain of page turns.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain before detaching, so no page turn is posted while the banner is off the
        // window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
