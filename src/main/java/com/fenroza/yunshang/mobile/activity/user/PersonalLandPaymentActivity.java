/*
 * Lets the signed-in user buy diamonds for their own account or for another user's seven-character
 * id through the ZoyoGame SDK. The amount comes from either a preset radio button or the free-text
 * field, and both write the shared amount field, so the one touched last wins; the shown diamond
 * count is amount times 100. Confirming calls toPay with pay mode 0, 1 or 2, and the SDK answers
 * through the listener set in addListeners: code 26 carries a QR image URL shown in a dialog, and
 * code 20 marks a finished payment. An update.money broadcast also refreshes the balance and
 * closes that dialog, and onResume reloads the saved user.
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
import android.view.Window;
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
 * 个人土地购买充值
 */

public class PersonalLandPaymentActivity extends BaseActivity implements View.OnClickListener{
    /**
     * onClick only ever stores 0 or 1 here; mode 2 is never stored but derived at confirm time
     * when mode 1 is chosen and code_box is checked.
     */
    private int pay_mode = 0 ;//0：支付宝支付 1：微信扫码支付 2：微信自动支付

    //标题
    private TextView uid;//用户id标记
    private ImageButton titleLeft;
    private CircleImageView mHeadIcon;//用户头像
    private TextView tvname;//用户名

    private TextView self_money;//钻石数量
    private EditText other_money_text;//用户填写钻石数量
    private TextView other_money_view;//自定义金额，弹框显示
    private TextView sure_to_recharge;//确认充值按钮
    private TextView recharge_description;//充值警告
    private RelativeLayout pay_mode_alipay;//支付宝支付
    private ImageView alipay_selected;//选择支付宝支付
    private RelativeLayout pay_mode_wechat;//微信支付
    private ImageView wechat_selected;//选择微信支付
    private MyRadioGroup radioGroup;
    private RadioButton radioButton10;//金额选择
    private RadioButton radioButton30;//金额选择
    private RadioButton radioButton50;//金额选择
    private RadioButton radioButton100;//金额选择
    private RadioButton radioButton300;//金额选择
    private RadioButton radioButton500;//金额选择
    /**
     * Indexed in the same order as radioButton10 through radioButton500 in the radio listener; the
     * chosen entry becomes the amount passed to toPay.
     */
    private int[] amounts = {10,30,50,100,300,500};//金额
    /**
     * Shared by the radio listener, the amount watcher and the SDK callback: the value when toPay
     * runs is what is sent, and the value when code 20 arrives is what gets added to gold.
     */
    private int amount = 10;//默认金额
    private EditText edit_other_recharge;//其他用户id
    private TextView other_user_view;//充值其他用户
    /**
     * Local copy of the balance, loaded in initViews and onResume, raised by the code 20 callback
     * and returned as a string by exitHandler.
     */
    private int gold=0;//钻石数量

    private CheckBox code_box;
    private Dialog dia;
    /**
     * exitHandler compares it with chatRoom and tabShop to pick the result intent; when it is
     * null, no result is set.
     */
    private String fromActivity;//从哪个页面进入本页
    /**
     * Becomes true only after the nickname lookup for a seven-character id succeeds; confirming a
     * payment for another user requires it.
     */
    private boolean isOther = false;

    @Override
    public int getLayoutId() {
        return R.layout.pay_layout;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 初始化游戏sdk
        ZoyoGame.getInstance().init(this);
        Bundle bundle = getIntent().getExtras();
        // Receiver and listeners are in place before the first_recharge check, so the text set
        // there runs through the amount watcher.
        registerMReceiver();
        initViews();
        addListeners();
        if (bundle != null) {
            // With first_recharge equal to 1 the field is prefilled with 28; the watcher turns
            // that into amount 28 and a shown 2800 diamonds, the same figure the receiver uses to
            // mark the first recharge done.
            if (bundle.containsKey("first_recharge") && bundle.getInt("first_recharge") == 1) {
                this.other_money_text.setText("28");
            }
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // 标题栏
        titleLeft = (ImageButton) findViewById(R.id.title_left);
        uid = (TextView) findViewById(R.id.uid);
        uid.setText(user.getUserId());
        tvname = (TextView) findViewById(R.id.tvname);
        tvname.setText(user.getNickname());

        //头像
        mHeadIcon = (CircleImageView) findViewById(R.id.mHeadIcon);
        CommonUtils.getUtilInstance().displayCircleImage(this, user.getAvatar(), mHeadIcon, "",false);
        
        pay_mode_alipay = (RelativeLayout) findViewById(R.id.pay_mode_alipay);
        pay_mode_wechat = (RelativeLayout) findViewById(R.id.pay_mode_wechat);
        alipay_selected = (ImageView) findViewById(R.id.alipay_selected);
        wechat_selected = (ImageView) findViewById(R.id.wechat_selected);

        radioGroup = (MyRadioGroup) findViewById(R.id.radio_group_2);
        radioButton10 = (RadioButton) findViewById(R.id.radioButton10);
        // Matches the default amount of 10; the radio listener is not attached yet, so amount is
        // not touched here.
        radioButton10.setChecked(true);
        radioButton30 = (RadioButton) findViewById(R.id.radioButton30);
        radioButton50 = (RadioButton) findViewById(R.id.radioButton50);
        radioButton100 = (RadioButton) findViewById(R.id.radioButton100);
        radioButton300 = (RadioButton) findViewById(R.id.radioButton300);
        radioButton500 = (RadioButton) findViewById(R.id.radioButton500);
        other_money_text = (EditText) findViewById(R.id.other_money_text);//金额
        other_money_view = (TextView) findViewById(R.id.other_money_view);//钻石兑换数量
        sure_to_recharge = (TextView) findViewById(R.id.sure_to_recharge);//个人充值
        self_money = (TextView) findViewById(R.id.self_money);
        // The cursor stays hidden until the field is tapped, which onClick handles by clearing the
        // radio choice and showing it.
        other_money_text.setCursorVisible(false);
        edit_other_recharge = (EditText) findViewById(R.id.edit_other_recharge);
        other_user_view = (TextView) findViewById(R.id.other_user_view);//其他玩家ID
        code_box = (CheckBox) findViewById(R.id.code_box);


        gold = user.getGold();
        self_money.setText(gold + "");


        recharge_description = (TextView) findViewById(R.id.recharge_description);
        String desStr = getString(R.string.recharge_card_warning);
        // The warning string is parsed as HTML so its markup is shown as styled text.
        Spanned sped = Html.fromHtml(desStr);
        recharge_description.setText(sped);
    }

    /**
     * Reacts to update.money broadcasts, which carry the new balance in the gold extra.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update.money".equals(intent.getAction())) {
                int gold = intent.getIntExtra("gold",0);
                // The local gold hides the field, so only the shown text changes and the field
                // waits for onResume. The first-recharge flag is set and saved only while it is 0
                // and the balance is at least 2800; e.g. 3000 with flag 0 sets it to 1, while 1000
                // leaves it.
                if(user.getFirstRecharge()==0 && gold >= 2800){
                    //首充了
                    user.setFirstRecharge(1);
                    BaseLoginUtil.saveUser(PersonalLandPaymentActivity.this,user);
                }
                self_money.setText("" + gold);
                // A balance update means the payment is done, so any open QR dialog is closed and
                // its reference dropped.
                if (dia != null && dia.isShowing()) {
                    dia.dismiss();
                    dia = null;
                }
                MoeToast.makeText(PersonalLandPaymentActivity.this,R.string.money_change);

                // Channel type 30 also reports a purchase event to the analytics helper.
                if(Constants.QD_TYPE == 30){
                    GameReportHelper.onEventPurchase("charge","gold","008",1,"wechat","¥",true, 1);
                }
            }
        }
    };

    private void registerMReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.money");

        // From API 33 a runtime receiver takes an export flag; RECEIVER_NOT_EXPORTED limits it to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * 监听
     */
    public void addListeners() {
        titleLeft.setOnClickListener(this);
        pay_mode_alipay.setOnClickListener(this);
        pay_mode_wechat.setOnClickListener(this);
        other_money_text.setOnClickListener(this);
        sure_to_recharge.setOnClickListener(this);

        // Keeps amount and the diamond preview in step with the typed amount, limited to six
        // characters.
        other_money_text.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 6;//设置数量最大值

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //编辑框内容改变之前的回调
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑框内容改变的回调，取消金额选择并读取填写的金额
                radioGroup.clearCheck();
                // Empty text leaves amount as it was here; afterTextChanged then sets it to 0.
                if (!"".equals(other_money_text.getText().toString())) {
                    amount = Integer.parseInt(other_money_text.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变之后的回调
                //获取光标位置
                editStart = other_money_text.getSelectionStart();
                editEnd = other_money_text.getSelectionEnd();
                // Over six characters, the character just before the cursor is deleted; e.g.
                // typing a seventh digit at the end gives start 7, so delete(6, 7) removes it.
                if(temp.length() > charMaxNum){
                    //设置字符数
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText runs this watcher again with the trimmed text, and the cursor is put
                    // back at the old start.
                    other_money_text.setText(s);
                    other_money_text.setSelection(tempSelection);
                }
                if (!"".equals(other_money_text.getText().toString())) {
                    amount = Integer.parseInt(other_money_text.getText().toString());
                }
                else amount =0;
                // Diamonds are amount times 100, e.g. 28 shows 2800 and an empty field shows 0.
                other_money_view.setText(""+amount*100);//钻石兑换数量
            }
        });

        //输入其他用户ID
        edit_other_recharge.addTextChangedListener(new TextWatcher() {
            private int editStart;  // 选中的开始位置
            private int editEnd;    // 选中的结束位置
            private CharSequence temp;  // 输入框中字符串
            private final int charMaxNum = 6;//设置数量最大值

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userId = s.toString();
                // Exactly seven characters starts a nickname lookup whose reply sets isOther in
                // changeView. More than seven resets it. Fewer clears only the name, leaving
                // isOther as it was, while confirm rejects any length other than seven.
                if(userId.length() == 7){
                    getOtherName(userId);
                }else if(userId.length() > 7){
                    MoeToast.makeText(PersonalLandPaymentActivity.this, getString(R.string.not_exist_user));
                    other_user_view.setText("");
                    isOther = false;
                }else {
                    other_user_view.setText("");
                }
            }
        });


        // An id that matches none of the six buttons leaves amount as it was, so clearing the
        // choice keeps the typed amount.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                other_money_text.setCursorVisible(false);
                if(checkedId==R.id.radioButton10){
                    amount = amounts[0];
                }else if(checkedId==R.id.radioButton30){
                    amount = amounts[1];
                }else if (checkedId==R.id.radioButton50){
                    amount = amounts[2];
                }else if(checkedId==R.id.radioButton100){
                    amount = amounts[3];
                }else if (checkedId==R.id.radioButton300){
                    amount = amounts[4];
                }else if(checkedId==R.id.radioButton500){
                    amount = amounts[5];
                }
            }
        });

        // The SDK reports through this callback: 20 for a finished payment, 26 for a QR image URL,
        // and any other code is ignored.
        ZoyoGame.getInstance().setZoyoListener(new ZoyoListener() {
            @Override
            public void onCallBack(int errorCode, String message) {
                switch (errorCode) {
                    case 20://用户充值成功后，才会回调的方法
                        // Only a recharge for oneself (no other id entered) adds to one's own gold.
                        if (edit_other_recharge.getText().toString().equals("")) {
                            // Uses amount as it stands when the callback arrives, e.g. 30 adds
                            // 3000 diamonds, and saves the user so onResume reads the new balance
                            // back.
                            gold += amount * 100;
                            self_money.setText(gold + "");
                            user.setGold(gold);
                            BaseLoginUtil.saveUser(PersonalLandPaymentActivity.this,user);
                        }
                        //按渠道上报充值
                        if(Constants.QD_TYPE == 30){
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(2), "0");
                        }else if(Constants.QD_TYPE == 31){
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(3),String.valueOf(amount));
                        }else if(Constants.QD_TYPE == 32){
                            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf("USER_COST"),"");
                        }
                        break;
                    case 26:        //获取二维码地址
                        getQrCode(message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 二维码
     *
     * @param url
     */
    private void getQrCode(String url) {
        // Fetches the QR image off the main thread and shows it in onPostExecute, which runs on
        // the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            private Bitmap bitmap;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    bitmap = BitmapUtil.getImageFromNet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any download error no dialog is shown.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isLoad) {
                if (isLoad) {
                    imageBrowse(bitmap);
                }
            }

        }.execute();
    }

    public void imageBrowse(Bitmap bitmap) {
        // Kept in the field so the update.money receiver can close it once payment is confirmed.
        dia = new Dialog(mContext, R.style.dialogstyle);
        dia.setContentView(R.layout.dialog_browse_image);
        ImageView imgview = (ImageView) dia.findViewById(R.id.start_img);

        imgview.setImageBitmap(bitmap);
        dia.setCanceledOnTouchOutside(true);
        Window window = dia.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Places the dialog 40 pixels down from its default position; tapping the image or outside
        // it closes it.
        wl.x = 0;
        wl.y = 40;
        dia.onWindowAttributesChanged(wl);
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.cancel();
            }
        });
        dia.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.other_money_text:
                // Tapping the amount field drops the preset choice so the typed amount is used.
                radioGroup.clearCheck();
                other_money_text.setCursorVisible(true);
                break;
            case R.id.pay_mode_alipay://支付宝支付
                pay_mode = 0;
                code_box.setVisibility(View.GONE);
                alipay_selected.setVisibility(View.VISIBLE);
                wechat_selected.setVisibility(View.GONE);
                break;
            case R.id.pay_mode_wechat://微信支付
                pay_mode = 1;
                code_box.setVisibility(View.VISIBLE);
                alipay_selected.setVisibility(View.GONE);
                wechat_selected.setVisibility(View.VISIBLE);
                break;
            case R.id.sure_to_recharge://确认充值
            {
                // Mode 1 becomes 2 when code_box is checked; mode 0, or mode 1 without the box, is
                // sent as is.
                int payMode = pay_mode;
                if (pay_mode == 1) {
                    //微信支付
                    if (code_box.isChecked()){//如果选择的微信模式与邀请码按钮都被选中
                        payMode = 2;
                    }
                }
                String user_id = edit_other_recharge.getText().toString();
                // An empty id pays for the signed-in user. Any length other than seven is refused,
                // and a seven-character id needs a successful lookup first.
                if (user_id.equals("")) {
                    ZoyoGame.getInstance().toPay(user.getUserId(), amount, ConfigManage.GAME_ID, ConfigManage.SERVER_ID, payMode);
                } else if(user_id.length() < 7 || user_id.length() > 7){
                    MoeToast.makeText(PersonalLandPaymentActivity.this, getString(R.string.sure_to_recharge));
                }else {
                    if(isOther){
                        ZoyoGame.getInstance().toPay(user_id, amount, ConfigManage.GAME_ID, ConfigManage.SERVER_ID, payMode);
                    }else{
                        MoeToast.makeText(PersonalLandPaymentActivity.this, getString(R.string.not_exist_user));
                    }
                }
            }
            break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, and back closes the page.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Sends the current gold back as a string result when the page was opened from chatRoom or
     * tabShop.
     */
    private void exitHandler() {
        if (null != fromActivity && fromActivity.equals("chatRoom")) {
            Intent intent = new Intent(this, ChatroomActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("money", String.valueOf(gold)); //存入数据
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else if (null != fromActivity &&
                fromActivity.equals("tabShop")) {
            Intent intent = new Intent(this, TabShopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("money", String.valueOf(gold)); //存入数据
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 根据用户id获取用户昵称
     */
    public void getOtherName(String userId) {
        // The lookup sends the session token and the id as headers; the reply arrives in
        // changeView.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Token", token);
        headMap.put("user_id", userId);
        requestFragment.httpRequest(headMap, null, "http://203.0.113.1:9301/invoke/user/get_nickname");
    }

    /**
     * A failed lookup leaves the name view and isOther as they were.
     */
    @Override
    public void exception(Exception e, String requestUrl) {

    }

    @Override
    public void changeView(String msg, String requestUrl) {
        // Only nickname replies are handled: an error key marks the user as missing, and otherwise
        // the nickname is shown and isOther set.
        if(requestUrl.equals("http://203.0.113.1:9301/invoke/user/get_nickname")){
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if(jsonObject.has("error")){
                    MoeToast.makeText(PersonalLandPaymentActivity.this, getString(R.string.not_exist_user));
                    other_user_view.setText("");
                    isOther = false;
                } else {
                    String userName = jsonObject.getString("nickname");
                    other_user_view.setText(userName);
                    isOther = true;
                }

            } catch (JSONException e) {
                // A malformed reply leaves isOther unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved user each time the page returns, so gold and the shown balance follow
        // what was last saved.
        user = BaseLoginUtil.readUser(this);
        gold = user.getGold();
        self_money.setText(gold + "");
    }
}
