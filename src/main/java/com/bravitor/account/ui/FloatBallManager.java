/*
 * Keeps one draggable floating button in the host activity's window that opens a user-center page
 * and dims at a screen edge when idle. getInstance builds the single instance once, adding the
 * view and starting a hide timer; later calls only replace the static activity. Touches drag the
 * button, snap it on release and restart the timer, whose task posts to a handler that docks it
 * while logged in. A tap sends the page URL to the callback handler given at creation; destroy
 * removes the view and clears the instance.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBallManager implements View.OnTouchListener {
	/**
	 * Set by getInstance, cleared by destroy.
	 */
	private static FloatBallManager instance;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout floatLayout;
	/**
	 * Last raw pointer position, so each move adds only the change since the previous event.
	 */
	private float lastRawX;
	private float lastRawY;
	/**
	 * Press and release positions, compared to tell a tap from a drag.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private float currentRawX;
	private float currentRawY;
	private GestureDetector gestureDetector;
	private Context context;
	private int screenHeight;
	private int screenWidth;
	private Timer timer;
	private TimerTask hideTimerTask;
	private final int MSG_SHOW_LOGO = 101;
	private final int MSG_HIDE_LOGO = 100;
	/**
	 * Replaced on every getInstance call, but only the first call's activity supplies the window
	 * manager and inflater.
	 */
	private static Activity activity;
	private boolean autoHide = true;
	private Handler callbackHandler;
	private ImageView floatImage;
	/**
	 * True once the button's x is at or past half the screen width.
	 */
	private boolean isOnRightSide;
	private boolean isInitSuccess = false;
	private boolean hasMoved;
	/**
	 * The default constructor binds it to the looper of the thread that built the manager; the
	 * timer thread only posts here.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ignores messages before init and after hideFloatView has dropped the layout.
			if (!FloatBallManager.this.isInitSuccess)
				return;
			if (FloatBallManager.this.floatLayout == null) {
				return;
			}
			if (msg.what == MSG_HIDE_LOGO) {
				Log.e("hz", "HANDLER_TYPE_HIDE_LOGO");
			}

			if ((FloatBallManager.this.autoHide) && (FloatBallManager.this.isLoggedIn())) {
				// With a 1080-pixel screen the split is 540, so x = 600 counts as the right side.
				FloatBallManager.this.isOnRightSide = (FloatBallManager.this.layoutParams.x >= FloatBallManager.this.screenWidth / 2);

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)FloatBallManager.this.floatImage.getLayoutParams();
				int gravityFlag;
				// Each side gets its own edge drawable and the gravity value paired with it.
				if (!FloatBallManager.this.isOnRightSide) {
					FloatBallManager.this.floatImage.setImageResource(ResourceUtil.getDrawableResId("yd_float_view_left"));
					gravityFlag = 3;
				}
				else {
					FloatBallManager.this.floatImage.setImageResource(ResourceUtil.getDrawableResId("yd_float_view_right"));
					gravityFlag = 5;
				}

				layoutParams.gravity = gravityFlag;
				FloatBallManager.this.floatImage.setLayoutParams(layoutParams);

				// Docked buttons draw at 70% opacity; a release restores full opacity.
				FloatBallManager.this.layoutParams.alpha = 0.7F;

				Log.e("hz", "mContentLayout.isAttachedToWindow() = " + FloatBallManager.this.floatLayout.isAttachedToWindow());
				// updateViewLayout fails for a view the window manager does not hold.
				if (FloatBallManager.this.floatLayout.isAttachedToWindow())
					FloatBallManager.this.windowManager.updateViewLayout(FloatBallManager.this.floatLayout, FloatBallManager.this.layoutParams);
			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == ResourceUtil.getIdResId("yd_float"))
				FloatBallManager.this.openUserCenter();
		}
	};

	/**
	 * Context and handler apply only on the first call; activity must be non-null then, since init
	 * reads it.
	 */
	public static synchronized FloatBallManager getInstance(Context context, Activity activity, Handler handler)
	{
		FloatBallManager.activity = activity;
		if (instance == null) {
			instance = new FloatBallManager(context, handler);

			instance.init(context);
		}

		return instance;
	}

	private FloatBallManager(Context context, Handler callbackHandler) {
		this.context = context;
		this.callbackHandler = callbackHandler;
		this.screenHeight = DisplayUtil.getScreenHeight(context);
		this.screenWidth = DisplayUtil.getScreenWidth(context);
		this.timer = new Timer();
	}

	private void init(Context context) {
		this.context = context;

		this.windowManager = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE));

		this.layoutParams = new WindowManager.LayoutParams();
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		this.layoutParams.format = PixelFormat.RGBA_8888;

		// Not focusable, so key input keeps reaching the activity; the gravity makes x and y
		// offsets from the left edge's middle.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.floatLayout = ((LinearLayout)LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutResId("yd_floatball_menu_view"), null));
		this.floatImage = this.floatLayout.findViewById(ResourceUtil.getIdResId("iv_float"));
		this.floatLayout.setOnTouchListener(this);
		this.floatLayout.setOnClickListener(this.clickListener);
		// Added before the timer starts, so the first hide message finds it attached.
		this.windowManager.addView(this.floatLayout, this.layoutParams);

		this.gestureDetector = new GestureDetector(this.context, new SingleTapListener());

		if (this.timer == null) {
			this.timer = new Timer();
		}

		// Set only after the view is added; the handler ignores messages until then.
		this.isInitSuccess = true;
		scheduleHideTask();
	}

	private boolean isLoggedIn() {
		return PrefsUtil.getBoolean2("login_status", false);
	}

	/**
	 * Builds the user-center URL from the stored account without a page parameter and sends it to
	 * callbackHandler as what = 1; malformed stored JSON sends nothing.
	 */
	private void openUserCenter() {
		try {
			Message messageToHost = new Message();
			Bundle bundle = new Bundle();
			JSONObject jsonObject = null;

			String curAccount = PrefsUtil.getString2("cur_account", "{}");
			jsonObject = new JSONObject(curAccount);
			String username = Uri.encode(jsonObject.optString("userName"));

			boolean isAutoLogined = PrefsUtil.getBoolean2("auto_logined", false);
			String url = null;
			int autoLogined = isAutoLogined ? 1 : 0;

			String country = getCountry();
			if ((country != null) && (country.equals("CN"))) {
				url = String.format("https://user.sdk-portal.example/v2/userCenter.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s", new Object[] { username, AppConfig.getAppId(), Integer.valueOf(autoLogined), AppConfig.getAppSecret() });
			}
			else {
				url = String.format("https://user.sdk-portal.example/v2/userCenter.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s", new Object[] { username, AppConfig.getAppId(), Integer.valueOf(autoLogined), AppConfig.getAppSecret() });
			}

			bundle.putString("url", url);
			messageToHost.setData(bundle);
			messageToHost.what = 1;
			this.callbackHandler.sendMessage(messageToHost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String getCountry() {
		return this.context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * Drops any pending hide so the button stays shown while touched.
	 */
	private void cancelHideTask() {
		if (this.hideTimerTask == null) {
			return;
		}
		this.hideTimerTask.cancel();
		this.hideTimerTask = null;
	}

	/**
	 * Replaces any pending task; the task posts one hide message after 6 seconds and cancels
	 * itself, so the 3-second period never repeats.
	 */
	private void scheduleHideTask() {
		this.autoHide = true;
		if (this.hideTimerTask != null) {
			this.hideTimerTask.cancel();
			this.hideTimerTask = null;
		}
		try {
			this.hideTimerTask = new TimerTask() {
				public void run() {
					Message message = FloatBallManager.this.handler.obtainMessage();
					message.what = MSG_HIDE_LOGO;
					FloatBallManager.this.handler.sendMessage(message);
					cancel();
				}
			};
			if (this.autoHide)
				this.timer.schedule(this.hideTimerTask, 6000L, 3000L);
		} catch (Exception e) {
		}
	}

	/**
	 * Once removed, floatLayout is null, so later hide messages and calls return early.
	 */
	private void hideFloatView() {
		if (this.floatLayout == null) {
			return;
		}

		if (this.floatLayout.getVisibility() == View.GONE) {
			return;
		}
		try {
			if ((!this.isInitSuccess) || (!isLoggedIn())) {
				Log.e("hz", "isInitSuccess = " + this.isInitSuccess);
			}
			this.floatLayout.setVisibility(View.GONE);
			this.windowManager.removeView(this.floatLayout);
			this.floatLayout = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling the timer discards any queued hide; clearing instance lets the next getInstance
	 * build a fresh manager and timer.
	 */
	public void destroy() {
		hideFloatView();
		this.timer.cancel();
		instance = null;
	}

	/**
	 * Every event first cancels the idle hide; release restarts it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		cancelHideTask();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.hasMoved = false;
			this.lastRawX = ((int)event.getRawX());
			this.lastRawY = ((int)event.getRawY());
			this.downX = ((int)event.getRawX());
			this.downY = ((int)event.getRawY());

			break;
		case MotionEvent.ACTION_UP:
			scheduleHideTask();

			this.upX = event.getRawX();
			this.upY = event.getRawY();

			// Left-half releases snap to x = 0; right-half ones keep their x and mark the right
			// side.
			if (this.layoutParams.x >= this.screenWidth / 2) {
				this.isOnRightSide = true;
			}
			else {
				this.layoutParams.x = 0;
			}
			this.layoutParams.alpha = 1.0F;
			this.windowManager.updateViewLayout(this.floatLayout, this.layoutParams);

			// A release farther than 3 pixels from the press counts as a drag
			if ((Math.abs(this.downX - this.upX) >= 3.0F) || (Math.abs(this.downY - this.upY) >= 3.0F)) {
				this.hasMoved = true;
				// Turning the event into a cancel keeps a drag from counting as a click on the
				// layout.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.currentRawX = ((int)event.getRawX());
			this.currentRawY = ((int)event.getRawY());

			// E.g. x = 200 and a move from 300 to 340 gives x = 240.
			this.layoutParams.x = (int)(this.layoutParams.x + (this.currentRawX - this.lastRawX));
			this.layoutParams.y = (int)(this.layoutParams.y + (this.currentRawY - this.lastRawY));

			// While dragging, the plain ball image replaces any edge image.
			this.floatImage.setImageResource(ResourceUtil.getDrawableResId("yd_float_view_ball"));
			this.windowManager.updateViewLayout(this.floatLayout, this.layoutParams);

			this.lastRawX = this.currentRawX;
			this.lastRawY = this.currentRawY;
		}

		// The gesture detector's answer decides whether the event counts as consumed.
		return this.gestureDetector.onTouchEvent(event);
	}

	class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (FloatBallManager.this.hasMoved) {
			}

			return super.onSingleTapConfirmed(e);
		}
	}
}
