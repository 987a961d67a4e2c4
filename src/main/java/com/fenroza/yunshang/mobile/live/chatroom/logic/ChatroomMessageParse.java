/*
 * Renders chat server messages given as HTML into a TextView, turning image tags into gift or
 * emoticon drawables and links into spans that report clicks to a callback. Two ImageGetters
 * resolve each image source. They try the gift disk cache first, sizing the image by its name
 * prefix. They then try the source as a number mapped to a drawable resource, and finally fall
 * back to a default gift image. getInstance builds a new parser on each call, and the isRun flag
 * is only stored and returned here.
 */
package com.fenroza.yunshang.mobile.live.chatroom.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.interfaces.callback.CollectURLNameCallBack;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;
import com.fenroza.yunshang.mobile.utils.StringUtil;

/**
 * 解析来自聊天服务器消息中的表情、礼物以及http链接显示
 */
@SuppressLint("NewApi")
public class ChatroomMessageParse {
	private LoadGiftImage loadImage; // 加载礼物工具
	private Context context = null; // 上下文
	private CollectURLNameCallBack callBack = null; // 回调
	private int mWidth;
	private int mWidthBig;
	private int mHeightBig;
	private int mWidthMed;
	private boolean isRun = true;

	/** 跑马灯初始化 */
	private int mMqWidthBig;
	private int mMqHeightBig;
	private int mMqWidth;

	public ChatroomMessageParse(Context ctx){
		this.context = ctx;
		this.loadImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(
				this.context, "imageCache/gift/"));
		mWidth = DisplayUtils.dp2px(context, 35);
		mWidthBig = DisplayUtils.dp2px(context, 253);
		mHeightBig = DisplayUtils.dp2px(context, 100);
		mWidthMed = DisplayUtils.dp2px(context, 100);
		mMqWidthBig = DisplayUtils.dp2px(context, 50);
		mMqHeightBig = DisplayUtils.dp2px(context, 35);
		mMqWidth = DisplayUtils.dp2px(context, 35);
	}
	
	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	public static ChatroomMessageParse getInstance(Context ctx) {
		return new ChatroomMessageParse(ctx);
	}

	/**
	 * A cached source named big_x gets 253 by 100 dp, med_x gets 100 by 100 dp, and any other
	 * cached name gets 35 by 35 dp.
	 */
	public Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = loadImage.loadDiskDrawable(source);

			if (drawable != null) {
				if (source.startsWith("big_")) {
					drawable.setBounds(0, 0, mWidthBig,mHeightBig);
				} else if (source.startsWith("med_")) {
					drawable.setBounds(0, 0, mWidthMed, mWidthMed);
				} else {
					drawable.setBounds(0, 0, mWidth, mWidth);
				}
			} else {
				try {
					// A source that is not cached must be a number. It is first looked up as an
					// index in the picture list, and if that lookup throws, the number itself is
					// used as the resource id. These images are drawn 23 dp square.
					int drawId = Integer.parseInt(source);
					try {
						drawId = (Integer) ConstantUtil.getResPicList().get(drawId);
					} catch (Exception e) {
					}
					drawable = context.getResources().getDrawable(drawId);
					drawable.setBounds(
							0,
							0,
							DisplayUtils.dp2px(context, 23),
							DisplayUtils.dp2px(context, 23));
				} catch (Exception e) {
					// Non-numeric sources, missing resources and any other failure fall back to
					// the default gift image at 35 dp.
					drawable = context.getResources().getDrawable(
							R.drawable.x_gift_default);
					drawable.setBounds(0, 0, mWidth, mWidth);
				}
			}
			return drawable;
		}
	};

	Html.ImageGetter imageGetterMarqueen = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = loadImage.loadDiskDrawable(source);

			if (drawable != null) {// 从sd卡上加载图片
				if (source.startsWith("big_")) {
					// Marquee images are smaller: big ones 50 by 35 dp, all others 35 dp square.
					drawable.setBounds(0, 0, mMqWidthBig, mMqHeightBig);
				} else {
					drawable.setBounds(0, 0, mMqWidth, mMqWidth);
				}
			} else {
				try {
					int drawId = Integer.parseInt(source);
					try {
						drawId = (Integer) ConstantUtil.getResPicList().get(drawId);
					} catch (Exception e) {
					}
					drawable = context.getResources().getDrawable(drawId);
					// Unlike the chat getter, this one draws resources at their intrinsic size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				} catch (Exception e) {
					drawable = context.getResources().getDrawable(
							R.drawable.x_gift_default);
					drawable.setBounds(0, 0, mWidth, mWidth);
				}
			}
			return drawable;
		}
	};

	/**
	 * 解析聊天服消息中的字符串，显示在textview
	 * 
	 * @param textView
	 *            待设置的控件
	 * @param callBack
	 *            回调
	 */
	public synchronized void setTextParseData(TextView textView, String in,
			boolean flag, CollectURLNameCallBack callBack) {
		try {
			// Stored in a field shared by every MyURLSpan of this parser, so links set up earlier
			// also report to the latest callback.
			this.callBack = callBack;
			if (textView != null) {
				if (!StringUtil.isBlank(in)) {
					// Needed for the clickable spans to receive taps.
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					if (flag) {
						// On API 24 and later, legacy mode keeps the same parsing as the older
						// fromHtml call.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							textView.setText(Html.fromHtml(in,
									Html.FROM_HTML_MODE_LEGACY,
									imageGetterMarqueen, null));
						} else {
							textView.setText(Html.fromHtml(in, imageGetterMarqueen,
									null));
						}
					} else {
						textView.setText(Html.fromHtml(in, imageGetter, null));
					}

					CharSequence text = textView.getText();
					if (text instanceof Spannable) {

						int end = text.length();
						Spannable sp = (Spannable) textView.getText();
						URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
						// After the copy is cleared, only links, colors and images are put back,
						// so other spans from the HTML, such as bold or italics, are dropped.
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						style.clearSpans();// should clear old spans
						for (URLSpan url : urls) {

							// Each link keeps its range but forwards its URL to the callback
							// instead of opening it.
							MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
							style.setSpan(myURLSpan, sp.getSpanStart(url),
									sp.getSpanEnd(url),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						ForegroundColorSpan[] colors = sp.getSpans(0, end,
								ForegroundColorSpan.class);
						for (ForegroundColorSpan color : colors) {
							style.setSpan(color, sp.getSpanStart(color),
									sp.getSpanEnd(color),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						ImageSpan[] imgspan = sp.getSpans(0, end,
								ImageSpan.class);
						for (ImageSpan imageSpan : imgspan) {
							style.setSpan(imageSpan, sp.getSpanStart(imageSpan),
									sp.getSpanEnd(imageSpan),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						textView.setText(style);
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed, and the view keeps whatever text was last set.
			e.printStackTrace();
		}
	}
	
	public class MyURLSpan extends ClickableSpan {

		private String mUrl;

		public MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {

			// Does nothing when no callback was given.
			if (callBack != null)
				callBack.clickableSpan(mUrl);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}
	}

	/**
	 * 解析聊天服消息中的字符串，显示在textview
	 * 
	 * @param textView
	 *            待设置的控件
	 */
	public synchronized void setTextParseDataSE(TextView textView, String in) {
		// Uses the chat getter only: no link rewriting, no movement method, and the stored
		// callback is left as it is.
		try {
			if (textView != null) {
				if (!StringUtil.isBlank(in)) {
					textView.setText(Html.fromHtml(in, imageGetter, null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
