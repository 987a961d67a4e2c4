/*
 * A settings screen that loads numeric user settings from the server when it opens, shows them in
 * switches and button groups, and sends each change the user makes back as a type/value pair.
 * Every HTTP reply comes back through changeView, and every failure through exception; both tell
 * requests apart by URL. Switches send 1 for on and 2 for off. A button group sends the selected
 * index plus one, and a loaded value is shown at position value minus one. The screen also offers
 * exit with data clearing, links to agreement pages, and an identity check dialog whose result
 * updates the user's confirm value and can lead to a forced exit dialog.
 */
package com.fenroza.yunshang.mobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.llollox.androidprojects.compoundbuttongroup.CompoundButtonGroup;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.LogoutNotifier;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.UserAdultOutDialog;
import com.fenroza.yunshang.mobile.widget.UserAdultSettingDialog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements MyInterface.NetRequestIterface {
    /**
     * Null until showAdultDialog first runs; the check_credit branch of changeView dismisses it
     * when set.
     */
    private UserAdultSettingDialog userAdultDialog = null;
	private CompoundButtonGroup credit_compound, remind_compound,
			message_compound, position_compound, password_compound,
			invite_compound;
	private Switch voice_switch, friend_up_switch, scene_user_up_switch;

	private TextView exit_text, agree_text, private_text, authorize_text,
			account_text,credit_text;

    @Override
	public int getLayoutId() {
		return R.layout.setting;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleName(getResources().getString(R.string.sys_setting));
		friend_up_switch = (Switch) findViewById(R.id.friend_up_switch);
		scene_user_up_switch = (Switch) findViewById(R.id.scene_user_up_switch);
		voice_switch = (Switch) findViewById(R.id.voice_switch);

		credit_compound = (CompoundButtonGroup) findViewById(R.id.credit_compound);
		remind_compound = (CompoundButtonGroup) findViewById(R.id.remind_compound);
		message_compound = (CompoundButtonGroup) findViewById(R.id.message_compound);
		position_compound = (CompoundButtonGroup) findViewById(R.id.position_compound);
		password_compound = (CompoundButtonGroup) findViewById(R.id.password_compound);
		invite_compound = (CompoundButtonGroup) findViewById(R.id.invite_compound);

		exit_text = (TextView) findViewById(R.id.exit_text);
		agree_text = (TextView) findViewById(R.id.agree_text);
		private_text = (TextView) findViewById(R.id.private_text);
		authorize_text = (TextView) findViewById(R.id.authorize_text);
		account_text = (TextView) findViewById(R.id.account_text);
		credit_text = (TextView) findViewById(R.id.credit_text);

		friend_up_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// changeView calls setChecked when settings load, and that also fires this
				// listener; only changes from a real press are sent, so loaded values are not
				// posted back to the server.
				if (!buttonView.isPressed()) {
					return;
				}
				update_user_config(601, isChecked ? 1 : 2);
			}
		});
		scene_user_up_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!buttonView.isPressed()) {
							return;
						}
						update_user_config(602, isChecked ? 1 : 2);
					}
				});

		voice_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!buttonView.isPressed()) {
					return;
				}
				update_user_config(1201, isChecked ? 1 : 2);
			}
		});

		credit_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						// Index 0 is sent as 1, index 1 as 2, and so on; changeView undoes this
						// with int_value-1.
						update_user_config(100, index + 1);
					}
				});

		remind_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						update_user_config(101, index + 1);
					}
				});

		message_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						update_user_config(200, index + 1);
					}
				});

		position_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						update_user_config(300, index + 1);
					}
				});

		password_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						update_user_config(800, index + 1);
					}
				});
		invite_compound
				.setOnButtonSelectedListener(new CompoundButtonGroup.OnButtonSelectedListener() {

					@Override
					public void onButtonSelected(int index, String text,
							boolean isChecked) {
						update_user_config(400, index + 1);
					}
				});

		// Loading starts after the listeners are attached, so the setChecked calls made when the
		// reply arrives meet the isPressed guards.
		get_user_config();
		exit_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				exitApp();
			}
		});
		agree_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,UserAgreementActivity.class);
				startActivity(intent);
			}
		});
		private_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,UserPrivateActivity.class);
				startActivity(intent);
			}
		});
		authorize_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,UserAuthorizeActivity.class);
				startActivity(intent);
			}
		});
		account_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SettingActivity.this,AccountSaveActivity.class);
				startActivity(intent);
			}
		});
		credit_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showAdultDialog();
			}
		});
		// On a successful SDK logout, opens LoginNewActivity with loginType 100 and closes both
		// MainActivity and this screen.
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				Intent intent = new Intent(SettingActivity.this, LoginNewActivity.class);
				intent.putExtra("loginType", 100);
				startActivity(intent);
				ActivityManagerUtils.getActivity(MainActivity.class).finish();
				finish();
			}

			@Override
			public void onFailed(String error, String message) {
			}
		});
	}

	/**
	 * One request asks for all nine types the listeners above can change, given as a comma list;
	 * the loading view stays up until changeView or exception hides it.
	 */
	private void get_user_config() {
		setLoading(R.string.unknown);
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", BaseLoginUtil.readToken(this));
		params.put("types", "601,602,1201,100,101,200,300,800,400");
		requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/get_user_config_m");
	}

	/**
	 * The request is sent without waiting for the reply; for type 1201 the cached user's voice tip
	 * is saved at once, before the server confirms.
	 */
	private void update_user_config(int type, int value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", BaseLoginUtil.readToken(this));
		params.put("type", String.valueOf(type));
		params.put("value", String.valueOf(value));
		requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/set_user_config");
		if (type == 1201) {
			user.setVoiceTip(value);
			BaseLoginUtil.saveUser(this, user);
		}
	}

	@Override
	public void changeView(String str, String type) {
		// A successful set needs no UI change; failed sets are handled in exception.
		if (type.equals("http://203.0.113.10:9301/invoke/user/set_user_config")) {
		} else if (type.equals("http://203.0.113.10:9301/invoke/user/get_user_config_m")) {
			try {
				// Expects an array of objects with "type" and "int_value"; unknown types are
				// skipped. A JSONException stops at that entry, keeps the entries already applied,
				// and dismissLoading still runs after the catch.
				JSONArray arr = new JSONArray(str);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.getJSONObject(i);
					int mytype = json.getInt("type");
					int int_value = json.getInt("int_value");
					switch (mytype) {
					case 601:
						// Only 1 checks the switch; 2 or any other value unchecks it.
						if (int_value == 1) {
							friend_up_switch.setChecked(true);
						} else {
							friend_up_switch.setChecked(false);
						}
						break;
					case 602:
						if (int_value == 1) {
							scene_user_up_switch.setChecked(true);
						} else {
							scene_user_up_switch.setChecked(false);
						}
						break;
					case 1201:
						if (int_value == 1) {
							voice_switch.setChecked(true);
						} else {
							voice_switch.setChecked(false);
						}
						user.setVoiceTip(int_value);
						BaseLoginUtil.saveUser(this, user);
						break;
					case 100:
						// For example, int_value 3 selects position 2, the third button.
						credit_compound.setCheckedPosition(int_value-1);
						break;
					case 101:
						remind_compound.setCheckedPosition(int_value-1);
						break;
					case 200:
						message_compound.setCheckedPosition(int_value-1);
						break;
					case 300:
						position_compound.setCheckedPosition(int_value-1);
						break;
					case 800:
						password_compound.setCheckedPosition(int_value-1);
						break;
					case 400:
						invite_compound.setCheckedPosition(int_value-1);
						break;

					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissLoading();
		} else if("http://203.0.113.10:9301/invoke/user/check_credit".equals(type)){

            try {
                // An "error" key means failure and its text is shown; otherwise "confirm" is
                // stored on the saved user.
                JSONObject json = new JSONObject(str);
                if (json.has("error")) {
                    String error = json.getString("error");
                    MoeToast.makeText(this, error);
                } else{
                    MoeToast.makeText(this, getString(R.string.credit_success));
                    int confirm = json.getInt("confirm");
                    user.setConfirm(confirm);
                    BaseLoginUtil.saveUser(this, user);
                    // When confirm is any value other than 2, the input dialog is simply closed;
                    // the DateUtil calls may throw ParseException, caught below.
                    if(confirm == 2){
                        // 满足星期和时间段条件时只关闭弹窗，否则提示退出
                        if(DateUtil.getWeekFromStrDateByCalendar() > 5 && DateUtil.isTimeRange()){
                            if (null != userAdultDialog) {
                                userAdultDialog.dismiss();
                            }
                        }else {
                            if (null != userAdultDialog) {
                                userAdultDialog.dismiss();
                            }
                            showAdultOutDialog();
                        }
                    }else{
                        if (null != userAdultDialog) {
                            userAdultDialog.dismiss();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }


        }
	}

	@Override
	public void exception(Exception e, String url) {
		dismissLoading();
		if ("http://203.0.113.10:9301/invoke/user/set_user_config".equals(url)) {
			get_user_config();
		}
	}

	@Override
	public void exitApp(){
		CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
    	builder.setMessage(R.string.confirm_exit);
    	builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
					BaseLoginUtil.clearUser(SettingActivity.this);
					BaseLoginUtil.clearToken(SettingActivity.this);
					SharedPreferencesUtil.clearPhone(SettingActivity.this);
					Intent i = new Intent(SettingActivity.this, YunshangActivity.class);
					ActivityManagerUtils.removeAll();
					i.putExtra("loginType", 1);
					startActivity(i);
					SettingActivity.this.finish();
					System.exit(0);
				} catch (Exception e) {
					dialog.dismiss();
				}
			}
		});
    	builder.create().show();
	}
    /**
     * The dialog passes its two inputs to checkUserAdult; its OK handler is empty, so the dialog
     * is closed from changeView when the check_credit reply arrives.
     */
    private void showAdultDialog(){

        UserAdultSettingDialog.Builder builder = new UserAdultSettingDialog.Builder(mContext);
        builder.setOnUserAdultInputLister(new UserAdultSettingDialog.Builder.OnUserAdultInputLister() {
            @Override
            public void onUserAdultInput(String userAdultInput,String userAdultInput2) {
                checkUserAdult(userAdultInput,userAdultInput2);
            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        userAdultDialog = builder.create();
        userAdultDialog.show();

    }

    private void checkUserAdult(String userName,String userCard){
        Map<String, String> params = new HashMap<String, String>();
        // Uses the inherited token field rather than BaseLoginUtil.readToken, unlike the settings
        // requests above.
        params.put("Token",token);
        params.put("name",userName);
        params.put("credit",userCard);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/check_credit");
    }
    /**
     * The dialog cannot be closed by Back or by touching outside, so its OK button, which calls
     * toExit, is the only way to close it.
     */
    private void showAdultOutDialog(){

        UserAdultOutDialog.Builder builder = new UserAdultOutDialog.Builder(mContext);

        builder.setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toExit();
            }
        });

        UserAdultOutDialog ADdialog = builder.create();
        ADdialog.setCanceledOnTouchOutside(false);
        ADdialog.setCancelable(false);
        ADdialog.show();

    }

	
}
