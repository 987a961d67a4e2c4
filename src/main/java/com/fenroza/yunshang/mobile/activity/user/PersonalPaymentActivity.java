/*
 * Shows a recharge screen where the user picks an amount from six preset buttons or types one,
 * picks one of two payment rows, and may enter a 7-character id of another user to pay for
 * instead. The confirm button passes the target id, amount and payment mode to the ZoyoGame
 * singleton. That singleton's listener either shows a QR code image fetched off the main thread
 * (type 26) or, on type 20, credits the local coin balance and sets a result for the calling
 * screen. An "update.money" broadcast refreshes the shown balance and closes the QR dialog. The
 * shared field amount is written by the radio group and the custom-amount watcher, and read when
 * paying and when crediting.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.fenroza.sdk.ZoyoGame;
import com.fenroza.sdk.listener.ZoyoListener;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.activity.shop.TabShopActivity;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.BitmapUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class PersonalPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preset amounts in yuan, indexed in the same order as the six radio buttons (10, 30, 50, 100,
     * 300, 500) that the checked-change listener maps onto them.
     */
    private int[] amounts = {10, 30, 50, 100, 300, 500};
    /**
     * Holds whichever amount was chosen last, by radio button or by typed text. Coins are derived
     * as amount * 100, so 30 yuan shows and credits 3000.
     */
    private int amount = 10;     //充值金额(元)
    /**
     * Local copy of the user's coin balance. It is loaded from the user in initViews and onResume,
     * and increased on a successful self-recharge callback.
     */
    private int gold = 0;
    private EditText edit_other_recharge;
    private EditText other_money_text;      //输入其他充值金额
    private ImageView alipay_selected;       //支付宝
    private ImageView wechat_selected;       //微信支付
    private TextView sure_to_recharge;      //确认充值
    private MyRadioGroup radioGroup;
    private TextView other_money_view;      //充值可获得悦游币
    private TextView self_money;
    private TextView tvname;//角色名
    private TextView uid;//角色uid
    private CircleImageView mHeadIcon;//角色头像
    private RadioButton radioButton10;
    private RadioButton radioButton30;
    private RadioButton radioButton50;
    private RadioButton radioButton100;
    private RadioButton radioButton300;
    private RadioButton radioButton500;
    private RelativeLayout pay_mode_alipay;
    private RelativeLayout pay_mode_wechat;
    private ImageButton titleLeft;
    private TextView other_user_view;
    private TextView recharge_description;
    private CheckBox code_box;
    private String fromActivity;

    private Dialog dia;
    /**
     * Selected payment row: 0 for the first row and 1 for the second. The confirm button may turn
     * 1 into 2 for a single payment when the code box is checked.
     */
    private int pay_mode = 0;//支付方式

    /**
     * True only after the nickname lookup for the entered id returned no "error" key. The confirm
     * button refuses to pay for another user while it is false.
     */
    private boolean isOther = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests full screen before the layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初始化sdk
        ZoyoGame.getInstance().init(this);

        Bundle bundle = getIntent().getExtras();
        fromActivity = getIntent().getStringExtra("from");

        //注册广播
        registerMReceiver();

        // Views must exist before addListeners attaches handlers to them and before the
        // first-recharge text below is set.
        initViews();
        addListeners();

        // Runs after the listeners are attached, so setting "28" fires the custom-amount watcher.
        // That clears the radio group, sets amount to 28 and shows 2800 coins.
        if (bundle != null) {
            if (bundle.containsKey("first_recharge")) {
                int is_first_recharge = bundle.getInt("first_recharge");
                if (is_first_recharge == 1) {
                    other_money_text.setText("28");
                }
            }
        }
    }

    public void initViews() {
        titleLeft = (ImageButton) findViewById(R.id.title_left);
        uid =  (TextView) findViewById(R.id.uid);
        // Fills the header from the user object that the base activity provides, so user must
        // already be loaded when this runs.
        uid.setText(user.getUserId());
        tvname =  (TextView) findViewById(R.id.tvname);
        tvname.setText(user.getNickname());
        mHeadIcon =  (CircleImageView) findViewById(R.id.mHeadIcon);
        CommonUtils.getUtilInstance().displayCircleImage(this, user.getAvatar(), mHeadIcon, "", false);

        pay_mode_alipay = (RelativeLayout) findViewById(R.id.pay_mode_alipay);
        pay_mode_wechat = (RelativeLayout) findViewById(R.id.pay_mode_wechat);

        alipay_selected = (ImageView) findViewById(R.id.alipay_selected);
        wechat_selected = (ImageView) findViewById(R.id.wechat_selected);
        radioGroup = (MyRadioGroup) findViewById(R.id.radio_group_2);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        // The first preset is checked by default, matching the initial amount of 10.
        radioButton10.setChecked(true);
        radioButton30 = (RadioButton) findViewById(R.id.radioButton30);
        radioButton50 = (RadioButton) findViewById(R.id.radioButton50);
        radioButton100 = (RadioButton) findViewById(R.id.radioButton100);
        radioButton300 = (RadioButton) findViewById(R.id.radioButton300);
        radioButton500 = (RadioButton) findViewById(R.id.radioButton500);

        other_money_text = (EditText) findViewById(R.id.other_money_text);
        other_money_view = (TextView) findViewById(R.id.other_money_view);
        sure_to_recharge = (TextView) findViewById(R.id.sure_to_recharge);
        self_money = (TextView) findViewById(R.id.self_money);

        // The cursor stays hidden until the custom field is tapped; picking a preset hides it
        // again.
        other_money_text.setCursorVisible(false);

        edit_other_recharge = (EditText) findViewById(R.id.edit_other_recharge);
        other_user_view = (TextView) findViewById(R.id.other_user_view);

        code_box = (CheckBox) findViewById(R.id.code_box);

        gold = user.getGold();
        self_money.setText("" + gold);

        recharge_description = (TextView) findViewById(R.id.recharge_description);
        // The warning string is parsed as HTML so its markup is rendered as styled text.
        Spanned spanned = Html.fromHtml(this.getString(R.string.recharge_card_warning));
        recharge_description.setText(spanned);
    }

    /**
     * Handles the balance update announced by the "update.money" broadcast. It reads the new
     * balance from the "gold" extra, defaulting to 0. A balance of 2800 or more flips a user whose
     * first-recharge flag is 0 to 1, and that change is saved.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update.money".equals(action)) {
                int gold = intent.getIntExtra("gold", 0);
                if (user.getFirstRecharge() == 0 && gold >= 2800) {
                    user.setFirstRecharge(1);
                    BaseLoginUtil.saveUser(PersonalPaymentActivity.this, user);
                }
                // Only the label is updated here; the gold field keeps its old value until
                // onResume reloads the user.
                self_money.setText(gold + "");
                // Closes the QR code dialog opened by imageBrowse, if it is still showing, and
                // drops the reference so a later check sees no dialog.
                if (dia != null && dia.isShowing()) {
                    dia.dismiss();
                    dia = null;
                }
                MoeToast.makeText(PersonalPaymentActivity.this,R.string.money_change);
                //点卡充值上报
                if (Constants.QD_TYPE == 30) {
                    GameReportHelper.onEventPurchase("charge", "gold", "008",
                            1, "wechat", "¥", true, 1);
                }
            }
        }
    };

    private void registerMReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update.money");
        // From Android 13 on, the receiver is registered as not exported, so only broadcasts from
        // this app reach it. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

    }

    public void addListeners() {
        titleLeft.setOnClickListener(this);
        pay_mode_alipay.setOnClickListener(this);
        pay_mode_wechat.setOnClickListener(this);
        other_money_text.setOnClickListener(this);
        sure_to_recharge.setOnClickListener(this);

        // Keeps amount and the coin preview in step with the typed custom amount, and limits the
        // field to six characters.
        other_money_text.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 6;//最大输入位数

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Keeps the sequence received before the change, which afterTextChanged compares
                // against the six-character limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Typing a custom amount unchecks every preset, so the typed value wins over the
                // last radio choice.
                radioGroup.clearCheck();
                if (!"".equals(other_money_text.getText().toString())) {
                    amount = Integer.parseInt(other_money_text.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = other_money_text.getSelectionStart();
                editEnd = other_money_text.getSelectionEnd();
                // When the captured text is over six characters, the character before the cursor
                // is removed. For example, a seventh digit typed at the end, with the cursor at 7,
                // is removed by delete(6, 7).
                if (temp.length() > charMaxNum) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // Re-setting the text triggers the watcher again. The caret is then restored
                    // to the position read before the deletion.
                    other_money_text.setText(s);
                    other_money_text.setSelection(tempSelection);
                }

                // An empty field means amount 0, so the preview reads 0. Otherwise the preview is
                // amount times 100, for example 25 gives 2500.
                if (!"".equals(other_money_text.getText().toString())) {
                    amount = Integer.parseInt(other_money_text.getText().toString());
                } else {
                    amount = 0;
                }
                other_money_view.setText("" + amount * 100);
            }
        });

        // Watches the other-user id field. Exactly 7 characters starts a nickname lookup, more
        // than 7 marks the user as not found, and fewer only clears the shown name.
        edit_other_recharge.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 6;//最大输入位数

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String user_id = s.toString();
                if (user_id.length() == 7) {
                    // The result arrives later in changeView, which sets isOther and the shown
                    // nickname.
                    getOtherName(user_id);
                } else if (user_id.length() > 7) {
                    MoeToast.makeText(PersonalPaymentActivity.this, getString(R.string.not_exist_user));
                    other_user_view.setText("");
                    isOther = false;
                } else {
                    other_user_view.setText("");
                }
            }
        });

        // Maps the checked preset onto amount through the amounts array. A cleared check (from
        // typing a custom amount) matches no branch and leaves amount unchanged.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                other_money_text.setCursorVisible(false);
                if (checkedId == R.id.radioButton10) {
                    amount = amounts[0];
                } else if (checkedId == R.id.radioButton30) {
                    amount = amounts[1];
                } else if (checkedId == R.id.radioButton50) {
                    amount = amounts[2];
                } else if (checkedId == R.id.radioButton100) {
                    amount = amounts[3];
                } else if (checkedId == R.id.radioButton300) {
                    amount = amounts[4];
                } else if (checkedId == R.id.radioButton500) {
                    amount = amounts[5];
                }
            }
        });

        // Receives SDK results: type 26 carries a QR image address to download and show, type 20
        // reports a completed payment, and types 0 and 1 and any others are ignored.
        ZoyoGame.getInstance().setZoyoListener(new ZoyoListener() {
            @Override
            public void onCallBack(int type, String message) {
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 26:
                        getQrCode(message);
                        break;
                    case 20:         //回调增加的金币
                        // Only a recharge for oneself (no other id entered) adds to one's own gold.
                        if (edit_other_recharge.getText().toString().equals("")) {
                            gold += amount * 100;
                            self_money.setText("" + gold);
                            user.setGold(gold);
                            BaseLoginUtil.saveUser(PersonalPaymentActivity.this, user);
                            // Sets the result for the calling screen, so the credited balance has
                            // to be added to gold before this call.
                            exitHandler();
                        }

                        // Platform data is reported only when QD_TYPE is 30, 31 or 32, each with
                        // its own arguments; any other value reports nothing.
                        if (Constants.QD_TYPE == 30) {
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(2), "0");
                        } else if (Constants.QD_TYPE == 31) {
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(3), String.valueOf(amount));
                        } else if (Constants.QD_TYPE == 32) {
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), "USER_COST", "");
                        }

                        break;
                }
            }
        });
    }


    /**
     * 获取二维码
     */
    private void getQrCode(final String url) {
        // The image is downloaded in the background and the dialog is shown on the main thread in
        // onPostExecute. Any exception from the download means no dialog is shown.
        new AsyncTask<Void, Void, Boolean>() {
            private Bitmap bitmap;

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    bitmap = BitmapUtil.getImageFromNet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    imageBrowse(bitmap);
                }
            }
        }.execute();
    }

    public void imageBrowse(Bitmap bitmap) {
        // The dialog is kept in dia so the balance broadcast can dismiss it once payment is
        // confirmed.
        dia = new Dialog(mContext, R.style.dialogstyle);
        dia.setContentView(R.layout.dialog_browse_image);
        ImageView img = (ImageView) dia.findViewById(R.id.start_img);
        img.setImageBitmap(bitmap);
        dia.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = dia.getWindow().getAttributes();
        layoutParams.x = 0;
        // Moves the dialog 40 units down from its default position; the horizontal offset stays at
        // 0.
        layoutParams.y = 40; // 新位置Y坐标
        dia.onWindowAttributesChanged(layoutParams);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image closes the dialog, as does touching outside it.
                dia.cancel();
            }
        });
        dia.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_money_text:
                // Tapping the custom field unchecks the presets and shows its cursor; amount
                // itself changes only when text is typed.
                radioGroup.clearCheck();
                other_money_text.setCursorVisible(true);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.pay_mode_alipay:
                pay_mode = 0;

                // The code box is shown only with the second payment row, because only that row
                // can become QR mode 2.
                code_box.setVisibility(View.GONE);
                alipay_selected.setVisibility(View.VISIBLE);
                wechat_selected.setVisibility(View.GONE);
                break;
            case R.id.pay_mode_wechat:
                pay_mode = 1;

                code_box.setVisibility(View.VISIBLE);
                alipay_selected.setVisibility(View.GONE);
                wechat_selected.setVisibility(View.VISIBLE);

                break;
            case R.id.sure_to_recharge:
                // The QR mode applies to this payment only; pay_mode keeps the row that is selected.
                int payMode = ((pay_mode == 1) && (code_box.isChecked())) ? 2 : pay_mode;

                String other_user_id = edit_other_recharge.getText().toString();
                if (!other_user_id.equals("")) {
                    // The id must be exactly 7 characters and confirmed by the nickname lookup
                    // before the SDK is asked to pay for that user.
                    if (other_user_id.length() >= 7 && other_user_id.length() <= 7) {
                        if (isOther) {
                            ZoyoGame.getInstance().toPay(other_user_id, amount, ConfigManage.GAME_ID, ConfigManage.SERVER_ID,payMode);
                        } else {
                            MoeToast.makeText(this, getString(R.string.not_exist_user));
                        }
                    } else {
                        MoeToast.makeText(this, getString(R.string.sure_to_recharge));
                    }
                } else {
                    // With no other id entered, the payment goes to the logged-in user, which is
                    // also the only case where callback type 20 credits the local balance.
                    ZoyoGame.getInstance().toPay(user.getUserId(), amount, ConfigManage.GAME_ID, ConfigManage.SERVER_ID,payMode);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always reports the key as handled; the back key closes the screen without the result
        // that exitHandler may have set being replaced.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    private void exitHandler() {
        // A result carrying the new balance as a "money" string is set only when the "from" extra
        // was "chatRoom" or "tabShop". Other callers get no result from this method.
        if (fromActivity != null && fromActivity.equals("chatRoom")) {
            Intent intent = new Intent(this, ChatroomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("money", String.valueOf(gold));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (fromActivity != null && fromActivity.equals("tabShop")) {
            Intent intent = new Intent(this, TabShopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("money", String.valueOf(gold));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    public void exception(Exception e, String url) {
    }

    /**
     * Sends the stored token and the entered id through the base activity's request helper.
     * changeView matches the response by the same request address.
     */
    public void getOtherName(String user_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("user_id", user_id);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/get_nickname");
    }

    @Override
    public void changeView(String result, String url) {
        // A response with an "error" key marks the target as unknown. Otherwise the "nickname"
        // value is shown and isOther becomes true. A response that is not valid JSON is only
        // logged, leaving the earlier state.
        if (url.equals("http://203.0.113.10:9301/invoke/user/get_nickname")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("error")) {
                    MoeToast.makeText(this, getString(R.string.not_exist_user));
                    other_user_view.setText("");
                    isOther = false;
                } else {
                    String name = jsonObject.getString("nickname");
                    other_user_view.setText(name);
                    isOther = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the saved user every time the screen returns to the front, so gold picks up
        // changes saved by other screens or by the broadcast receiver's first-recharge update.
        user = BaseLoginUtil.readUser(this);
        gold = user.getGold();

        self_money.setText("" + gold);
    }
}
