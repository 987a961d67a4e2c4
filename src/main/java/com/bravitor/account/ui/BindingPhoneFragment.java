/*
 * Shows a phone-binding screen whose buttons either dismiss the host activity or ask the host to
 * open a web page. A host must pass a FragmentActionListener before the fragment is created;
 * onCreateView then takes the login activity's shared handler, inflates the layout, finds the
 * three views and attaches click handlers. Both action buttons post a message through the
 * inherited messageHandler and then finish the activity.
 */
package com.bravitor.account.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceLookup;
import com.bravitor.account.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneFragment extends BaseFragment2
{
	private View rootView;
	private TextView backView;
	private String tag = "BindingPhoneFragment";
	private Button unbindButton;
	private Button bindButton;

	/**
	 * Keeps the orientation in the arguments bundle, which the framework restores with the
	 * fragment.
	 */
	public static BindingPhoneFragment newInstance(int orientation)
	{
		BindingPhoneFragment fragment = new BindingPhoneFragment();
		Bundle args = new Bundle();
		args.putInt("orientation", orientation);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Country code of the current configuration's locale, e.g. "CN".
	 */
	private String getCountry() {
		return getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * Must run after rootView is inflated; ids are resolved by name at run time.
	 */
	public void initViews()
	{
		this.backView = ((TextView)this.rootView.findViewById(ResourceUtil.getIdResId("tv_header_back")));
		this.unbindButton = ((Button)this.rootView.findViewById(ResourceUtil.getIdResId("btn_unbinding")));
		this.bindButton = ((Button)this.rootView.findViewById(ResourceUtil.getIdResId("btn_binding")));
	}

	public void setFragmentListener(FragmentActionListener fragmentListener)
	{
		this.fragmentListener = fragmentListener;
	}

	public void bindListeners()
	{
		this.backView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				BindingPhoneFragment.this.fragmentListener.onBackClicked(false);
			}
		});
		this.unbindButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// Without an attached activity the tap is ignored; otherwise message 0 goes out
				// before the activity finishes.
				if (BindingPhoneFragment.this.getActivity() != null) {
					BindingPhoneFragment.this.messageHandler.sendEmptyMessage(0);
					BindingPhoneFragment.this.getActivity().finish();
				}
			}
		});
		this.bindButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				try {
					Message messageToHost = new Message();
					Bundle bundle = new Bundle();

					JSONObject jsonObject = null;

					// The stored account defaults to "{}", an empty object, so the user name
					// becomes ""; malformed stored text throws JSONException and the tap only
					// prints the trace.
					String curAccount = PrefsUtil.getString2("cur_account", "{}");

					jsonObject = new JSONObject(curAccount);
					// Escapes the name for the query, e.g. "a b" becomes "a%20b".
					String username = Uri.encode(jsonObject.optString("userName"));

					boolean isAutoLogined = PrefsUtil.getBoolean2(
							"auto_logined", false);
					String url = null;
					// The stored auto-login flag goes into the query as 1 or 0.
					int autoLogined = isAutoLogined ? 1 : 0;

					String country = BindingPhoneFragment.this.getCountry();
					// The query takes the encoded name, the app id and secret from AppConfig and
					// the 0/1 flag, and targets the Bindtel page.
					if ((country != null) && (country.equals("CN")))
						url = String
								.format(
										"https://user.sdk-portal.example/v2/userCenter.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel",
										new Object[] { username,
												AppConfig.getAppId(),
												Integer.valueOf(autoLogined),
												AppConfig.getAppSecret() });
					else {
						url = String
								.format(
										"https://user.sdk-portal.example/v2/userCenter.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel",
										new Object[] { username,
												AppConfig.getAppId(),
												Integer.valueOf(autoLogined),
												AppConfig.getAppSecret() });
					}

					bundle.putString("url", url);
					messageToHost.setData(bundle);
					// what = 1 with a "url" entry asks the receiver to open that page; the unbind
					// button's message 0 carries no data.
					messageToHost.what = 1;

					BindingPhoneFragment.this.messageHandler.sendMessage(messageToHost);

					BindingPhoneFragment.this.getActivity().finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// setFragmentListener must be called before creation or it fails here; the back button
		// uses this listener.
		if (this.fragmentListener == null)
			throw new RuntimeException("onLoginFragmentListener can not null");
	}

	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Read from LoginSDKActivity's static field at each view creation.
		this.callbackHandler = LoginSDKActivity.handler;
		getArguments();

		this.rootView = inflater.inflate(
				ResourceLookup.lookup(getActivity().getApplication(), "layout", "yd_binding_phone"), container, false);

		initViews();
		bindListeners();

		return this.rootView;
	}
}
