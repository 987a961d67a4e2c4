package com.bravitor.account.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.ResourceUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class YdWebPayActivity extends Activity {
	private static String payUrl;
	private static String action; 
	private static String payWay; 
	private WebView webView = null;
	/**
	 * Result codes handed to setResult: 1 cancel, 2 finish, 4 fail.
	 */
	public static final int RESULT_PAY_CANCEL = 1; // 支付取消
	public static final int RESULT_PAY_FINISH = 2; // 支付完成
	public static final int RESULT_PAY_FAIL = 4; // 支付失败
	@Override
	public void onBackPressed() {
		// Back navigation always reports a cancel before the activity closes.
		setResult(RESULT_PAY_CANCEL);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(ResourceUtil.getLayoutResId("ydpay_activity_webpay"));
		action = getIntent().getStringExtra("action");
		// Cleared on each start because the field is static, so a payWay from an earlier pay
		// session cannot affect this one.
		payWay = null;
		if("agreement".equalsIgnoreCase(action)){
			payUrl="http://user.paysdk.example/PaymentAgreement.html";
		}else if("pay".equalsIgnoreCase(action)){
			payWay= getIntent().getStringExtra("payWay");
		}
		String url=getIntent().getStringExtra("url");
		// With action "agreement" and no url extra, the fixed agreement page is kept; with a url
		// it is used instead; for any other action the url extra is always taken, even when null.
		if(!TextUtils.isEmpty(url) || !"agreement".equalsIgnoreCase(action)){
			payUrl=url;
		}
		// An empty URL closes the activity without calling setResult, so the caller gets the
		// default canceled result.
		if (TextUtils.isEmpty(payUrl)) {
			LogUtils.error("pay web's mUrl is null!!!");
			finish();
			return;
		}

		webView = (WebView) findViewById(ResourceUtil.getIdResId("contenter"));

		// WebView seting
		WebSettings webSetting = webView.getSettings();
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error on a URL containing ydpay.finish is still treated as payment
				// completion.
				if (failingUrl.contains("ydpay.finish"))
				{
					setResult(RESULT_PAY_FINISH);
					finish();
				}
				else
					super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Payment-app schemes go to the system; if starting the activity throws, the
				// exception is swallowed and the URL falls through to the checks below, finally
				// being blocked by the non-http branch.
				if (url.startsWith("alipays:") || url.startsWith("ydpay_alipay")
						|| url.startsWith("weixin://wap/pay")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					} catch (Exception e) {
					}
				}

				// The parsed intent gets BROWSABLE and loses its component and selector, so only
				// browsable activities can receive it; there is no return here, so the URL
				// continues through the checks below.
				if (url.startsWith("intent://")) {
					try {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				
				/**
				 * 处理数宇付微信返回逻辑
				 */
				
				if(url != null && payWay != null && payWay.equalsIgnoreCase("W") && url.contains("shuyufuCloseFlag=1")){
					// Only for payWay W with shuyufuCloseFlag=1: resultCode=200 finishes, 203
					// cancels, and any other code falls through.
					if(url.contains("resultCode=200")){
						setResult(RESULT_PAY_FINISH);
						finish();
						return true;
					}else if(url.contains("resultCode=203")){
						setResult(RESULT_PAY_CANCEL);
						finish();
						return true;
					}
				}
				/**
				 * 支付完成跳转逻辑
				 */
				if(payWay != null && (payWay.equalsIgnoreCase("Z") 
						|| payWay.equalsIgnoreCase("B"))){
					if(url.startsWith("https://" + "ydpay.finish.com"))
					{
						setResult(RESULT_PAY_FINISH);
						finish();
						return true;
					}
				}else if(url.contains("ydpay.finish")){
					setResult(RESULT_PAY_FINISH);
					finish();
					return true;
			  }
				
				// http(s) URLs are loaded manually so the current page can be sent as Referer;
				// true is returned in every remaining case, so the WebView never loads other
				// schemes itself.
				if (url.startsWith("http") || url.startsWith("https")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", view.getUrl());
					view.loadUrl(url, extraHeaders);
					return true;
				}else{
					return true;
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		webView.setVerticalScrollBarEnabled(true); // 纵向滚动条
		
		webView.loadUrl(payUrl);
	}


}
