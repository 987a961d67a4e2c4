/*
 * Base activity for the app's screens. onCreate sets the theme, inflates the layout from
 * getLayoutId, loads the stored user and token, registers the activity with ActivityManagerUtils
 * and binds views with ButterKnife. When the layout has a toolbar, it gets a back arrow that
 * finishes the activity and a GiftLayout. Each instance registers a receiver for the "magic.bugle"
 * action, which shows a four-second TSnackbar only when the current activity equals the
 * PersonalHomePageActivity returned by ActivityManagerUtils. onDestroy unbinds, unregisters and
 * removes the activity. sendDataToUnity packs scene data as JSON for Unity.
 */
package com.fenroza.yunshang.mobile.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chenantao.autolayout.AutoLayoutActivity;
import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.giftrefresh.GiftLayout;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.mysnackbar.Prompt;
import com.fenroza.yunshang.mobile.widget.mysnackbar.TSnackbar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AutoBaseActivity extends AutoLayoutActivity {
	
    public int APP_DOWn =0;
	Unbinder binder;
	public YunshangApplication mApp;
	/** 上下文对象 */
	public Context context;
	public Toolbar mToolbar;

	protected User user;

	protected String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-action-bar theme is set before setContentView so the layout inflates with it, and
		// setSupportActionBar can later install the Toolbar without clashing with a window action
		// bar.
		setTheme(R.style.AppTheme_NoActionBar);

		// Must run before ButterKnife.bind and findViewById, which look up views in this layout.
		setContentView(getLayoutId());

		mApp = (YunshangApplication) getApplication();
		context = this;
		user = BaseLoginUtil.readUser(context);
		token = BaseLoginUtil.readToken(context);
		ActivityManagerUtils.add(this);
		// The Unbinder is kept so onDestroy can release the bound views.
		binder = ButterKnife.bind(this);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		//礼物
		giftLayout = new GiftLayout(this);
		// The gift layout is created and started even without a toolbar, but it is attached only
		// when one exists.
		giftLayout.start();
		if (mToolbar != null) {
			mToolbar.addView(giftLayout);
		}
		//礼物

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);

			// getSupportActionBar is non-null here because setSupportActionBar was just called
			// with the toolbar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}

		//注册
		registReceiver();
	}


	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("magic.bugle");
		registerReceiver(receiver, intentFilter);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("magic.bugle".equals(action)) {
				PersonalHomePageActivity activity = (PersonalHomePageActivity) ActivityManagerUtils.getActivity(PersonalHomePageActivity.class);
				Activity current = ActivityManagerUtils.getCurrent();
				if(current.equals(activity)){
					int anInt = intent.getIntExtra("sender_id", 0);
					String stringExtra = intent.getStringExtra("content");
					int anInt1 = intent.getIntExtra("sender_sex", 0);
					String stringExtra2 = intent.getStringExtra("sender_nickname");
					String stringExtra3 = intent.getStringExtra("face");

					ViewGroup activityDecorView = getActivityDecorView();
					 // The snackbar attaches to the foreground activity's decor view rather than
					 // to this activity's own view, and shows the broadcast's content text.
					 snackBar = TSnackbar.make(activityDecorView, stringExtra, -1,APP_DOWn);
					//设置显示的样式
					snackBar.setPromptThemBackground(Prompt.SUCCESS);
					//设置snackBar的显示的时间
					snackBar.setDuration(4000);
					snackBar.show();
				}

			}
		}
	};
	/**
	 * Holds the most recent snackbar; each matching broadcast replaces it.
	 */
	public TSnackbar snackBar;
	public ViewGroup getActivityDecorView() {
		Activity current = ActivityManagerUtils.getCurrent();
		// The decor view is the window's top-level view, so the snackbar overlays the whole
		// screen.
		ViewGroup rootView = (ViewGroup) current.getWindow().getDecorView();
		return rootView;
	}

	public abstract int getLayoutId();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (binder != null) {
			binder.unbind();
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		ActivityManagerUtils.remove(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/* 礼物 */
	private GiftLayout giftLayout;

	/**
	 * For example, ("Main", "12", 1) sends a JSON string with sceneName "Main", sid "12" and jump
	 * 1 to the Unity object "BaseData", method "Load"; if a put fails, the keys added so far are
	 * still sent.
	 */
	public void sendDataToUnity(String sceneName, String sid, int jumpTo) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sceneName", sceneName);
			obj.put("sid", sid);
			obj.put("jump", jumpTo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("BaseData", "Load", obj.toString());
	}

}
