/*
 * Runs a checkout screen: it reads order details from the launching intent, asks the server for
 * the payment channels available for the product and amount, and shows them as a single-choice
 * list. The pay button submits the order with the chosen channel code. The server reply to that
 * decides whether a web payment screen, a WeChat deep link or nothing is started. Payment outcomes
 * arrive through onActivityResult, a broadcast receiver or a server order query, and all of them
 * pass through notifyPayResult into resultHandler, which reports them to PayManager. A static
 * progress dialog and handler are created in onCreate, shared with the launch callback, and
 * cleared in onDestroy.
 */
package com.bravitor.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitor.account.PayManager;
import com.bravitor.account.net.PayApi;
import com.bravitor.account.net.ResponseHandler;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.MoneyFormatter;
import com.bravitor.account.util.PayResult2;
import com.bravitor.account.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the payment notice text, which initViews wires to this
 * activity.
 */
public class YdCheckoutActivity extends Activity implements View.OnClickListener {

    /**
     * Binds one row per JSON object in channels and keeps the single selection in
     * checkedPositions, with row 0 selected at start. The item click listener in initViews
     * rewrites that selection and calls notifyDataSetChanged.
     */
    public class CheckoutChannelAdapter extends BaseAdapter {

        /**
         * Holds the row views; payCode is overwritten on every bind with the pcode of the row's
         * channel.
         */
        public class ChannelViewHolder {
            // 渠道Logo
            public ImageView icon;
            public TextView nameText;
            public CheckBox checkBox;
            public String payCode;
        }

        private boolean selectedFlag = false;
        /**
         * Holds the holder of the row most recently bound; it is shared across getView calls, so
         * it only describes the row inside the current call.
         */
        ChannelViewHolder viewHolder;
        /**
         * The constructor and getCount call length() on this array, so it must be non-null when
         * the adapter is built.
         */
        JSONArray channels = null;
        private Context context;
        /**
         * Maps each position to whether its checkbox is shown checked; true marks the selected
         * channel.
         */
        private SparseBooleanArray checkedPositions = new SparseBooleanArray();

        public CheckoutChannelAdapter(Context context, JSONArray objects) {

            this.channels = objects;
            this.context = context;
            // For three channels this yields {0:true, 1:false, 2:false}; for an empty array
            // nothing is added, and get() returns false for any position.
            for (int i = 0; i < channels.length(); i++) {
                if (i == 0) {
                    checkedPositions.append(i, true);   //默认选中第一个
                } else {
                    checkedPositions.append(i, false);
                }

            }
        }

        @Override
        public int getCount() {
            return channels.length();
        }

        @Override
        public Object getItem(int position) {
            // Row data is read from channels by position, so this returns no item object.
            Log.e("hz", "getItem = " + position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            Log.e("hz", "getItemId = " + position);
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row inflates the layout and attaches a fresh holder as its tag; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ChannelViewHolder();
                convertView = View.inflate(context, ResourceUtil.getLayoutResId("ydpay_item_checkout_channel"), null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChannelViewHolder) convertView.getTag();
            }
            viewHolder.icon = (ImageView) convertView
                    .findViewById(ResourceUtil.getIdResId("activity_user_order_info_channel_item_icon"));
            viewHolder.nameText = (TextView) convertView
                    .findViewById(ResourceUtil.getIdResId("activity_user_order_info_channel_item_name"));
            viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceUtil.getIdResId("right_checkbox"));

            // The checkbox state comes from checkedPositions rather than from the recycled view,
            // so a reused row does not keep the check mark of the position it showed before.
            if (checkedPositions.get(position)) {// 动态的创建CheckBox，当滑动到相应的View上时，显示状态是未选状态，这里急需
                // 关联item的状态,动态的修改CheckBox的显示状态
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            try {
                // When the pcode has no icon, getChannelIcon returns -1 and the thrown exception
                // is caught below, so the icon and the name text are not set for that row.
                JSONObject channel = channels.getJSONObject(position);
                viewHolder.payCode = channel.getString("pcode");// 支付渠道代码
                int iconResId = getChannelIcon(viewHolder.payCode);
                if (iconResId == -1) {
                    throw new Exception(getString(ResourceUtil.getStringResId("ydpay_launch_checkout_failure_pic")));
                } else {
                    viewHolder.icon.setBackgroundResource(iconResId);
                }
                viewHolder.nameText.setText(channel.getString("name"));
                viewHolder.nameText.setTextColor(Color.BLACK);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    private Button payButton;
    private TextView titleView;
    private TextView priceView;// 价格
    private TextView nameView;// 产品名称
    private TextView noticeView;// 支付须知
    private CheckoutChannelAdapter channelAdapter;
    private ListView payListView;
    /**
     * Static reference to the activity itself, set in onCreate; dialogHandler casts it to Activity
     * to check isFinishing before touching the dialog.
     */
    private static Context appContext = null;

    private String orderId;// 订单号
    private String orderName;// 订单名称
    private String userId;// 用户id
    private String productNo;// 产品编号
    /**
     * Starts as the intent's "price", is replaced by the "amount" in the launch response, and is
     * then shown, submitted with the order and put into every result JSON.
     */
    private int amount = 0;// 产品金额
    private String channelsJson;// 渠道信息列表Json
    /**
     * Set to the first channel's pcode in initViews and changed on item click; it stays null if no
     * channel could be read.
     */
    private String selectedPayCode;// 选择的支付方式
    private String userPara;// 业务参数
    private long lastClickTime = 0;// 上次点击时间
    private static ProgressDialog progressDialog = null;
    /**
     * Message 1 shows progressDialog with the bundle's "dialogMsg" text; message 0 dismisses it.
     */
    private static Handler dialogHandler = null;

    /**
     * Registered in onCreate for the checkout action. WX_OK triggers a server order query, so
     * success is only reported once the server confirms it. WX_FAIL reports 7000 and WX_CANCEL
     * reports 6001, both with the WeChat label from getPayLabel(4). Any other PAY_RESULT value is
     * ignored.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("payResultBroadcastReciver recevice the info, start finish checkout!");
            if (intent.getAction().equals("com.bravitor.account.activity.YdCheckoutActivity.action")) {
                String payResult = intent.getStringExtra("PAY_RESULT");
                if ("WX_OK".equals(payResult)) {   //微信支付成功，以服务端订单状态为准
                    try {
                        PayApi.queryOrder(PayManager.appId, PayManager.appKey, orderId, wxQueryCallback);
                    } catch (Exception e) {
                        Log.e("hz", "orderResultQuery failure");
                    }
                } else if ("WX_FAIL".equals(payResult)) {//微信支付失败
                    notifyPayResult("7000", getPayLabel(4));
                } else if ("WX_CANCEL".equals(payResult)) {//微信支付取消
                    notifyPayResult("6001", getPayLabel(4));
                }
            }
        }
    };

    /**
     * Handles the reply to getAllPayWay in onCreate. Only a successful reply with a positive
     * amount builds the views.
     */
    ResponseHandler launchCallback = new ResponseHandler() {
        @Override
        public void onStart() {
            // 显示进度框
            if (dialogHandler != null) {
                // what = 1 makes dialogHandler set the launching text and show the dialog.
                Message m = dialogHandler.obtainMessage();
                m.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("dialogMsg",
                        getString(ResourceUtil.getStringResId("ydpay_checkout_launching_notice")));
                m.setData(bundle);
                dialogHandler.sendMessage(m);
            }
        }

        ;

        @Override
        public void onError(int errorCode) {
            Toast.makeText(appContext, ResourceUtil.getStringResId("ydpay_launch_checkout_failure_notice"),
                    Toast.LENGTH_SHORT).show();
            // 关闭进度框
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessage(0);
            }
        }

        ;

        @Override
        public void onSuccess(String strResp) {
            try {
                JSONObject jsonContent = new JSONObject(strResp);
                int statusCode = jsonContent.getInt("statusCode");
                if (statusCode == 200) {// 获取渠道列表信息成功
                    // optInt gives 0 when "amount" is missing. So a missing, zero or negative
                    // amount, for example -100, takes the else branch: a toast, then finish.
                    amount = jsonContent.optInt("amount");
                    if (amount > 0) {
                        channelsJson = jsonContent.getString("content");
                        // initViews runs only here, so the list and the pay button are not bound
                        // until the channel list arrives.
                        initViews();
                    } else {
                        Log.e("hz", "收银台启动失败， 原因：支付金额异常， 请检查设置金额是否正确");
                        Toast.makeText(appContext,
                                ResourceUtil.getStringResId("ydpay_launch_checkout_failure_notice"),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {// 启动失败
                    Toast.makeText(appContext,
                            ResourceUtil.getStringResId("ydpay_launch_checkout_failure_notice"),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                // A malformed reply is only logged; the activity stays open with the layout but no
                // bound views.
                Log.e("hz", "Bravitor checkout start failure, caused by " + (e != null ? e.getMessage() : ""));
            } finally {
                // 关闭进度框
                if (dialogHandler != null) {
                    dialogHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Handles the reply to queryOrder. Only the first order is read: status "0" reports 6001, "1"
     * reports 9000 and "2" reports 7000. Any other status, an empty list or a non-200 code reports
     * nothing.
     */
    final ResponseHandler wxQueryCallback = new ResponseHandler() {
        @Override
        public void onStart() {
        }

        ;

        @Override
        public void onError(int errorCode) {
            LogUtils.debug("glWXHandler onFailure errorCode:" + errorCode);
        }

        ;

        @Override
        public void onSuccess(String strResp) {
            try {
                JSONObject jsonContent = new JSONObject(strResp);
                int statusCode = jsonContent.getInt("statusCode");
                if (statusCode == 200) {// 查询订单结果成功
                    JSONArray jsonarry = jsonContent.getJSONArray("orders");
                    if (jsonarry.length() > 0) // 返回结果中至少有一个结果
                    {
                        JSONObject order = jsonarry.getJSONObject(0);
                        String status = order.optString("status");
                        if (status.equals("0"))  //微信支付取消
                            notifyPayResult("6001", getPayLabel(4));
                        else if (status.equals("1"))   // 微信支付成功
                            notifyPayResult("9000", getPayLabel(4));
                        else if (status.equals("2"))   //微信支付失败
                            notifyPayResult("7000", getPayLabel(4));
                    }
                } else  //没有返回查询结果
                {
                    LogUtils.error("GL WX Query Pay Result Failure!");
                }

            } catch (Exception e) {
                LogUtils.error("GL WX Query Pay Result Failure!");
            }
        }
    };

    /**
     * Handles the reply to submitOrder from the pay button and routes on wapOrApp, matched
     * case-insensitively, and then on payWay.
     */
    final ResponseHandler payCallback = new ResponseHandler() {
        @Override
        public void onStart() {
        }

        ;

        @Override
        public void onError(int arg1) {
        }

        ;

        @Override
        public void onSuccess(String arg1) {
            try {
                JSONObject jsonContent = new JSONObject(arg1);
                int statusCode = jsonContent.getInt("statusCode");
                if (statusCode == 200) {
                    String pay_channel = jsonContent.getString("pay_channel");
                    String payWay = jsonContent.getString("payWay");   //获取调用的支付方式
                    String wapOrApp = jsonContent.getString("wapOrApp");   //获取是wap还是app模式
                    if (wapOrApp.equalsIgnoreCase("APP")) {

                        // The Alipay APP mode passes reqParam to onPayResult, which is empty in
                        // this class. Nothing is started for the WeChat APP case.
                        if (payWay.equalsIgnoreCase("Z")) {  //阿里
                            String url_param = jsonContent.getString("reqParam");
                            onPayResult(url_param);//调用支付宝支付
                            return;
                        } else if (payWay.equalsIgnoreCase("W")) {  //微信

                        }
                    } else if (wapOrApp.equalsIgnoreCase("WAP")) {
                        // Alipay or bank WAP payments open YdWebPayActivity with request code 2.
                        // The answer returns through onActivityResult, where code 2 maps to the
                        // Alipay label.
                        if (payWay.equalsIgnoreCase("Z")
                                || payWay.equalsIgnoreCase("B"))  //支付宝或者银行卡支付,启动网页支付界面
                        {

                            String url_param = jsonContent.getString("url");
                            Intent intent = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                            intent.putExtra("url", url_param);//把参数传递到下一个Activty中去
                            intent.putExtra("payWay", payWay);
                            intent.putExtra("action", "pay");
                            startActivityForResult(intent, 2);
                        }
                    } else if (wapOrApp.equalsIgnoreCase("QR"))  //二维码模式
                    {
                        // In QR mode and in WXAPP mode no screen is started and no result is
                        // reported.
                        if (payWay.equalsIgnoreCase("Z")) //支付方式为阿里
                        {

                        } else if (payWay.equalsIgnoreCase("W")) //支付方式为微信
                        {

                        } else if (payWay.equalsIgnoreCase("Q")) //支付方式为QQ支付
                        {

                        }
                    } else if (wapOrApp.equalsIgnoreCase("WXAPP")) { //微信App模式
                    } else if (wapOrApp.equalsIgnoreCase("WXWAP")) {  //微信Wap模式
                        String url_param = jsonContent.getString("url");
                        Log.v("clq", "clq_testt02=" + url_param);
                        if (url_param.startsWith("weixin://wap/pay")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_param));
                                startActivityForResult(intent, 4);
                            } catch (Exception ignored) {
                                // 无法打开时忽略
                            }
                        } else
                        {
                            Intent intent = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                            intent.putExtra("url", url_param);//把参数传递到下一个Activty中去
                            intent.putExtra("payWay", payWay);
                            intent.putExtra("action", "pay");
                            // For the GLWX channel, request code 64 makes onActivityResult query
                            // the server for the order state and finish the activity. Otherwise
                            // code 4 gives the WeChat label.
                            if (pay_channel.equals("GLWX")) {
                                startActivityForResult(intent, 64);
                            } else
                                startActivityForResult(intent, 4);
                        }

                    }

                } else {
                    // Any status other than 200 only shows the failure toast; the user can pick a
                    // channel and press pay again.
                    Toast.makeText(YdCheckoutActivity.this, ResourceUtil.getStringResId("ydpay_goto_pay_failure_notice"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(YdCheckoutActivity.this, ResourceUtil.getStringResId("ydpay_goto_pay_failure_notice"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives the maps built by notifyPayResult. Because it is created when the activity is
     * built, its handleMessage runs on that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult2 payResult = new PayResult2((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {   //支付成功
                        PayManager.getInstance().onPayResult(200, resultInfo);
                        finish();   //当前支付界面finish
                    } else if (TextUtils.equals(resultStatus, "6001"))  //支付取消
                    {
                        PayManager.getInstance().onPayResult(203, resultInfo);
                    } else  //支付失败走到这里面
                    {
                        PayManager.getInstance().onPayResult(201, resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 获取支付渠道名称
     *
     * @param requestCode 渠道代码
     * @return 对应的名称
     */
    private String getPayLabel(int requestCode) {
        String label = "";
        if (requestCode == 2) // 支付宝
        {
            label = getApplicationContext().getResources().getString(
                    ResourceUtil.getStringResId("ydpay_sdk_checkout_activity_zhifubao"));
        }
        if (requestCode == 4)// 微信渠道
        {
            label = getApplicationContext().getResources().getString(
                    ResourceUtil.getStringResId("ydpay_sdk_checkout_activity_weixin"));
        }
        if (requestCode == 8)// qq渠道
        {
            label = getApplicationContext().getResources().getString(
                    ResourceUtil.getStringResId("ydpay_sdk_checkout_activity_qqphone"));
        }
        if (requestCode == 16)// 银联渠道
        {
            label = getApplicationContext().getResources().getString(
                    ResourceUtil.getStringResId("ydpay_sdk_checkout_activity_yinlian"));
        }
        return label;
    }

    /**
     * payresp is the channel label, not a server response. It is stored as "payWay" next to the
     * amount and order fields. For example, notifyPayResult("6001", label) posts {resultStatus:
     * "6001", result: "{price, productNo, orderId, userId, payWay}"}, which resultHandler turns
     * into onPayResult(203, result). If JSON building fails, the fields added up to that point are
     * still sent.
     */
    private void notifyPayResult(String resultStatus, String payresp) {
        Map<String, String> resultMap = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        resultMap.put("resultStatus", resultStatus);
        try {
            params.put("price", amount);
            params.put("productNo", productNo);
            params.put("orderId", orderId);
            params.put("userId", userId);
            params.put("payWay", payresp);
        } catch (JSONException e) {
            Log.e("hz", "YdCheckoutActivity onActivityResult JSONObject Failure!");
        }
        resultMap.put("result", params.toString());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = resultMap;
        resultHandler.sendMessage(msg);
    }

    /**
     * 获取支付渠道图标
     *
     * @param code 渠道代码
     * @return 图标资源ID，未知渠道返回-1
     */
    private int getChannelIcon(String code) {
        int iconResId = -1;
        String iconName = "";

        if (code.equalsIgnoreCase("Z")) {
            iconName = "ydpay_alipay";
        } else if (code.equalsIgnoreCase("W")) {
            iconName = "ydpay_wechatpay";
        } else if (code.equalsIgnoreCase("U")) {
            iconName = "ydpay_app";
        } else if (code.equalsIgnoreCase("B")) {
            iconName = "ydpay_bankpay";
        } else if (code.equalsIgnoreCase("Q")) {
            iconName = "ydpay_qqpay";
        } else if (code.equalsIgnoreCase("C")) {
            iconName = "ydpay_czkpay";
        } else {
            return -1;
        }
        iconResId = ResourceUtil.getDrawableResId(iconName);
        return iconResId;
    }

    /**
     * Static, and replaces any earlier handler. It reads the static appContext and progressDialog
     * when each message is handled, not when the handler is created.
     */
    private static void createDialogHandler() {
        dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 0) {
                        // A finishing activity skips the dismiss; onDestroy dismisses the dialog
                        // itself.
                        if (appContext == null || ((Activity) appContext).isFinishing()) {
                            return;
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else if (msg.what == 1) {
                        // A show request is dropped if the dialog has not been created yet or has
                        // already been cleared by onDestroy.
                        if (progressDialog == null) {
                            return;
                        }

                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            return;
                        }
                        String value = bundle.getString("dialogMsg");
                        if (appContext == null || ((Activity) appContext).isFinishing()) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.setMessage(value);
                            progressDialog.show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("hz", "dialogHandler showDialog or dismissDialog is failure!");
                }
            }

            ;
        };
    }

    /**
     * 全屏
     */
    private void setFullScreen() {
        // The flag is set before setContentView in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 加载界面信息
     */
    private void initViews() {
        titleView = (TextView) findViewById(ResourceUtil.getIdResId("title_text"));
        payButton = (Button) findViewById(ResourceUtil.getIdResId("pay_button"));
        // The title shows PayManager.appSecret when it is non-empty, otherwise a fixed default
        // title.
        if (PayManager.appSecret != null && !PayManager.appSecret.equals("")) {
            titleView.setText(PayManager.appSecret);
        } else {
            titleView.setText("精品支付");
        }

        // 设置价格
        priceView = (TextView) findViewById(ResourceUtil.getIdResId("activity_user_order_info_price"));
        try {
            // If formatting fails, setText(int) below shows the resource text for the price error
            // notice.
            String amountStr = MoneyFormatter.formatAmount((long) amount);
            priceView.setText(amountStr + getString(ResourceUtil.getStringResId("ydpay_rmb_unit")));
        } catch (Exception e) {
            priceView.setText(ResourceUtil.getStringResId("ydpay_rmb_exception_notice"));
        }

        // 产品信息
        nameView = (TextView) findViewById(ResourceUtil.getIdResId("activity_user_order_info_name"));
        nameView.setText("" + orderName);
        // 支付须知
        noticeView = (TextView) findViewById(ResourceUtil.getIdResId("activity_user_order_info_notice"));
        noticeView.setOnClickListener(this);

        // 解析渠道信息
        JSONArray channels = parseChannelList();
        // The first channel is preselected to match the adapter, which checks position 0 by
        // default.
        if (channels != null && channels.length() > 0) {
            try {
                selectedPayCode = channels.getJSONObject(0).getString("pcode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置渠道列表
        payListView = (ListView) findViewById(ResourceUtil.getIdResId("pay_list"));
        channelAdapter = new CheckoutChannelAdapter(this, channels);
        payListView.setAdapter(channelAdapter);

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every stored position is set to false, and then only the clicked one is set to
                // true, so exactly one row shows as checked.
                for (int i = 0; i < channelAdapter.checkedPositions.size(); i++) {
                    channelAdapter.checkedPositions.append(i, false);
                }
                channelAdapter.checkedPositions.append(position, true);

                try {
                    JSONObject selectedChannel = channelAdapter.channels.getJSONObject(position);
                    selectedPayCode = selectedChannel.getString("pcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("hz", "position = " + position);
                // Rebinds the visible rows so each checkbox is read again from checkedPositions.
                channelAdapter.notifyDataSetChanged();

            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount is sent as a decimal string, for example 100 becomes "100". The reply
                // is handled by payCallback.
                try {
                    // 提交订单
                    PayApi.submitOrder(PayManager.appId, PayManager.appKey, orderId, userId, productNo, amount + "",
                            selectedPayCode, userPara, payCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 对服务返回的渠道列表信息解析
     *
     * @return 渠道列表，解析失败返回null
     */
    private JSONArray parseChannelList() {

        // An empty or malformed channelsJson is caught here and gives null.
        try {
            JSONArray channels = new JSONArray(channelsJson);
            return channels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取购买信息
     *
     * @return 是否有效
     */
    private boolean readIntentExtras() {
        // orderId, orderName, userId and productNo must be non-empty. A missing price defaults to
        // 0, which passes here; only a negative one such as -1 fails. userpara is optional and may
        // stay null.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");// 订单号
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        orderName = intent.getStringExtra("orderName");// 订单显示名称
        if (TextUtils.isEmpty(orderName)) {
            return false;
        }
        userId = intent.getStringExtra("userId");// 用户号
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        productNo = intent.getStringExtra("productNo");// 购买产品代码
        if (TextUtils.isEmpty(productNo)) {
            return false;
        }
        amount = intent.getIntExtra("price", 0);// 价格信息
        if (amount < 0) {
            return false;
        }
        userPara = intent.getStringExtra("userpara");// 用户通知参数
        return true;

    }

    /**
     * 支付宝APP模式下以请求参数调用，默认不做处理
     *
     * @param payResp 支付请求参数
     */
    public void onPayResult(String payResp) {

    }

    /**
     * 对返回的支付结果响应
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String payLabel = getPayLabel(requestCode);
        if (requestCode == 64) {

            try {
                // 微信支付结果查询
                PayApi.queryOrder(PayManager.appId, PayManager.appKey, orderId, wxQueryCallback);
                YdCheckoutActivity.this.finish();   //当前支付界面finish
                return;
            } catch (Exception e) {
                Log.e("hz", "orderResultQuery failure");
            }
        }
        //自己的网页支付结果处理
        if ((requestCode == 2) || (requestCode == 4) || (requestCode == 8) || (requestCode == 16)) {
            if (resultCode == 2) {
                notifyPayResult("9000", payLabel);
            }
        }
        // A return without data, such as a plain back press in the started screen, reports nothing
        // more here.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String respCode = bundle.getString("resultCode");
        Log.e("hz", "respCode = " + respCode);
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            notifyPayResult("9000", payLabel);
        } else {
            notifyPayResult("6001", payLabel);
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the 6001 that follows, with an empty label, reaches
        // PayManager as 203.
        super.onBackPressed();
        notifyPayResult("6001", "");
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Only the notice text is routed here. It opens the agreement page in YdWebPayActivity
        // with request code 2, so its return also passes through onActivityResult.
        if (v.getId() == ResourceUtil.getIdResId("activity_user_order_info_notice")) // 支付须知
        {
            Intent intent = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
            intent.putExtra("action", "agreement");//把参数传递到下一个Activty中去
            intent.putExtra("url", "http://agreement.example/PaymentAgreement.html");//把参数传递到下一个Activty中去
            startActivityForResult(intent, 2);
        }

    }

    /**
     * 界面创建函数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ResourceUtil must be initialised before any resource lookup.
        // appContext must be set before the progress dialog is built. dialogHandler must exist
        // before getAllPayWay, so launchCallback.onStart can show the dialog.
        super.onCreate(savedInstanceState);

        this.setFullScreen();//设置全屏显示

        ResourceUtil.init(this, getPackageName()); // 资源文件调用初始化
        DisplayUtil.setOrientation(YdCheckoutActivity.this, 0);// 设置屏幕方向
        appContext = this;
        // 检查支付环境是否初始化
        if (!PayManager.isInitialized()) {
            Toast.makeText(YdCheckoutActivity.this,
                    ResourceUtil.getStringResId("ydpay_launch_checkout_failure_init_notice"),
                    Toast.LENGTH_SHORT).show();
            YdCheckoutActivity.this.finish();
        }

        // 读取支付参数（客户端）
        if (!readIntentExtras()) {
            Toast.makeText(YdCheckoutActivity.this,
                    ResourceUtil.getStringResId("ydpay_launch_checkout_failure_param_notice"),
                    Toast.LENGTH_SHORT).show();
            YdCheckoutActivity.this.finish();
        }

        // 加载界面
        setContentView(ResourceUtil.getLayoutResId("yd_pay"));
        // 提示进度
        progressDialog = new ProgressDialog(appContext);
        createDialogHandler();
        try {
            // 启动渠道选择
            String token = PayManager.appKey;
            // The channel request uses the product and the intent amount, with appKey as the
            // token; launchCallback receives the reply.
            PayApi.getAllPayWay(PayManager.appId, productNo, amount, token, launchCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravitor.account.activity.YdCheckoutActivity.action");
        // The receiver stays registered until onDestroy, which unregisters it.
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and clears the static dialog and handler, dropping any pending show
        // or hide messages, before the receiver from onCreate is unregistered.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler = null;
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

}
