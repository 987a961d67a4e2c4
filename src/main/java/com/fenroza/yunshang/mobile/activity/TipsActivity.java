/*
 * Shows a three-page swipeable guide together with a protocol dialog. The enter button goes
 * straight to LoginActivity. Dismissing the dialog first records the policy grant with MobSDK, may
 * run initJl, reports an activation value chosen by Constants.QD_TYPE, stores the current version
 * code and then opens LoginActivity. The pager adapter reads the inflate field, so that field has
 * to be set before the adapter is attached. checkUpdateInfo sets up a FirUpdater whose version
 * check runs only when the installed package file is newer than a fixed cutoff time.
 */
package com.fenroza.yunshang.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.sunfusheng.FirUpdater;
import com.sunfusheng.FirUpdaterUtils;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.widget.ProtocolDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TipsActivity extends BaseActivity{
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
    private Button button;
	private FirUpdater firUpdater;
	
	/**
	 * Supplies both the indicator tabs and the pages; its count comes from images, so adding a
	 * drawable there adds a page and a tab.
	 */
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

		// Page order follows this array: position 0 shows tip3 and position 2 shows tip1.
		private int[] images = new int[] { R.drawable.tip3,
				R.drawable.tip2, R.drawable.tip1 };

		
		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A tab view inflates tab_guide only when the indicator has none to reuse; the tab
			// layout does not change with position.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_guide, container,false);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView,
				ViewGroup container) {
			// Pages are bare Views filling the container with the image as their background, set
			// on every call so that a reused view takes the drawable of its new position.
			if (convertView == null) {
				convertView = new View(getApplicationContext());
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			convertView.setBackgroundResource(images[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			return images.length;
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ActivityManagerUtils.add(this);
		ViewPager viewPager=(ViewPager) findViewById(R.id.guide_viewPager);
		Indicator indicator=(Indicator) findViewById(R.id.guide_indicator);
		indicatorViewPager=new IndicatorViewPager(indicator, viewPager);
		
		// Must be assigned before setAdapter on the next line, because getViewForTab uses this
		// inflater when the indicator builds its tabs.
		inflate=LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(adapter);

        button = (Button) findViewById(R.id.enter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipsActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });



		ProtocolDialog.Builder dialogBuilder = new ProtocolDialog.Builder(this);
		ProtocolDialog dialog = dialogBuilder.create();
		// An outside touch cannot close the dialog, so it cannot trigger the dismiss path below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// All of the first-run steps below run only on dismissal; the enter button above skips
		// them and opens LoginActivity directly.
		dialogBuilder.setOnDismissListener(new ProtocolDialog.Builder.OnDismissListener() {
			@Override
			public void onDismiss() {

				//同意协议
				MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
					@Override
					public void onComplete(Void aVoid) {

					}

					@Override
					public void onFailure(Throwable throwable) {


					}
				});

				//初始化jl
				if (Constants.QD_TYPE==30){
					initJl();
				}else if (user!=null&&user.getSourceType()==30){
					initJl();
				}



				// QD_TYPE 30 reports "0", 31 reports "1" and 32 reports APP_FIRST_ACTIVE; any
				// other value sends no activation report.
				if (Constants.QD_TYPE ==30){
					toPlatformData("",String.valueOf(Constants.QD_TYPE),String.valueOf(0),"0");//上报激活状态
				}else if (Constants.QD_TYPE ==31){
					toPlatformData("",String.valueOf(Constants.QD_TYPE),String.valueOf(1),"0");
				}else if (Constants.QD_TYPE == 32){
					toPlatformData("",String.valueOf(Constants.QD_TYPE),"APP_FIRST_ACTIVE","0");
				}
				int version = AppUtil.getVersionCode(TipsActivity.this);
				SharedPreferencesUtil.saveVersionCode(TipsActivity.this, version);
				Intent intent = new Intent(TipsActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});







	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	/**
	 * Takes the channel from HumeSDK, falling back to "tt" when it is empty, and starts AppLog
	 * with autostart, A/B and play options enabled.
	 */
	private void initJl() {//初始化巨量广告

		String channel = HumeSDK.getChannel(mContext);
		if (channel.equals("")){
			channel = "tt";
		}

		InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", channel);//巨量引擎分配的appId，渠道名
		config.setUriConfig(0);//设置默认版本
		config.setEnablePlay(true);
		config.setAbEnable(true);
		config.setAutoStart(true);
		AppLog.init(this, config);



	}



	private void checkUpdateInfo() {
		firUpdater = new FirUpdater(this);
		// Exiting the update prompt clears the saved user, token and phone; a video address
		// reported by the updater is kept in ConfigManage.videoIP.
		firUpdater.setOnClickCancelListener(new FirUpdater.OnClickCancelListener() {
			@Override
			public void onExit(String msg){
				BaseLoginUtil.clearUser(TipsActivity.this);
				BaseLoginUtil.clearToken(TipsActivity.this);
				SharedPreferencesUtil.clearPhone(TipsActivity.this);
			}
			@Override
			public void onClickCancel(DialogInterface dialog) {}
		});
		firUpdater.setOnClickVideoListener(new FirUpdater.OnClickVideoListener() {
			@Override
			public void onVideoUrl(String url) {
				ConfigManage.videoIP = url;
			}
		});


		//只有安装包修改时间晚于下面时间的 才去走这个更新。
		try {
			// The modification time of the installed APK file is compared with the cutoff parsed
			// below; a missing package or an unparsable cutoff only prints the trace, and no
			// version check is made.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo("com.fenroza.yunshang.mobile", 0);
			File sourceFile = new File(appInfo.sourceDir);
			long lastModified = sourceFile.lastModified();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse("2022-04-10 23:59:59");
			long limitData = date.getTime(); // 上面时间的毫秒数

			if(lastModified>limitData) {
				// The check URL carries the current version code, the stored token and game_id 1
				// as query parameters.
				firUpdater.apiToken("").appId("")
					.checkVersion(ConfigManage.getPath("/login/checkVersion?Version=" + FirUpdaterUtils.getVersionCode(this) + "&Token=" + BaseLoginUtil.readToken(this)+"&game_id="+1));				}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
