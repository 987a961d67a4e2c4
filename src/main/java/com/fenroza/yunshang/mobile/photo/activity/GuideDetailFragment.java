/*
 * Shows one zoomable guide image whose URL arrives in the fragment arguments. onCreate reads the
 * URL and gets the image loader. onCreateView inflates the layout and wraps the ImageView in a
 * PhotoViewAttacher, whose taps are forwarded to an optional OnPhotoListener. onActivityCreated
 * then starts the load, which relies on both earlier steps having set mImageUrl and mImageView.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.photoview.PhotoViewAttacher;
import com.fenroza.yunshang.mobile.model.GuideInfo;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;

public class GuideDetailFragment extends Fragment {

	private ImageView mImageView;
	private ProgressBar progressBar;
	private String mImageUrl;
	private PhotoViewAttacher mAttacher;
	private LoadGiftImage mLoadGiftImage;
	/**
	 * Optional. When it is null, taps on the photo are ignored.
	 */
	public OnPhotoListener onPhotoListener;

	public void setOnPhotoListener(OnPhotoListener onPhotoListener) {
		this.onPhotoListener = onPhotoListener;
	}

	public static interface OnPhotoListener{
		public void onPhotoClick();
	}

	/**
	 * Use this instead of the constructor. It stores the URL under the key "url" in the arguments
	 * bundle, which onCreate reads back.
	 */
	public static GuideDetailFragment newInstance(String imageUrl) {
		final GuideDetailFragment f = new GuideDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL is null, and it is passed on to the loader unchanged.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		mLoadGiftImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(getActivity(), "imageCache/gift/"));
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.guide_detail_fragment, container, false);

		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher reports taps with coordinates. x and y are not used here; a tap only
		// signals the listener.
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if(onPhotoListener != null) {
					onPhotoListener.onPhotoClick();
				}
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		// Fetches the loader again from getInstance with the same cache directory as onCreate.
		mLoadGiftImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(getActivity(), "imageCache/gift/"));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The loader takes a GuideInfo, so the URL is wrapped in one with only pic set.
		GuideInfo guideInfo = new GuideInfo();
		guideInfo.pic = mImageUrl;
		setImage(guideInfo, mImageView);
	}


	private void setImage(GuideInfo imgUrl, final ImageView imageView) {
		// The callback sets the image whenever the loader delivers a drawable. A non-null return
		// value is applied at once below, so both paths write to the same view.
		Drawable cacheImage = mLoadGiftImage.loadGuideDrawable(imgUrl,
				new LoadGiftImage.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						imageView.setImageDrawable(imageDrawable);

					}
				});

		if(null != cacheImage) {
			imageView.setImageDrawable(cacheImage);
		}
	}
}
