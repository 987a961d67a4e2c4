/*
 * Shows a web page as an overlay window above the host activity, using one shared instance. show
 * either loads the URL into a new WebView or, when offline or after a load error, inflates an
 * error page. Either view is put inside a LinearLayout that is added straight to the
 * WindowManager. hide undoes all of this: it removes the window, unregisters the Home-key receiver
 * and destroys the WebView; the shown flag pairs the two calls. Requests to close, from the back
 * key, a touch, page script or the error page, are posted as message 0 to the Handler given at
 * creation. JsBridge handlers let the page drive account actions through AccountHelper.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.bridge.AccountCallback;
import com.bravitor.account.bridge.JsBridge;
import com.bravitor.account.bridge.JsHandler;
import com.bravitor.account.util.NetworkUtil;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebOverlayManager implements View.OnClickListener, View.OnTouchListener {

	private static WebOverlayManager instance;
	/**
	 * Overwritten on every getInstance call, so overlays are built on the most recent activity.
	 */
	private static Activity hostActivity;

	private Context appContext;

	private int orientation;
	private WebView webView;
	private View currentView;
	private Handler eventHandler;

	/**
	 * Keeps every navigation inside this WebView by loading the URL itself and returning true.
	 * HTTP auth requests are cancelled. A load error sets loadError and then calls hide and show,
	 * so that show takes the error-page branch.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			jsBridge.notifyPageFinished(url);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
			loadError = true;
			hide();
			show(currentUrl);
		}

	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	};

	//Start 按Home键
	private IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when Home is pressed; the
	 * overlay is hidden then. The receiver is registered in addOverlay and unregistered in hide.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		final String reasonKey = "reason";
		final String homeKeyValue = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String reason = intent.getStringExtra(reasonKey);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && (reason != null && reason.equals(homeKeyValue))) {
				hide();
			}
		}
	};

	/**
	 * Static, so retry and reload paths can show the same URL again after hide.
	 */
	private static String currentUrl = "";
	private int screenHeight;
	private int screenWidth;

	/**
	 * Keeps registerReceiver and unregisterReceiver paired, so neither runs twice in a row.
	 */
	private boolean receiverRegistered = false;
	private AccountHelper accountController;
	/**
	 * Makes repeated show calls, and hide calls while nothing is shown, do nothing.
	 */
	private boolean shown = false;
	/**
	 * Set by onReceivedError; show reads it once to pick the error page and then clears it.
	 */
	private boolean loadError = false;
	private JsBridge jsBridge;

	private WindowManager.LayoutParams layoutParams;
	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout mFrameLayout;

	private WebOverlayManager(Activity activity, Handler handler) {

		appContext = activity.getApplicationContext();
		screenHeight = getScreenHeight(appContext);
		screenWidth = getScreenWidth(appContext);
		eventHandler = handler;
		accountController = AccountHelper.getInstance(activity, handler);
	}

	/**
	 * The instance is built once, so appContext and eventHandler come from the first call. Later
	 * calls only update hostActivity and pass the new activity and handler to
	 * AccountHelper.getInstance.
	 */
	public static synchronized WebOverlayManager getInstance(Activity activity, Handler handler) {
		hostActivity = activity;
		if (instance == null) {
			instance = new WebOverlayManager(activity, handler);
		}
		AccountHelper.getInstance(activity, handler);
		return instance;
	}

	private WindowManager wm;

	/**
	 * Needs wm, which show sets first. When orientation is 0 the window sits at the left, is 1000
	 * px wide and asks for landscape. Any other value puts it at the bottom, 1000 px tall, and
	 * asks for portrait.
	 */
	private void addOverlay(View view) {
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, (WindowManager.LayoutParams.FLAG_FULLSCREEN |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH), PixelFormat.TRANSLUCENT);
		if (orientation == 0) {
			layoutParams.gravity = Gravity.LEFT;
			layoutParams.width = 1000;
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.height = 1000;
			layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		mFrameLayout = new LinearLayout(hostActivity);
		mLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mLayoutParams.gravity = Gravity.CENTER;
		currentView = view;
		mFrameLayout.addView(currentView, mLayoutParams);
		// Touches that reach the container go to onTouch, which asks for a close.
		mFrameLayout.setOnTouchListener(this);
		layoutParams.token = mFrameLayout.getWindowToken();

		wm.addView(mFrameLayout, layoutParams);

		// Registers the Home-key receiver only once, even when addOverlay runs again before hide.
		if (!receiverRegistered) {
			appContext.registerReceiver(homeKeyReceiver, closeFilter);
			receiverRegistered = true;
		}
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Example: after a load error loadError is true, so hide and show display the error page and
	 * clear the flag. A later retry while online loads the page again. A URL set while already
	 * shown is ignored.
	 */
	public void show(String str) {
		if (shown)
			return;
		if (TextUtils.isEmpty(str))
			return;
		currentUrl = str;
		wm = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		if (NetworkUtil.isNetworkConnected(appContext) && !loadError) {
			loadWebPage(currentUrl);
		} else {
			showErrorView();
			loadError = false;
		}
		shown = true;
	}

	/**
	 * Builds a new WebView on every call, because hide destroys the previous one.
	 */
	private void loadWebPage(String str) {

		webView = new WebView(appContext, null);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);
		webView.setVerticalScrollBarEnabled(true);

		WebSettings localWebSettings;
		localWebSettings = this.webView.getSettings();
		// Remote debugging of web contents is turned on only when the app's manifest marks it
		// debuggable.
		WebView.setWebContentsDebuggingEnabled((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		localWebSettings.setJavaScriptEnabled(true);
		// Downloads are not handled in the WebView; the URL is handed to UiUtil.openUrl.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				UiUtil.openUrl(appContext, url);
			}
		});

		// Back walks the WebView history; on the first page it asks for a close instead. Back
		// key-down is always consumed.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							sendClose();
						}
						return true;
					}
				}
				return false;
			}
		});

		// A new bridge is made for each WebView, and handlers are registered before loadUrl so the
		// page can call them as soon as it loads.
		jsBridge = new JsBridge(webView);
		JsBridge.debuggable = true;
		registerJsHandlers();
		currentView = webView;
		addOverlay(webView);
		loadError = false;
		Log.e("hz", "url = " + str);
		webView.loadUrl(str);
	}

	/**
	 * Takes things down in order: detach listeners, unregister the receiver (errors are only
	 * printed), remove the window, then destroy the WebView.
	 */
	public void hide() {
		if (!shown) {
			return;
		}

		currentView.setOnClickListener(null);
		mFrameLayout.setOnTouchListener(null);

		try {
			if (receiverRegistered) {
				appContext.unregisterReceiver(homeKeyReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (wm != null && mFrameLayout != null) {
			mFrameLayout.removeAllViews();
			mFrameLayout.setVisibility(View.GONE);
			// The cached window params are dropped; addOverlay builds new ones on the next show.
			layoutParams.token = null;
			layoutParams = null;
			wm.removeView(mFrameLayout);
			wm = null;
		}

		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		shown = false;
	}


	/**
	 * 没有网络提示页面
	 */
	private View errorView;
	private TextView errorNotifyText;
	private Button refreshButton;
	private TextView backText;

	/**
	 * Both the notice text and the refresh button retry with hide and show, but only while the
	 * network is connected. The back text falls back to a close request when there is no WebView
	 * history.
	 */
	private void showErrorView() {

		errorView = LayoutInflater.from(appContext).inflate(ResourceUtil.getLayoutResId("yd_fragment_error"), null);
		if (errorView == null)
			return;

		errorNotifyText = errorView.findViewById(ResourceUtil.getIdResId("error_notification_l2_part2"));
		refreshButton = errorView.findViewById(ResourceUtil.getIdResId("refresh_id"));
		backText = errorView.findViewById(ResourceUtil.getIdResId("tv_header_back"));

		errorNotifyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected(appContext)) {
					hide();
					show(currentUrl);
				}
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected(appContext)) {
					hide();
					show(currentUrl);
				}
			}
		});

		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the error page may be shown before any web page was loaded
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					sendClose();
				}
			}
		});

		addOverlay(errorView);
	}

	/**
	 * Each handler gets the raw data string the page sent and an AccountCallback used to reply.
	 */
	private void registerJsHandlers() {
		jsBridge.register(new JsHandler("close") {
			@Override
			public void handle(String data, AccountCallback callback) {
				Log.e("hz", "openQQ close = " + data);
				instance.sendClose();
			}
		});

		jsBridge.register(new JsHandler("switchAccount") {
			@Override
			public void handle(String data, AccountCallback callback) {
				accountController.logout(callback);
			}
		});

		// Each non-empty field starts its own AccountHelper call with the same callback. For
		// example, data with tel and userName set makes two calls, and missing keys read as empty
		// strings.
		jsBridge.register(new JsHandler("updateAccount") {
			@Override
			public void handle(String data, AccountCallback callback) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String updatePsw = jsonObject.optString("password");
					String updateTel = jsonObject.optString("tel");
					String userName = jsonObject.optString("userName");

					if (updatePsw != null && !updatePsw.equals("")) {
						accountController.updatePassword(callback, updatePsw);
					}
					if (updateTel != null && !updateTel.equals("")) {
						accountController.updateTel(callback, updateTel);
					}
					if (userName != null && !userName.equals("")) {
						accountController.updateUserName(callback, userName);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Requires a boolean "state"; if it is missing, the JSONException is printed and nothing
		// is stored.
		jsBridge.register(new JsHandler("setAutoLogin") {
			@Override
			public void handle(String data, AccountCallback callback) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					PrefsUtil.putBoolean2("auto_logined", jsonObject.getBoolean("state"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		jsBridge.register(new JsHandler("getUserInfo") {
			@Override
			public void handle(String data, AccountCallback callback) {
				accountController.sendLoginInfo(callback);
			}
		});

		// Asks for a close before opening the URL; if "url" is missing, the exception skips both
		// steps.
		jsBridge.register(new JsHandler("openAdvUrl") {
			@Override
			public void handle(String data, AccountCallback callback) {
				try {
					Log.e("hz", "openQQ openAdvUrl = " + data);
					JSONObject jsonObject1 = new JSONObject(data);
					String url = jsonObject1.getString("url");
					if (instance != null) {
						instance.sendClose();
					}
					UiUtil.openUrl(appContext, url);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		jsBridge.register(new JsHandler("openQQ") {
			@Override
			public void handle(String data, AccountCallback callback) {
				try {
					Log.e("hz", "openQQ jsonObject = " + data);
					JSONObject jsonObject = new JSONObject(data);
					String qq = jsonObject.getString("qq");
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;

					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application context, not from an activity.
					appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {


	}

	/**
	 * Returns false so the touch still reaches the child views after the close request is posted.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("hz", "event:" + event.getAction());
		instance.sendClose();
		return false;
	}

	/**
	 * Posts what = 0 to the Handler given at creation; this class does not hide itself here.
	 */
	public void sendClose() {
		Message message = new Message();
		message.what = 0;
		eventHandler.sendMessage(message);
	}

	//--------------------------------------
	private int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	private int getScreenWidth(Context context) {
		WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	//---------------------------------------
}
