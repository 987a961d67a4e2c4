/*
 * Abstract base activity for the app's screens. In onCreate it registers itself with
 * ActivityManagerUtils and loads the stored user and token. It then wraps the subclass layout from
 * getLayoutId in a root container that also holds a swipe-back layer, a horn overlay and,
 * optionally, the shared Unity player view. It registers a broadcast receiver whose actions fan
 * out to handlers that show dialogs, queue gift parcels, show horn snackbars or pass JSON to Unity
 * through UnityPlayer.UnitySendMessage. Room joining runs getRoomInfo, then validatePassword when
 * needed, then toScene or sureGoScene, then goScene; each network step runs in an AsyncTask whose
 * onPostExecute touches the UI. The class also holds the gift popup with its bag and send lists,
 * horn sending, markup-to-span parsing and the gallery picker behind permission checks.
 */
package com.fenroza.yunshang.mobile.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.LoginActivity;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.base.Timer.IMOffLineMessageService;
import com.fenroza.yunshang.mobile.base.Timer.ReConnectService;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.base.activity.unity.CUnityPlayer;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.dbservices.UserPropDBService;
import com.fenroza.yunshang.mobile.giftrefresh.HornLayout;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.FinishTask;
import com.fenroza.yunshang.mobile.live.adapter.ItemInBodyAdapter;
import com.fenroza.yunshang.mobile.live.adapter.ListGridAdapter;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.service.HornService;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.DanMuHelper;
import com.fenroza.yunshang.mobile.model.DanmakuEntity;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.FeedActivity;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.GetDeviceId;
import com.fenroza.yunshang.mobile.utils.MyGlideEngine;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.PopupWindowManager;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.fenroza.yunshang.mobile.widget.HornDialog;
import com.fenroza.yunshang.mobile.widget.ListGrid;
import com.fenroza.yunshang.mobile.widget.ReceiveAwardsDialog;
import com.fenroza.yunshang.mobile.widget.ReceiveExpressDialog;
import com.fenroza.yunshang.mobile.widget.RoomPasswordDialog;
import com.fenroza.yunshang.mobile.widget.SwipeBackLayout;
import com.fenroza.yunshang.mobile.widget.UserInfoDialog;
import com.fenroza.yunshang.mobile.widget.UserShowDialog;
import com.fenroza.yunshang.mobile.widget.mysnackbar.Prompt;
import com.fenroza.yunshang.mobile.widget.mysnackbar.TSnackbar;
import com.fenroza.yunshang.mobile.widget.popmenu.OptionMenu;
import com.fenroza.yunshang.mobile.widget.popmenu.OptionMenuView;
import com.fenroza.yunshang.mobile.widget.popmenu.PopupMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.cl.library.view.LoadingDialog;
import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Activity基类，保证应用的所有Activity都能被管理到
 */
public abstract class BaseActivity extends AppCompatActivity implements MyInterface.NetRequestIterface, OptionMenuView.OnOptionMenuClickListener, AdapterView.OnItemClickListener, ItemInBodyAdapter.OnDeleteItemLister {

    /**
     * Filled in onCreate by casting getApplication(); handlerUser uses it for the ban countdown
     * timer and the alarm manager.
     */
    public YunshangApplication mApp;
    /* 全局的回話框 */
    private LoadingDialog mLoading;
    /**
     * Private and only read here, so it keeps its initial false. That sends setContentView down
     * the wrapping branch and makes onDestroy unregister the receiver.
     */
    private boolean isOpen = false;
    /**
     * When true, setContentView attaches the shared Unity view and wires the title back button. A
     * subclass that wants neither must call setIsInitUnity(false) before super.onCreate, because
     * setContentView runs inside onCreate.
     */
    private boolean initUnity = true;
    /**
     * Root RelativeLayout built by getContainer. showPopupWindow uses it as the parent for
     * inflating the gift layout so layout params resolve, without attaching the view to it.
     */
    public RelativeLayout container;

    /**
     * Holds the snackbar most recently made by setMagicHorn while the public scene is not on top.
     */
    public TSnackbar snackBar;
    /**
     * Starts at 0 and is passed as the last argument of TSnackbar.make in setMagicHorn.
     */
    public int APP_DOWn = 0;

    /**
     * Null until registReceiver first runs; a non-null value marks the receiver as registered, so
     * later calls don't register it again.
     */
    private IntentFilter filter = null;
    private ImageView ivShadow;
    /**
     * Scene ids that goScene opens in ChatroomActivity; any other id opens PublicSceneActivity.
     */
    private Integer[] sceneInts = {9007201,9007202,9107201,9107202,9107203,9107204,9107205,9207201,9207202,9207203,9207204,8807200,8907200,8707100,8707200,9007203,9007204,9007205,9207205};
    /**
     * Only cancelled and cleared in onDestroy.
     */
    private CountDownTimer timer = null;
    private static final int LEFT_TIME = 999;
    private static final int TIME_OVER = 998;
    public HornLayout hornLayout;
    public LinearLayout info_linearlayout;
    public FrameLayout forUnity;
    public Context mContext;
    public PopupWindow mPopupWindow;
    /**
     * Token read from local storage in onCreate; send_horn, requestFollow and setFinishTask pass
     * it to the server.
     */
    protected String token;
    /**
     * Read in onCreate and read again in showPopupWindow, so gift balance checks use the values
     * stored when the popup opens.
     */
    protected User user;// 当前登录用户
    /**
     * Together with the next two fields, this holds the text, scene and amount that HornDialog
     * reports through its save callback. send_horn reads all three, so it only sees what was saved
     * before Send was tapped.
     */
    private String hornContent;
    private int scene_id;
    private String amount;
    /**
     * Network helper built in onCreate with this activity as its callback, so replies come back
     * through changeView and exception.
     */
    public NetRequest requestFragment;
    public List<HornInfo> hornList;
    /**
     * Set through setHornUpdateListener. It is told about each magic horn that arrives while the
     * public scene is on top, and about each successful send_horn.
     */
    private HornUpdateListener hornUpdateListener;
    /**
     * Created by showOtherInfo when a PublicSceneActivity exists; setUserPositionInfo passes
     * Unity's position reply to it.
     */
    public UserInfoDialog.Builder userInfoBuilder;
    public UserShowDialog.Builder showBuilder;// 用户展示个人信息
    /**
     * Kept so that a second profile request is ignored while this dialog is still showing.
     */
    private UserShowDialog userShowDialog;
    private DanMuHelper mDanMuHelper;
    /**
     * Reset to "" before each room password dialog and updated by the dialog's input callback; the
     * OK handler passes the latest value to validatePassword.
     */
    private String inputPassword;
    private LayoutInflater mInflater;
    private ListView mListView;
    private TextView bagClose, goldText, moneyText, nameText;// 背包 关闭 按钮 赠送者金币铜钱、输入发送对象昵称
    /**
     * Grid list behind listGridAdapter: the real bag items first, then blank
     * InfoUserProduct(false) slots up to 40 cells.
     */
    private List<InfoUserProduct> itemsInBagAll;
    /**
     * Only the real bag items. It stays null until queryUserBagList returns, and moves items to
     * and from itemsInSend as the user taps.
     */
    private List<InfoUserProduct> itemsInBag;// 用户背包里面的商品
    private ListGrid bagList;
    private TextView btnDialogSend;// 发送按钮
    private ItemInBodyAdapter itemInSendAdapter;
    /**
     * Strip list behind itemInSendAdapter: the chosen items first, then blank slots up to 4 cells.
     */
    private List<InfoUserProduct> itemsInSendAll;
    /**
     * Only the chosen items, at most 4 (onItemClick stops adding at that count). sendItemGift
     * turns their ids into the parcel's item array.
     */
    private List<InfoUserProduct> itemsInSend;// 要发送的商品
    private ListGridAdapter listGridAdapter;
    /**
     * Inputs of the gift popup, bound in showPopupWindow and read by sendItemGift;
     * onActivityResult also writes into expressGold.
     */
    private EditText receiverUserId, expressGold, expressMoney, leaveWord;
    public PopupMenuView mPopupMenuView;
    /**
     * FIFO queue of incoming parcel intents. Index 0 is the parcel being handled, and it is
     * removed only when its dialog finishes or the parcel is skipped.
     */
    public ArrayList<Intent> expressMapList;
    /**
     * Request codes for runtime permission requests; onRequestPermissionsResult branches on the
     * first two.
     */
    public final int REQUEST_CODE_CAMERA = 1;
    public final int REQUEST_CODE_PERMISSIONS = 2;
    public final int REQUEST_CODE_AUDIO = 3;
    /**
     * Orientation saved by callGallery and read later by callGalleryForNormal, because the
     * permission check sits between the two calls.
     */
    private int direct;
    /**
     * Request codes given to Matisse forResult; subclasses read the picked images in their
     * onActivityResult under these codes.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    public static final int GANG_REQUEST_CODE_CHOOSE = 24;
    public static final int GANG_PHOTO_REQUEST_CUT = 25;
    public static final int CLOTH_PUBLISH_REQUEST_CODE_CHOOSE = 26;
    public static final int CLOTH_REPORT_REQUEST_CODE_CHOOSE = 27;
    /**
     * External storage read/write and camera, checked together by requestMorePermissions before
     * the multi-pick gallery opens.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Holds the inflated subclass layout inside the root container; the drag edge is set to LEFT
     * in getContainer.
     */
    public SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs first so the AppCompat setup happens before the window flags and setContentView
        // below.
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this activity after its process was
        // reclaimed. UnityMainActivity is started in a cleared new task, and this onCreate still
        // runs to the end.
        if (savedInstanceState != null) {
            // 程序被系统回收，重新启动
            Intent i = new Intent(BaseActivity.this, UnityMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }

        // The cast holds only if the manifest names YunshangApplication as the application class.
        mApp = (YunshangApplication) getApplication();

        // The activity must be in ActivityManagerUtils before setContentView, because
        // setContentView and the status bar branch below compare ActivityManagerUtils.getCurrent()
        // with other tracked activities.
        mContext = this;
        ActivityManagerUtils.add(this);

        // The user and token are re-read from storage for every new screen, so a screen sees the
        // values saved when it was created.
        user = BaseLoginUtil.readUser(mContext);
        token = BaseLoginUtil.readToken(mContext);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Seeds the static YunshangUtil.TOKEN only when it is still null; an existing value is
        // never overwritten here.
        if (YunshangUtil.TOKEN == null) {
            YunshangUtil.TOKEN = token;
        }

        // Goes to the override below, which wraps the subclass layout rather than setting it
        // directly.
        setContentView(getLayoutId());

        // If no FeedActivity is tracked, the lookup is null and equals(null) is false, so the
        // transparent status bar is applied on Lollipop and later.
        FeedActivity feedActivity = (FeedActivity) ActivityManagerUtils.getActivity(FeedActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !ActivityManagerUtils.getCurrent().equals(feedActivity)) {
            // Clears the translucent flags, lets content draw under the status bar with stable
            // layout, and paints the bar transparent. Subclass layouts therefore start at the top
            // edge of the screen.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // This activity is both the context and the callback of the request helper; replies arrive
        // in changeView and exception.
        requestFragment = new NetRequest(this, this);
        // This activity receives menu clicks through onOptionMenuClick, which consumes them and
        // does nothing else.
        mPopupMenuView = new PopupMenuView(this, R.menu.layout_custom_menu, null);
        mPopupMenuView.setOnMenuClickListener(this);
        // The parcel queue starts empty for each activity instance; showNewExpress appends to it.
        expressMapList = new ArrayList<Intent>();

    }

    /**
     * 背包界面ListView的Item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itemsInBagAll is null until showPopupWindow creates it, so taps before the popup has
        // opened are ignored.
        if (itemsInBagAll != null) {
            InfoUserProduct product = itemsInBagAll.get(position);
            // Blank padding cells have a null id, so tapping an empty cell does nothing.
            if (product.getId() != null) {
                // The send strip holds at most four items; a fifth tap is dropped with no message.
                if (itemsInSend.size() == 4) {
                    return;
                }
                // Moves the tapped item from bag to strip. Removing by the same position from
                // itemsInBag works because setListGrid copies itemsInBag in order to the front of
                // itemsInBagAll. For example, with 3 bag items, tapping cell 1 moves that item
                // out, and the grid redraws as 2 items plus 38 blanks.
                itemsInSend.add(product);
                to_send();
                itemsInBag.remove(position);
                setListGrid();
            }
        }
    }

    /**
     * 查询玩家背包物占
     *
     * @param status
     */
    private void queryUserBagList(final String status) {
        // Runs the item lookup off the main thread. The result map stays in the task and is read
        // in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Boolean>() {

            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Request parameters: the status from the caller ("2" from showPopupWindow),
                    // otherid and bind fixed at "0", and the token freshly read from storage.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", status);
                    map.put("otherid", "0");
                    map.put("bind", "0");
                    map.put("Token", BaseLoginUtil.readToken(mContext));
                    itemMap = (HashMap<String, Object>) ItemService.find_items(map);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(final Boolean success) {

                // success is false only when the service call threw. A result map that carries an
                // "error" string is shown as a toast instead of filling the grid.
                if (success) {
                    String error = (String) itemMap.get("error");
                    if (error == null) {
                        List<InfoUserProduct> item_list = ((List<InfoUserProduct>) itemMap.get("result"));
                        // Replaces the bag with the server list and re-pads the grid. Until then
                        // the grid shows the 40 blanks made in showPopupWindow.
                        itemsInBag = item_list;
                        setListGrid();
                    } else {
                        MoeToast.makeText(mContext, error, Toast.LENGTH_SHORT);
                    }
                } else {
                    MoeToast.makeText(mContext, R.string.network_error);
                }
            }

        }.execute();
    }

    /**
     * Rebuilds the padded grid list from itemsInBag: 7 items give 7 real cells plus 33 blanks.
     * With more than 40 items, 40 - item is negative, the padding loop never runs, and every item
     * is listed.
     */
    private void setListGrid() {
        itemsInBagAll.clear();
        for (int i = 0; i < itemsInBag.size(); i++) {
            InfoUserProduct product = itemsInBag.get(i);
            itemsInBagAll.add(product);
        }
        int item = itemsInBag.size();
        for (int j = 0; j < 40 - item; j++) {
            itemsInBagAll.add(new InfoUserProduct(false));
        }
        listGridAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the send strip with four blanks and binds its adapter, with this activity as the
     * delete listener. It must run after showPopupWindow has created itemsInSendAll.
     */
    private void setSendItemList(View view) {
        HorizontalListView horizontalListView = (HorizontalListView) view.findViewById(R.id.item_list);

        for (int i = 0; i < 4; i++) {
            itemsInSendAll.add(i, new InfoUserProduct(false));
        }
        itemInSendAdapter = new ItemInBodyAdapter(this, itemsInSendAll, 0, true);
        itemInSendAdapter.setDeleteItemLister(BaseActivity.this);
        horizontalListView.setAdapter(itemInSendAdapter);
    }

    /**
     * Reverse of onItemClick. A real item leaves the strip and is appended to the end of the bag;
     * blank slots (null id) are ignored.
     */
    @Override
    public void onDeleteItem(InfoUserProduct data) {
        if (data.getId() != null) {
            itemsInSend.remove(data);
            to_send();
            itemsInBag.add(data);
            setListGrid();
        }
    }

    /**
     * Rebuilds the four-cell strip: 1 chosen item gives 1 real cell plus 3 blanks. The real items
     * stay at the front, which sendItemGift relies on when it checks slot 0.
     */
    private void to_send() {
        itemsInSendAll.clear();
        for (int i = 0; i < itemsInSend.size(); i++) {
            InfoUserProduct product = itemsInSend.get(i);
            itemsInSendAll.add(product);
        }
        int item = itemsInSend.size();
        for (int j = 0; j < 4 - item; j++) {
            itemsInSendAll.add(new InfoUserProduct(false));
        }
        itemInSendAdapter.notifyDataSetChanged();
    }

    private void sendItemGift(User otherUser) {
        // Reads every input first; an empty gold or money field counts as 0.
        String userId = receiverUserId.getText().toString();//接受者ID
        String goldTxt = expressGold.getText().toString();// 输入的金币数量
        int gold = "".equals(goldTxt) ? 0 : Integer.parseInt(goldTxt);
        String moneyTxt = expressMoney.getText().toString();// 输入的金额
        int money = "".equals(moneyTxt) ? 0 : Integer.parseInt(moneyTxt);
        String word = leaveWord.getText().toString();

        // A blank slot 0 means nothing is selected, because to_send puts real items first. The
        // checks run in order: something to send; items and currency not mixed; gold within
        // balance; money within balance. For example, one item plus gold "10" stops at the second
        // check.
        if (itemsInSendAll.get(0).getId() == null && "".equals(goldTxt) && "".equals(moneyTxt)) {
            MoeToast.makeText(this, R.string.add_send_items);
            return;
        } else if (itemsInSendAll.get(0).getId() != null && !("".equals(goldTxt) && "".equals(moneyTxt))) {
            MoeToast.makeText(this, R.string.gold_item_not_same_time);
            return;
        } else if (gold > 0 && gold > user.getGold()) {
            MoeToast.makeText(this, R.string.gold_not_enough);
            return;
        } else if (money > 0 && money > user.getMoney()) {
            MoeToast.makeText(this, R.string.money_not_enough);
            return;
        }

        // The receiver id is checked only after the content checks, so a missing receiver is
        // reported last.
        if ("".equals(userId)) {
            MoeToast.makeText(this, R.string.receiver_not_null);
            return;
        }
        try {
            JSONArray jArry = new JSONArray();

            // Item ids are sent as integers, in the order they were chosen.
            if (itemsInSend != null && itemsInSend.size() > 0) {
                for (int i = 0; i < itemsInSend.size(); i++) {
                    jArry.put(i, Integer.parseInt(itemsInSend.get(i).getId()));
                }
            }
            // With one item of id 42 and no currency, the payload sent to Unity is
            // {"message":word,"money":0,"gold":0,"items":[42],"to":receiver}.
            JSONObject express = new JSONObject();
            express.put("message", word);
            express.put("money", money);
            express.put("gold", gold);
            express.put("items", jArry);
            express.put("to", Integer.parseInt(userId));
            // The parcel goes to Unity's BaseData object through the sendDHL method, not to a Java
            // service.
            UnityPlayer.UnitySendMessage("BaseData", "sendDHL", express.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The popup closes only after a payload was built; every failed check above returns and
        // leaves it open.
        mPopupWindow.dismiss();
    }

    /**
     * 玩家别人登录被迫下线
     */
    public void exitAppToLogin() {
        // Stored user, token and phone are cleared before the dialog shows, so the session is gone
        // whether or not the user taps OK.
        BaseLoginUtil.clearUser(mContext);
        BaseLoginUtil.clearToken(mContext);
        SharedPreferencesUtil.clearPhone(mContext);
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                exitMethod();
            }
        };

        // If the user does nothing, exitMethod runs by itself after 5000 ms.
        handler.postDelayed(runnable, 5000);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.login_in_other);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Removing the pending runnable first stops exitMethod from running a second
                    // time when the 5 s delay expires after the tap.
                    handler.removeCallbacks(runnable);
                    dialog.dismiss();
                    exitMethod();
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Deletes stored chat and horn messages, closes every tracked activity, starts LoginActivity
     * with loginType 1, finishes this one and ends the process with System.exit(0).
     */
    private void exitMethod() {
        MessageManager.getInstance(mContext).delAllMessage();
        MessageManager.getInstance(mContext).delHornMessage();
        ActivityManagerUtils.removeAll();
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("loginType", 1);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * 喇叭
     */
    public void setMagicHorn(Intent intent) {
        // Reads the horn fields from the broadcast; missing extras fall back to 0, 1 for level, or
        // null for strings.
        int sernderId = intent.getIntExtra("sender_id", 0);
        String content = intent.getStringExtra("content");
        int sex = intent.getIntExtra("sender_sex", 0);
        String nickname = intent.getStringExtra("sender_nickname");
        int level = intent.getIntExtra("level", 1);
        int vip_type = intent.getIntExtra("vip_type", 0);
        String sceneId = intent.getStringExtra("face");

        // This local User shadows the field. Only its id and nickname are set, and it is the
        // object whose avatar goes to the snackbar below.
        User user = new User();
        user.setUserId(String.valueOf(sernderId));
        user.setNickname(nickname);

        HornInfo hornInfo = new HornInfo();
        hornInfo.setSenderId(String.valueOf(sernderId));
        hornInfo.setContent(content);
        hornInfo.setSenderNickname(nickname);
        hornInfo.setSenderSex(sex);
        hornInfo.setFace(sceneId);
        hornInfo.setType("magic");
        hornInfo.setLevel(level);
        hornInfo.setVipType(vip_type);
        // The horn is stored whichever screen is on top; only how it is shown depends on the
        // current activity.
        MessageManager.getInstance(mContext).saveHornMessage(hornInfo);
        PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        // When the public scene is on top, the horn goes to the listener and to Unity's
        // ShowMagicHorn. Anywhere else it is shown as a snackbar.
        if (ActivityManagerUtils.getCurrent().equals(publicSceneActivity)) {
            if (hornUpdateListener != null) {
                hornUpdateListener.hornListUpdate(hornInfo);
            }
            JSONObject sendInfo = new JSONObject();
            try {
                sendInfo.put("sender_id", sernderId);
                sendInfo.put("content", content);
                sendInfo.put("sender_sex", sex);
                sendInfo.put("sender_nickname", nickname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage("BaseData", "ShowMagicHorn", sendInfo.toString());
        } else {
            // The snackbar attaches to the decor view of the top activity, which need not be this
            // instance.
            snackBar = TSnackbar.make(getActivityDecorView(), content, 0, APP_DOWn);
            // A face of "0" means no room link. Any other value adds a "#id" action that calls
            // getRoomInfo with isCheckScene true, so the user confirms before leaving a room they
            // are in.
            if (!"0".equals(sceneId)) {
                snackBar.setAction("#" + sceneId, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getRoomInfo(sceneId, true, null, null, null);
                    }
                });
            }
            snackBar.setNickname(nickname);
            snackBar.setImageView(user.getAvatar());
            snackBar.setPromptThemBackground(Prompt.SUCCESS);
            // Passed as 0 here, the same as the duration given to make above.
            snackBar.setDuration(0);
            snackBar.show();
        }

    }

    /**
     * Uses the tracked current activity rather than this one, so overlays show on whatever screen
     * is on top.
     */
    public ViewGroup getActivityDecorView() {
        Activity activity = ActivityManagerUtils.getCurrent();
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Appends to the queue and starts processing only when the queue was empty. If two parcels
     * arrive, the first makes the size 1 and is shown; the second makes it 2 and waits until the
     * first dialog's onFinish calls receive_express.
     */
    public void showNewExpress(Intent intent) {
        expressMapList.add(expressMapList.size(), intent);
        if (expressMapList.size() == 1) {
            receive_express();
        }
    }

    /**
     * 收取队列中的第一个express，在公共场景中且不同场景时延迟处理
     */

    public void receive_express() {
        // Peeks at the head without removing it; handle_express or the dialog's onFinish removes
        // it.
        if (expressMapList.size() > 0) {
            final Intent intent = expressMapList.get(0);
            boolean same_scene = intent.getBooleanExtra("same_scene", false);
            PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
            // A parcel from the same scene is shown at once. Otherwise, when the public scene is
            // on top, the dialog is posted 7000 ms later; on any other screen it shows at once.
            if (same_scene) {
                handle_express(intent);
            } else {
                if (ActivityManagerUtils.getCurrent().equals(publicSceneActivity)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            handle_express(intent);
                        }
                    }, 7000);
                } else {
                    handle_express(intent);
                }
            }
        }
    }

    /**
     * ConstantUtil.expressSet is shared by all instances. When several registered activities
     * receive the same broadcast, only the first to reach this check shows the parcel; the others
     * drop their copy of the queue head.
     */
    private void handle_express(Intent intent) {
        final int from = intent.getIntExtra("from", 0);
        String message = intent.getStringExtra("message");
        String fromNickname = intent.getStringExtra("from_nickname");
        final int id = intent.getIntExtra("id", 0);
        if (ConstantUtil.expressSet.contains(id)) {
            ConstantUtil.expressSet.remove(id);
            int gold = intent.getIntExtra("gold", 0);
            int money = intent.getIntExtra("money", 0);
            String items = intent.getStringExtra("items");
            JSONArray array;
            List<InfoUserProduct> listItems = new ArrayList<InfoUserProduct>();
            // Each item entry needs id, sp_id, name and amount. fm_id, fma_id and is_diy default
            // to 0 when absent. A JSONException stops parsing but keeps the items read before it.
            if (items != null && !"".equals(items)) {
                try {
                    array = new JSONArray(items);
                    for (int i = 0; i < array.length(); i++) {
                        InfoUserProduct product = new InfoUserProduct(false);
                        JSONObject jsonObject = array.getJSONObject(i);
                        product.setId(jsonObject.getString("id"));
                        product.setSpId(jsonObject.getString("sp_id"));
                        product.setName(jsonObject.getString("name"));
                        product.setAmount(jsonObject.getInt("amount"));
                        if (jsonObject.has("fm_id")) {
                            product.setFmId(jsonObject.getInt("fm_id"));
                        } else {
                            product.setFmId(0);
                        }
                        if (jsonObject.has("fma_id")) {
                            product.setFmaId(jsonObject.getInt("fma_id"));
                        } else {
                            product.setFmaId(0);
                        }
                        if (jsonObject.has("is_diy")) {
                            product.setIsDiy(jsonObject.getInt("is_diy"));
                        } else {
                            product.setIsDiy(0);
                        }

                        listItems.add(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Built on the current activity so the dialog appears over whichever screen is on top.
            ReceiveExpressDialog.Builder builder = new ReceiveExpressDialog.
                Builder(ActivityManagerUtils.getCurrent(), id, from, fromNickname, gold, money, message, listItems);
            builder.setOnFinishLister(new ReceiveExpressDialog.Builder.OnFinishLister() {

                @Override
                public void onFinish() {
                    // When the dialog finishes, the head is removed and the next queued parcel, if
                    // any, is handled; this is what drains the queue one dialog at a time.
                    if (expressMapList != null && expressMapList.size() > 0) {
                        expressMapList.remove(0);
                        if (expressMapList != null && expressMapList.size() > 0) {
                            receive_express();
                        }
                    }
                }
            });
            ReceiveExpressDialog receiveExpressDialog = builder.create();
            receiveExpressDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown only if the current activity is not finishing.
            if (!ActivityManagerUtils.getCurrent().isFinishing() && !receiveExpressDialog.isShowing()) {
                receiveExpressDialog.show();
            }
        } else {
            // For an id no longer in expressSet, the head is dropped and processing moves on to
            // the next parcel.
            expressMapList.remove(0);
            if (expressMapList.size() > 0) {
                receive_express();
            }
        }
    }

    /**
     * 处理奖品
     * @param intent
     */
    public void handle_awards(Intent intent) {
        // Builds the reward list in a fixed order: gold, copper money and experience (each only
        // when above 0), then the parsed items. gold 50, exp 0 and one item give [gold 50, item].
        int exp = intent.getIntExtra("exp", 0);
        int gold = intent.getIntExtra("gold", 0);
        int money = intent.getIntExtra("money", 0);
        String items = intent.getStringExtra("items");
        List<InfoUserProduct> listItems = new ArrayList<InfoUserProduct>();
        if (gold > 0) {
            InfoUserProduct product = new InfoUserProduct(false);
            product.setSpId("gold");
            product.setName(getString(R.string.gold));
            product.setAmount(gold);
            listItems.add(product);
        }
        if (money > 0) {
            InfoUserProduct product = new InfoUserProduct(false);
            product.setSpId("money");
            product.setName(getString(R.string.copper));
            product.setAmount(money);
            listItems.add(product);
        }
        if (exp > 0) {
            InfoUserProduct product = new InfoUserProduct(false);
            product.setSpId("exp");
            product.setName(getString(R.string.experience));
            product.setAmount(exp);
            listItems.add(product);
        }
        JSONArray array;
        // Award items need only id, sp_id, name and amount. A parse error keeps the rewards read
        // before it.
        if (items != null && !"".equals(items)) {
            try {
                array = new JSONArray(items);
                for (int i = 0; i < array.length(); i++) {
                    InfoUserProduct product = new InfoUserProduct(false);
                    JSONObject jsonObject = array.getJSONObject(i);
                    product.setId(jsonObject.getString("id"));
                    product.setSpId(jsonObject.getString("sp_id"));
                    product.setName(jsonObject.getString("name"));
                    product.setAmount(jsonObject.getInt("amount"));
                    listItems.add(product);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog is built on this activity, but the finishing check below looks at the current
        // one.
        ReceiveAwardsDialog.Builder builder = new ReceiveAwardsDialog.Builder(mContext, listItems);
        ReceiveAwardsDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!ActivityManagerUtils.getCurrent().isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Handles Unity's position reply to getPosition. It goes to userInfoBuilder when a public
     * scene exists and to showBuilder otherwise; if the matching builder is null the reply is
     * dropped.
     */
    public void setUserPositionInfo(Intent intent) {
        PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        if (publicSceneActivity != null) {
            if (userInfoBuilder != null) {
                userInfoBuilder.setUserPosition(publicSceneActivity.infoScene, intent);
            }
        } else {
            if (showBuilder != null) {
                showBuilder.setUserPosition(intent);
            }
        }

    }

    public void invite_user(Intent intent) {
        // The inviter's id, scene and spawn position come from the broadcast; each position axis
        // defaults to 1f.
        final int userId = intent.getIntExtra("user_id", 0);
        String nickname = intent.getStringExtra("nickname");
        final int scene_id = intent.getIntExtra("scene_id", 0);
        String scene_name = intent.getStringExtra("scene_name");
        int sex = intent.getIntExtra("sex", 0);
        final float pos_x = intent.getFloatExtra("pos_x", 1f);
        final float pos_y = intent.getFloatExtra("pos_y", 1f);
        final float pos_z = intent.getFloatExtra("pos_z", 1f);
        InfoScene infoScene = new InfoScene();
        infoScene.setSceneId(String.valueOf(scene_id));
        infoScene.setName(scene_name);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The markup is parsed by appendUUBText. [uv=id]nickname[/uv] becomes a tappable name and
        // [cl=0x7de6e2]scene[/cl] becomes coloured text.
        builder.setSpanMessage(appendUUBText("[uv=" + userId + "]" + nickname + "[/uv] " + getString(R.string.invite_you) + " [cl=0x7de6e2]" + scene_name + "[/cl] " + getString(R.string.play_together)));
        builder.setTxtTip(getResources().getString(R.string.invite_tip));
        // CustomDialog here takes cancel in the positive slot and OK in the negative slot. The
        // same layout is used by every dialog in this class.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Accepting joins with isCheckScene false, so any room the user is in is left
                // without another prompt, and the invited position overrides the server's spawn
                // point.
                getRoomInfo(String.valueOf(scene_id), false, pos_x, pos_y, pos_z);
            }
        });
        builder.create().show();
    }

    public void requestFollow(Intent intent) {
        final int userId = intent.getIntExtra("user_id", 0);
        String nickname = intent.getStringExtra("nickname");
        int sex = intent.getIntExtra("sex", 0);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The request_follow format takes the user id then the nickname, so it can embed them in
        // markup for appendUUBText.
        builder.setSpanMessage(appendUUBText(String.format(getResources().getString(R.string.request_follow), String.valueOf(userId), nickname)));
        builder.setTxtTip(getResources().getString(R.string.dialog_tips));
        builder.setPositiveButton(R.string.not_add_follow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ta_follow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Follows the requester with status "0" and the stored token; the result is
                // toasted on the current activity.
                addFollow(String.valueOf(userId), token, "0");
            }
        });
        builder.create().show();
    }

    /**
     * Target of the "save.notice" broadcast; it does nothing here and subclasses can override it.
     */
    public void saveNotice() {

    }

    /**
     * 邀请结婚
     */
    public void marryRequest(Intent intent) {
        // The scene's id and scene id are both set from the broadcast's scene_id, and spec is
        // fixed to 8000003 before the confirmation dialog.
        final int userId = intent.getIntExtra("user_id", 0);
        String nickname = intent.getStringExtra("nickname");
        int sex = intent.getIntExtra("sex", 0);
        String scene_name = intent.getStringExtra("scene_name");
        int scene_id = intent.getIntExtra("scene_id", 0);
        final int is_marry_request = intent.getIntExtra("is_marry_request", 0);
        InfoScene infoScene = new InfoScene();
        infoScene.setId(String.valueOf(scene_id));
        infoScene.setName(scene_name);
        infoScene.setSpec(8000003);
        infoScene.setSceneId(String.valueOf(scene_id));

        // is_marry_request 1 makes sureGoScene use the marriage text with nickname, scene name and
        // id; any other value uses the plain scene text.
        sureGoScene(infoScene, is_marry_request, nickname);
    }

    public void addGuideImage(int buttonId, int imageId, Context context,
                              int onlyOnePager) {
        // Delegates directly to addImage.
        addImage(buttonId, imageId, context, onlyOnePager);
    }

    public void addImage(int buttonId, final int imageId, final Context context, final int onlyOnePager) {
        // Looks up the target view in the whole window, so the id may sit anywhere in the wrapped
        // layout.
        View lt = getWindow().getDecorView().findViewById(buttonId);
        if (lt == null)
            return;
        // Guides are tracked per activity class name. Once a class is marked, no overlay is added
        // again.
        if (SharedPreferencesUtil.activityIsGuided(context,
            context.getClass().getName())) {
            return;
        }
        ViewParent pt = lt.getParent();
        // The overlay is added only when the target's parent is a FrameLayout and imageId is
        // nonzero; otherwise nothing happens.
        if (pt instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) pt;
            if (imageId != 0) {
                final ImageView guideImage = new ImageView(this);
                guideImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                guideImage.setImageResource(imageId);
                guideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameLayout.removeView(guideImage);
                        // onlyOnePager 1 removes the overlay without marking the class, so the
                        // guide shows again the next time; any other value marks it as seen.
                        if (1 != onlyOnePager) {
                            SharedPreferencesUtil.setIsGuided(
                                getApplicationContext(), BaseActivity.this
                                    .getClass().getName());
                        }
                    }
                });
                frameLayout.addView(guideImage);
            }
        }

    }

    /**
     * Same overlay as addImage, but the caller names the parent layout, and a dismissal always
     * marks the class as guided.
     */
    protected void addSencondImage(final int imageId, final Context context, final FrameLayout parentLayout) {
        if (SharedPreferencesUtil.activityIsGuided(context, context.getClass().getName())) {
            return;
        }
        if (imageId != 0) {
            final ImageView guideImage = new ImageView(this);
            guideImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(imageId);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentLayout.removeView(guideImage);
                    SharedPreferencesUtil.setIsGuided(getApplicationContext(),
                        BaseActivity.this.getClass().getName());
                }
            });
            parentLayout.addView(guideImage);
        }
    }

    /**
     * Each service is started only when AppUtil does not report it as already running, so repeated
     * calls don't start a second copy.
     */
    public void startService() {
        if (!AppUtil.isStartedService(this, IMOffLineMessageService.class.getName())) {
            startService(new Intent(this, IMOffLineMessageService.class));
        }
        if (!AppUtil.isStartedService(this, ReConnectService.class.getName())) {
            startService(new Intent(this, ReConnectService.class));
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isInitUnity() {
        return initUnity;
    }

    /**
     * Must be called before super.onCreate to take effect, because the flag is read inside
     * setContentView during onCreate.
     */
    public void setIsInitUnity(boolean isInitUnity) {
        this.initUnity = isInitUnity;
    }

    private void addDanmaku(DanmakuEntity danmakuEntity) {
        // mDanMuHelper exists only after getContainer has run.
        if (mDanMuHelper != null) {
            mDanMuHelper.addDanMu(danmakuEntity, true);
        }
    }

    public View getParentView() {
        // Inflated with a null parent, so the root's layout_ attributes are not turned into layout
        // params; swipeBackLayout's defaults apply when it is added.
        View view = LayoutInflater.from(BaseActivity.this).inflate(getLayoutId(), null);
        return view;
    }

    @Override
    public void setContentView(int layoutResID) {
        // With isOpen false, the real content view is the root container, and the subclass layout
        // is placed inside swipeBackLayout. findViewById still reaches the subclass views because
        // they live under the content view.
        if (isOpen()) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(getContainer());
            View master_view = getParentView();
            swipeBackLayout.addView(master_view);
            // initUnity needs a DWPOPView with id include_unity_fragment in the subclass layout,
            // and it must run after the layout is attached so findViewById can find it.
            if (isInitUnity()) {
                initUnity();
                back();
            }
            // The receiver is registered unless the tracked current activity is the MainActivity
            // instance. With no MainActivity tracked, the lookup is null and registration goes
            // ahead.
            MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            if (!ActivityManagerUtils.getCurrent().equals(mainActivity)) {
                registReceiver();
            }
        }
    }

    private void registReceiver() {
        // The filter doubles as a registered-once flag for this instance.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("magic.bugle");
            filter.addAction("super.bugle");
            filter.addAction("express.item");
            filter.addAction("login.in.other");
            filter.addAction("marry.invite");
            filter.addAction("user.handle");
            filter.addAction("invite.user");
            filter.addAction("connect.time.out");
            filter.addAction("save.notice");
            filter.addAction("request.follow");
            filter.addAction("get.user.position");
            filter.addAction("socket.error");
            filter.addAction("show.awards");
            // On Android 13 and later, registration passes RECEIVER_NOT_EXPORTED, so broadcasts
            // sent by other apps are not delivered to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Each registered activity instance gets every matching broadcast, so most handlers may run
     * once per live screen. Only "marry.invite" is limited to the instance that is current.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A socket error also hides the loading dialog, so a pending request spinner doesn't
            // stay up.
            if ("socket.error".equals(intent.getAction())) {
                dismissLoading();
                String error = intent.getStringExtra("error");
                MoeToast.makeText(context, error);
            } else if ("magic.bugle".equals(intent.getAction())) {
                setMagicHorn(intent);
            } else if ("express.item".equals(intent.getAction())) {
                showNewExpress(intent);
            } else if ("login.in.other".equals(intent.getAction())) {
                exitAppToLogin();
            } else if ("marry.invite".equals(intent.getAction())) {
                // context is the activity that registered the receiver; the invite is handled only
                // when that activity is on top.
                if (ActivityManagerUtils.getCurrent().equals(context)) {
                    marryRequest(intent);
                }
            } else if ("invite.user".equals(intent.getAction())) {
                invite_user(intent);
            } else if ("request.follow".equals(intent.getAction())) {
                requestFollow(intent);
            } else if ("save.notice".equals(intent.getAction())) {
                saveNotice();
            } else if ("get.user.position".equals(intent.getAction())) {
                setUserPositionInfo(intent);
            } else if ("connect.time.out".equals(intent.getAction())) {
                // Both buttons only close the dialog; no reconnect is triggered from here.
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage("连接已断开！");
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create().show();
            } else if ("user.handle".equals(intent.getAction())) {
                handlerUser(intent);
            }
        }

    };

    /**
     * banType is recorded in the static banSet and a countdown starts on the application. Then 2
     * shows a mute dialog; 4 finishes this screen and tells Unity outScene; 16 leaves the public
     * scene and joins room 8000008; 8 wipes local data and restarts at login with the "ban" extra.
     */
    public void handlerUser(Intent intent) {
        int banTime = intent.getIntExtra("ban_time", 0);
        int banType = intent.getIntExtra("ban_type", 0);
        YunshangUtil.banSet.add(banType);
        // Length is banTime + 1 minutes in milliseconds: banTime 10 gives 11 * 60 * 1000 = 660000
        // ms. The 1000L makes the last multiplication long.
        mApp.setCountDownTimer(((banTime + 1) * 60 * 1000L), banType);
        if (banType == 2) {
            showAlertDialog(banTime);
        } else if (banType == 4) {
            finish();
            MoeToast.makeText(mContext, mContext.getResources().getString(R.string.kicked_toast), 1);
            sendDataToUnity("outScene", "0", 1);
        }else if (banType == 16) {
            PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
            // The public scene is finished only if it is on top; the room lookup below runs either
            // way.
            if (ActivityManagerUtils.getCurrent().equals(publicSceneActivity)) {
                finish();
            }

            MoeToast.makeText(mContext,mContext.getResources().getString(R.string.forbid_to_room),1);

            getRoomInfo("8000008", false, null, null, null);
        } else if (banType == 8) {
            MoeToast.makeText(mContext, mContext.getResources().getString(R.string.banned_toast), 1);
            // Clears credentials and phone, closes tracked activities, stops the alarm manager and
            // deletes stored user props before restarting at LoginActivity and exiting the
            // process.
            BaseLoginUtil.clearUser(mContext);
            BaseLoginUtil.clearToken(mContext);
            SharedPreferencesUtil.clearPhone(mContext);
            ActivityManagerUtils.removeAll();
            mApp.getMyAlarmManager().stop();
            new UserPropDBService(mContext).deleteAll();
            Intent intent1 = new Intent(mContext, LoginActivity.class);
            intent1.putExtra("ban", 8);
            startActivity(intent1);
            finish();
            System.exit(0);
        }
    }

    /**
     * Shows the mute length in minutes, with a single OK button that only closes the dialog.
     */
    public void showAlertDialog(int banTime) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("你被管理员禁言" + banTime + "分钟");
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 所有Activity最根级容器
     *
     * @return
     */
    private View getContainer() {
        // Layers from bottom to top: the transparent shadow, the swipe-back holder, then the horn
        // layer. RelativeLayout draws later children on top, so horns appear over the screen
        // content.
        container = new RelativeLayout(this);
        hornLayout = new HornLayout(this);
        // Horn playback starts as soon as the container is built, before the subclass layout is
        // added.
        hornLayout.start();
        // Created here, so addDanmaku works only after setContentView has taken the wrapping
        // branch.
        mDanMuHelper = new DanMuHelper(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        ivShadow = new ImageView(this);
        ivShadow.setBackground(getResources().getDrawable(R.drawable.background_transparent));
        RelativeLayout.LayoutParams paramsShadow = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(ivShadow, paramsShadow);
        container.addView(swipeBackLayout);
        container.addView(hornLayout);
        return container;
    }

    public void showLoading() {
        // Does nothing until setLoading has created the dialog, and does not show a second copy
        // while one is up.
        if (mLoading == null)
            return;
        if (mLoading.isShowing())
            return;
        mLoading.show();
    }

    public void setLoading() {
        setLoading(getString(R.string.lib_dialog_loading));
    }

    public void setLoading(@StringRes int message) {
        setLoading(getString(message));
    }

    /**
     * Each call makes a new dialog and replaces the held one; touching outside does not close it.
     */
    public void setLoading(CharSequence message) {
        mLoading = new LoadingDialog(this, message);
        mLoading.setCanceledOnTouchOutside(false);
    }

    public void dismissLoading() {
        // Safe to call at any time: a missing or hidden dialog is skipped.
        if (mLoading == null)
            return;
        if (mLoading.isShowing())
            mLoading.dismiss();
    }

    public void showToast(@StringRes int resId) {
        MoeToast.makeText(this, resId);
    }

    public void showToast(String message) {
        MoeToast.makeText(this, message);
    }

    public void showMoeToast(@StringRes int resId) {
        MoeToast.makeText(this, resId);
    }

    public void showMoeToast(String message) {
        MoeToast.makeText(this, message);
    }


    /**
     * hornListUpdate receives each magic horn that arrives while the public scene is on top;
     * hornUpdate is called after this user's own horn is sent.
     */
    public interface HornUpdateListener {
        void hornListUpdate(HornInfo hornInfo);

        void hornUpdate();
    }

    /**
     * 初始化Unity3D
     */
    public void initUnity() {
        DWPOPView pl = (DWPOPView) findViewById(R.id.include_unity_fragment);
        // The Unity player lives in a static field, is created once with the application context
        // and is then shared by every screen that calls initUnity.
        if (Constant.mUnityPlayer == null) {
            MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            Constant.mUnityPlayer = new CUnityPlayer(this.getApplication());
        }
        // A View can have only one parent. The shared player view is detached by clearing its
        // previous parent before it is added here.
        View view = Constant.mUnityPlayer.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        pl.addView(view);
    }

    /**
     * Sends Unity's BaseData.Load a scene request with room_ownerid 0, for example
     * {"sceneName":"outScene","sid":"0","jump":1,"room_ownerid":0}.
     */
    public void sendDataToUnity(String scene, String sid, int jump) {
        JSONObject user_info = new JSONObject();
        try {
            user_info.put("sceneName", scene);
            user_info.put("sid", sid);
            user_info.put("jump", jump);
            user_info.put("room_ownerid", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("BaseData", "Load", user_info.toString());
    }

    /**
     * Same Load message, but the owner id is parsed from the scene as an integer, and each
     * position axis is added as a string only when it is set.
     */
    public void sendDataToUnity(String scene, String sid, int jump, InfoScene infoScene) {
        JSONObject user_info = new JSONObject();
        try {
            user_info.put("sceneName", scene);
            user_info.put("sid", sid);
            user_info.put("jump", jump);
            user_info.put("room_ownerid", Integer.parseInt(infoScene.owner_id));
            if (infoScene.getPos_x() != null) {
                user_info.put("pos_x", String.valueOf(infoScene.getPos_x()));
            }

            if (infoScene.getPos_y() != null) {
                user_info.put("pos_y", String.valueOf(infoScene.getPos_y()));
            }

            if (infoScene.getPos_z() != null) {
                user_info.put("pos_z", String.valueOf(infoScene.getPos_z()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("BaseData", "Load", user_info.toString());
    }

    /**
     * Load message for a user-built room: sid is the scene's id, diyroomid is its scene_id and
     * isdiyroom is "true"; positions as in the overload above.
     */
    public void sendDataToUnity(String scene, int jump, InfoScene infoScene) {
        JSONObject user_info = new JSONObject();
        try {
            user_info.put("sceneName", scene);
            user_info.put("sid", infoScene.id);
            user_info.put("jump", jump);
            user_info.put("isdiyroom", "true");
            user_info.put("diyroomid", infoScene.scene_id);
            user_info.put("room_ownerid", Integer.parseInt(infoScene.owner_id));
            if (infoScene.getPos_x() != null) {
                user_info.put("pos_x", String.valueOf(infoScene.getPos_x()));
            }

            if (infoScene.getPos_y() != null) {
                user_info.put("pos_y", String.valueOf(infoScene.getPos_y()));
            }

            if (infoScene.getPos_z() != null) {
                user_info.put("pos_z", String.valueOf(infoScene.getPos_z()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("BaseData", "Load", user_info.toString());
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before super.onDestroy so its callbacks don't run on a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        // Mirrors setContentView, which registers only when isOpen is false.
        if (!isOpen()) {
            unregisterReceiver(receiver);
        }
        // Removed last, so the methods above can still find this activity in ActivityManagerUtils
        // while it tears down.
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

    public void setTitleName(String name) {
        // The subclass layout must contain a TextView with id title_name.
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(name);
    }

    public void setLeftTitleInfo(String leftTitleInfo) {
        TextView leftTitleView = (TextView) findViewById(R.id.left_title_info);
        leftTitleView.setText(leftTitleInfo);
    }

    public void back() {
        // The back button is optional; screens without title_left skip the listener.
        ImageButton imageButton = (ImageButton) findViewById(R.id.title_left);
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // OK sits in the negative slot and leads to toExit; cancel only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.confirm_exit);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toExit();
            }
        });
        builder.create().show();
    }

    public void toExit() {
        // Deletes stored messages, closes tracked activities, tells Unity to finish, then kills
        // the process and exits.
        MessageManager.getInstance(mContext).delAllMessage();
        MessageManager.getInstance(mContext).delHornMessage();
        ActivityManagerUtils.removeAll();
        UnityPlayer.UnitySendMessage("BaseData", "finish", "");
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 发送喇叭
     *
     * @param type
     */
    public void showHornDialog(final int type) {
        HornDialog.Builder builder = new HornDialog.Builder(this);
        // The dialog reports its text, scene and amount through this callback, which stores them
        // in fields for send_horn.
        builder.setOnSaveTextLister(new HornDialog.Builder.OnSaveTextLister() {
            @Override
            public void onSaveText(String content, int sceneId, String amount) {
                hornContent = content;
                scene_id = sceneId;
                BaseActivity.this.amount = amount;
            }
        });
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getString(R.string.comment_send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The type comes from the caller, and the duration argument is fixed at "15".
                send_horn(type, "15");
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the horn in the background using the fields saved by the dialog. When the call throws,
     * success is false and nothing is shown.
     */
    private void send_horn(final int type, final String second) {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> hornInfo;

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    hornInfo = HornService.send_horn(token, hornContent, scene_id, amount, type, second);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            protected void onPostExecute(final Boolean success) {
                if (success) {
                    if (hornInfo != null) {
                        // An "error" key means the server refused. Otherwise the reply's "type"
                        // and "amount" are unboxed as ints, and type 2 updates the user's magic
                        // horn count before the user is saved.
                        if (hornInfo.containsKey("error")) {
                            MoeToast.makeText(mContext, (String) hornInfo.get("error"), Toast.LENGTH_SHORT);
                        } else {
                            MoeToast.makeText(mContext, getString(R.string.horn_send_success), Toast.LENGTH_SHORT);
                            int type = (int) hornInfo.get("type");
                            int magic_amount = (int) hornInfo.get("amount");
                            if (type == 2) {
                                user.setMagicAmount(magic_amount);
                            }
                            BaseLoginUtil.saveUser(mContext, user);
                            // hornUpdateListener must be set before a horn is sent from here,
                            // because it is called without a null check.
                            hornUpdateListener.hornUpdate();
                        }
                    }
                }
            }

        }.execute();
    }

    /**
     * 加入房间，房间有密码时先验证密码
     *
     * @param id
     */
    public void getRoomInfo(final String id, final boolean isCheckScene, final Float pos_x, final Float pos_y, final Float pos_z) {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> mResult;


            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // An exception gives success false, and onPostExecute then shows nothing.
                    mResult = LiveService.joinHostRoom(id);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            protected void onPostExecute(final Boolean success) {
                if (success) {
                    String error = (String) mResult.get("error");
                    // Both null and "" count as no error.
                    if (error == null || "".equals(error)) {
                        InfoScene infoScene = new InfoScene();
                        // id, spec and prepaid are always read; scene_id, owner_id and is_follow
                        // are copied only when the reply contains them.
                        infoScene.setId(String.valueOf((int) mResult.get("id")));
                        infoScene.setName((String) mResult.get("name"));
                        infoScene.setSpec((Integer) mResult.get("spec"));
                        infoScene.setPrepaid((Integer) mResult.get("prepaid"));
                        if (mResult.containsKey("scene_id")) {
                            infoScene.setSceneId(String.valueOf((int) mResult.get("scene_id")));
                        }
                        if (mResult.containsKey("owner_id")) {
                            infoScene.setOwnerId(String.valueOf((Integer) mResult.get("owner_id")));
                        }
                        if (mResult.containsKey("is_follow")) {
                            infoScene.setIsFollow((Integer) mResult.get("is_follow"));
                        }
                        if (pos_x != null) {
                            infoScene.setPos_x(pos_x);
                        } else {
                            infoScene.setPos_x((float) mResult.get("x"));
                        }

                        if (pos_y != null) {
                            infoScene.setPos_y(pos_y);
                        } else {
                            infoScene.setPos_y((float) mResult.get("y"));
                        }

                        if (pos_z != null) {
                            infoScene.setPos_z(pos_z);
                        } else {
                            infoScene.setPos_z((float) mResult.get("z"));
                        }
                        // The password dialog appears only when the user is not the room owner and
                        // the reply's room_password is "1"; every other room goes straight to
                        // toScene.
                        if (!infoScene.owner_id.equals(user.getUserId()) && ((String) mResult.get("room_password")).equals("1")) {
                            inputPassword = "";
                            RoomPasswordDialog.Builder builder = new RoomPasswordDialog.Builder(mContext, infoScene);
                            builder.setOnPasswordInputLister(new RoomPasswordDialog.Builder.OnPasswordInputLister() {

                                @Override
                                public void onPasswordInput(InfoScene scene, String password) {
                                    inputPassword = password;

                                }
                            });
                            builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The OK button checks the last typed password; the dialog
                                    // stays open until validatePassword succeeds.
                                    validatePassword(infoScene, inputPassword, dialog, isCheckScene);

                                }
                            });
                            builder.create().show();
                        } else {
                            toScene(infoScene, isCheckScene);
                        }
                    } else {
                        MoeToast.makeText(mContext, error, 1);
                    }
                }
            }
        }.execute();
    }

    /**
     * Checks the password on the server. On success it enters the room and then dismisses the
     * password dialog; otherwise it toasts the server error or a join failure.
     */
    private void validatePassword(final InfoScene scene, final String password, final DialogInterface dialog, final boolean isCheckScene) {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> mResult;


            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mResult = LiveService.validatePassword(scene.id, password);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            protected void onPostExecute(final Boolean success) {
                if (success) {
                    String error = (String) mResult.get("error");
                    if (error == null || "".equals(error)) {
                        toScene(scene, isCheckScene);
                        dialog.dismiss();
                    } else {
                        MoeToast.makeText(mContext, error);
                    }
                } else {
                    MoeToast.makeText(mContext, R.string.to_chatroom_err);
                }
            }
        }.execute();

    }

    /**
     * With isCheckScene true and the user already in a chatroom or public scene, the move is
     * confirmed through sureGoScene. Otherwise the open room is left (chatroom first) and goScene
     * starts the new one at once.
     */
    private void toScene(InfoScene scene, boolean isCheckScene) {
        ChatroomActivity chatroomActivity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
        PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        if (chatroomActivity != null && isCheckScene) {
            sureGoScene(scene, 0, null);
        } else if (publicSceneActivity != null && isCheckScene) {
            sureGoScene(scene, 0, null);
        } else {
            // Only one room is left: a tracked chatroom takes precedence over a tracked public
            // scene.
            if (chatroomActivity != null) {
                // 先离开房间
                chatroomActivity.finishActivity();
            } else if (publicSceneActivity != null) {
                publicSceneActivity.finishActivity();
            }
            goScene(scene);
        }
    }

    /**
     * 跳转结婚邀请场景的跳转
     *
     * @param infoScene
     * @param is_marry_request
     */
    private void sureGoScene(final InfoScene infoScene, final int is_marry_request, final String nickname) {
        // The plain text fills in the scene name. A marriage request replaces it with the format
        // taking nickname, scene name and scene id.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(String.format(getResources().getString(R.string.confirm_to_scene), infoScene.name));
        if (is_marry_request == 1) {
            builder.setMessage(String.format(getResources().getString(R.string.confirm_to_marry), nickname, infoScene.name,infoScene.id));
        }
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The tracked rooms are looked up again at tap time, because they may have changed
                // while the dialog was open.
                ChatroomActivity chatroomActivity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
                PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
                if (chatroomActivity != null) {
                    // 先离开房间
                    chatroomActivity.finishActivity();
                } else if (publicSceneActivity != null) {
                    publicSceneActivity.finishActivity();
                }
                goScene(infoScene);
            }
        });
        builder.create().show();
    }

    public void goScene(InfoScene infoScene) {
        Intent intent;
        // The id set is rebuilt from sceneInts on each call. An id found in it opens
        // ChatroomActivity; every other id opens PublicSceneActivity.
        Set<Integer> set = new HashSet<>();
        for (int scind : sceneInts) {
            set.add(scind);
        }
        // infoScene.id must be numeric because it is parsed as an int.
        if (set.contains(Integer.parseInt(infoScene.id))) {
            intent = new Intent(ActivityManagerUtils.getCurrent(), ChatroomActivity.class);
        } else {
            intent = new Intent(ActivityManagerUtils.getCurrent(), PublicSceneActivity.class);
        }
        // Always starts with an empty password and talking allowed; the password was already
        // checked in getRoomInfo.
        intent.putExtra("scene", infoScene);
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", false);
        startActivity(intent);
    }

    /**
     * @param view
     * @param otherUser 要赠送的对象
     */
    public void showPopupWindow(View view, final User otherUser) {
        // Gift state is rebuilt on every open, so nothing chosen in an earlier popup carries over.
        itemsInBagAll = new ArrayList<InfoUserProduct>();
        itemsInSendAll = new ArrayList<InfoUserProduct>();
        itemsInSend = new ArrayList<InfoUserProduct>();
        // The bag lookup is asynchronous, so the 40 blank cells added below show first and
        // setListGrid fills them when the reply arrives.
        queryUserBagList("2");
        View contentView = LayoutInflater.from(this).inflate(R.layout.express, container, false);
        for (int i = 0; i < 40; i++) {
            itemsInBagAll.add(new InfoUserProduct(false));
        }
        bagList = (ListGrid) contentView.findViewById(R.id.bag_list);
        // Four cells per row across the 40-cell grid.
        bagList.setRowCount(4);
        listGridAdapter = new ListGridAdapter(BaseActivity.this, itemsInBagAll, 0, 0);
        bagList.setAdapter(listGridAdapter);
        bagList.setOnItemClickListener(this);
        btnDialogSend = (TextView) contentView.findViewById(R.id.btn_dialog_send);
        btnDialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItemGift(otherUser);
            }
        });
        receiverUserId = (EditText) contentView.findViewById(R.id.et_receiver_name);
        nameText = (TextView) contentView.findViewById(R.id.name_text);
        // A positive user id locks the receiver field to that user and shows the nickname; 0 or
        // less leaves it empty and editable.
        if (Integer.parseInt(otherUser.getUserId()) > 0) {
            receiverUserId.setEnabled(false);
            receiverUserId.setText(otherUser.getUserId());
            nameText.setText("(" + otherUser.getNickname() + ")");
        } else {
            receiverUserId.setEnabled(true);
            receiverUserId.setText("");
            nameText.setText("");
        }
        expressGold = (EditText) contentView.findViewById(R.id.express_gold);
        expressMoney = (EditText) contentView.findViewById(R.id.express_money);
        leaveWord = (EditText) contentView.findViewById(R.id.leave_word);
        InputFilter[] filters = {FileUtil.getInputFilterProhibitEmoji(), FileUtil.getInputFilterProhibitSP()};
        // The message field uses both FileUtil input filters.
        leaveWord.setFilters(filters);
        bagClose = (TextView) contentView.findViewById(R.id.bagClose);
        goldText = (TextView) contentView.findViewById(R.id.gold_txt);
        moneyText = (TextView) contentView.findViewById(R.id.money_txt);
        // Re-reads the user so the balances shown here, and checked in sendItemGift, are current.
        user = BaseLoginUtil.readUser(mContext);
        goldText.setText(String.valueOf(user.getGold()));
        moneyText.setText(String.valueOf(user.getMoney()));
        if (bagClose != null) {
            bagClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
        // Must come after itemsInSendAll is created above, because it fills that list with four
        // blanks.
        setSendItemList(contentView);
        mInflater = LayoutInflater.from(this);
        // Sized to its content and centred on the window's decor view; the anchor view is passed
        // to toggleLight to dim behind the popup.
        mPopupWindow = PopupWindowManager.getPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, view);
        mPopupWindow.setAnimationStyle(R.style.category_filter_popupwindow_anim);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        PopupWindowManager.toggleLight(true, view);
    }

    public void showVerticalUser(Context context, User otherUser) {
        // A second request is ignored while the previous card is still showing.
        if (userShowDialog != null) {
            if (userShowDialog.isShowing()) {
                return;
            }
        }
        // Viewing one's own profile uses the field user, loaded from storage; anyone else uses the
        // given object.
        if (BaseLoginUtil.readUser(context).getUserId().equals(otherUser.getUserId())) {
            showBuilder = new UserShowDialog.Builder(context, user);
        } else {
            showBuilder = new UserShowDialog.Builder(context, otherUser);
        }
        userShowDialog = showBuilder.create();
        showBuilder.setOnUserHandleLister(new UserShowDialog.Builder.OnUserHandleLister() {
            @Override
            public void onUserPosition(InfoScene infoScene) {
                userShowDialog.dismiss();
                // Tapping the shown position closes the card and joins that room without a
                // confirmation, at the reported coordinates.
                getRoomInfo(infoScene.getId(), false, infoScene.getPos_x(), infoScene.getPos_y(), infoScene.getPos_z());
            }

            @Override
            public void onUserHandle(User retUser, int handleType) {

            }
        });
        userShowDialog.show();

        // For other users, Unity is asked for their position. The reply comes back as
        // "get.user.position" and reaches showBuilder through setUserPositionInfo.
        if (!(BaseLoginUtil.readUser(context).getUserId().equals(otherUser.getUserId()))) {
            UnityPlayer.UnitySendMessage("BaseData", "getPosition", otherUser.getUserId());
        }
    }

    /**
     * 显示查看用户信息的卡片
     *
     * @param context
     * @param otherUser
     */
    public void showOtherInfo(Context context, User otherUser) {
        // With a public scene tracked, a side card is shown over the 3D scene. Otherwise the full
        // profile dialog is used, with the same rules as showVerticalUser.
        final PublicSceneActivity activity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        if (activity != null) {
            userInfoBuilder = new UserInfoDialog.Builder(context, otherUser);
            userInfoBuilder.setOnUserHandleLister(new UserInfoDialog.Builder.OnUserHandleLister() {

                @Override
                public void onUserPosition(InfoScene infoScene) {
                    // 如果在个人展示界面
                    PersonalLandHomeActivity personalLandHomeActivity = (PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class);
                    if (personalLandHomeActivity != null) {
                        personalLandHomeActivity.finish();
                    }

                    // When the other user is in the same room, Unity walks the avatar to them;
                    // otherwise that room is joined at their position.
                    if (activity.infoScene.id.equals(infoScene.getId())) {
                        walkToOther(otherUser.getUserId());
                    } else {
                        getRoomInfo(infoScene.getId(), false, infoScene.getPos_x(), infoScene.getPos_y(), infoScene.getPos_z());
                    }
                }

                @Override
                public void onUserHandle(User retUser, int handleType) {
                    onAdapterUserHandle(retUser, handleType);
                }

            });
            UserInfoDialog userInfoDialog = userInfoBuilder.create();
            Window window = userInfoDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The card sits on the right edge, shifted 50 dp (150 px at density 3) and drawn at
            // 90% opacity so the scene shows through.
            window.setGravity(Gravity.RIGHT);
            lp.x = dp2px(50f);
            lp.alpha = 0.9f;
            window.setAttributes(lp);
            userInfoDialog.show();
        } else {
            if (userShowDialog != null) {
                if (userShowDialog.isShowing()) {
                    return;
                }
            }
            if (BaseLoginUtil.readUser(context).getUserId().equals(otherUser.getUserId())) {
                showBuilder = new UserShowDialog.Builder(context, user);
            } else {
                showBuilder = new UserShowDialog.Builder(context, otherUser);
            }
            userShowDialog = showBuilder.create();
            showBuilder.setOnUserHandleLister(new UserShowDialog.Builder.OnUserHandleLister() {
                @Override
                public void onUserPosition(InfoScene infoScene) {
                    // Any open PersonalHomePageActivity is closed before the room is joined.
                    PersonalHomePageActivity personalHomePageActivity = (PersonalHomePageActivity) ActivityManagerUtils.getActivity(PersonalHomePageActivity.class);
                    if (personalHomePageActivity != null) {
                        personalHomePageActivity.finish();
                    }
                    userShowDialog.dismiss();
                    getRoomInfo(infoScene.getId(), false, infoScene.getPos_x(), infoScene.getPos_y(), infoScene.getPos_z());
                }

                @Override
                public void onUserHandle(User retUser, int handleType) {

                }
            });
            userShowDialog.show();

        }
        if (!(BaseLoginUtil.readUser(context).getUserId().equals(otherUser.getUserId()))) {
            UnityPlayer.UnitySendMessage("BaseData", "getPosition", otherUser.getUserId());
        }

    }

    /**
     * 设置实时位置
     *
     * @param infoScene
     * @param user
     */
    public void setUserPosition(InfoScene infoScene, User user) {

    }

    /**
     * Receives the UserInfoDialog actions from showOtherInfo; it does nothing here and subclasses
     * can override it.
     */
    public void onAdapterUserHandle(User retUser, int handleType) {

    }

    public void setHornUpdateListener(HornUpdateListener hornUpdateListener) {
        this.hornUpdateListener = hornUpdateListener;
    }

    /**
     * Turns markup into styled text. Each opening tag is "[" + two-letter code + "=" + id + "]",
     * closed by "[/code]". For "[uv=123]Ann[/uv] hi": code uv, id 123, startIndex 8, endIndex 11,
     * text "Ann", start 8 - 0 - 8 = 0, removed becomes 13, and the output is "Ann hi" with a span
     * over 0..3.
     */
    public SpannableString appendUUBText(String text) {
        try {
            if (text == null || text == "") {
                return new SpannableString(text);
            }
            String tmpText = new String(text);
            // The opening-tag pattern comes from StringUtil; every match is collected before any
            // text is stripped.
            Pattern codePattern = Pattern.compile(StringUtil.getCodeReg());
            Matcher codeMatcher = codePattern.matcher(text);
            List<String> codeStrs = new ArrayList<>();
            while (codeMatcher.find()) {
                codeStrs.add(codeMatcher.group());
            }
            List<Map<String, String>> znStrList = new ArrayList<>();
            int startIndex = 0, endIndex = 0;
            int removed = 0;
            Map<String, String> tempMap;
            for (int i = 0; i < codeStrs.size(); i++) {
                if (codeMatcher == null) return new SpannableString(text);
                String tempStr = codeStrs.get(i);
                String code = tempStr.substring(1, 3);
                String id = tempStr.substring(4, tempStr.length() - 1);
                String sxming = "[/" + code + "]";
                // Tags are expected in order. The search for each one starts after the previous
                // closing tag, and a missing closing tag makes endIndex fall below startIndex,
                // which returns the text unchanged.
                startIndex = text.indexOf("]", endIndex) + 1;
                endIndex = text.indexOf(sxming, endIndex);
                if (endIndex < startIndex) return new SpannableString(text);
                String type = code.toLowerCase();
                String filterStr = text.substring(startIndex, endIndex);
                tempMap = new HashMap<String, String>();
                tempMap.put("id", id);
                tempMap.put("tempStr", filterStr);
                tempMap.put("code", type);
                // The position in the stripped text is startIndex minus the characters removed by
                // earlier tags minus this opening tag's length.
                tempMap.put("start", String.valueOf(startIndex - removed - tempStr.length()));
                znStrList.add(tempMap);
                removed += tempStr.length() + sxming.length();
                // The tags are stripped from tmpText, while indexes are still taken from the
                // original text, which is why removed is tracked.
                tmpText = tmpText.replace(tempStr + filterStr + sxming, filterStr);
                endIndex += sxming.length();
            }
            SpannableString spannableSt = new SpannableString(tmpText);
            for (int i = 0; i < znStrList.size(); i++) {
                tempMap = znStrList.get(i);
                final String id = tempMap.get("id");
                final String filterStr = tempMap.get("tempStr");
                final String code = tempMap.get("code");
                final int start = Integer.parseInt(tempMap.get("start"));
                // uv, sg and ig become underlined tappable text; cl becomes coloured text; any
                // other code is stripped without a span.
                if (code.equals("uv") || code.equals("sg") || code.equals("ig")) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps within 1000 ms of the previous one are ignored.
                            if (CommonUtil.isDoubleClick(1000))
                                return;
                            if (code.equals("uv")) {
                                User retUser = new User();
                                retUser.setUserId(id);
                                retUser.setNickname(filterStr);
                                showOtherInfo(mContext, retUser);
                            } else if (code.equals("sg")) {
                                // Scene ids strictly between 1001000 and 1001020 get a toast
                                // instead of a join.
                                if (1001000 < Integer.parseInt(id) && Integer.parseInt(id) < 1001020) {
                                    MoeToast.makeText(mContext, R.string.use_bt_to_scene);
                                } else {
                                    getRoomInfo(id, false, null, null, null);
                                }
                            } else if (code.equals("ig")) {
                                // Image tags open the screenshot named by their id under the
                                // configured web resource path.
                                String Url_Scene = ConfigManage.getWebResURL("screenshot_file/" + id + ".png");
                                imageBrowse(Url_Scene);
                            }
                        }
                    };

                    Clickable clickable = new Clickable(listener);
                    // The span is placed on the tagged text at its own position in the stripped
                    // string.
                    spannableSt.setSpan(clickable, start, start + filterStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (code.equals("cl")) {
                    // The id carries the colour in 0x form: "0x7de6e2" drops its first two
                    // characters and becomes "#7de6e2".
                    spannableSt.setSpan(new ForegroundColorSpan(Color.parseColor("#" + id.substring(2))), start, start + filterStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            return spannableSt;

        } catch (Exception e) {
            // Any failure while parsing or styling returns the input unstyled.
            return new SpannableString(text);
        }
    }

    /**
     * Inner, not static, class because updateDrawState reads the outer activity's mContext for its
     * colour.
     */
    class Clickable extends ClickableSpan {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets the link colour and underline for every tappable tag span.
            ds.setColor(mContext.getResources().getColor(R.color.orange_2));
            ds.setUnderlineText(true);


        }
    }


    /**
     * 显示图片
     *
     * @param url
     */
    private void imageBrowse(String url) {
        // Full-size image dialog that closes on a tap on the image or outside it.
        final Dialog dia = new Dialog(mContext, R.style.dialogstyle);
        dia.setContentView(R.layout.dialog_browse_image);
        ImageView start_img = (ImageView) dia.findViewById(R.id.start_img);
        CommonUtils.getUtilInstance().displayOriginalImage(mContext, url, start_img);
        dia.setCanceledOnTouchOutside(true);
        /* 设置窗口位置 */
        android.view.WindowManager.LayoutParams wl = dia.getWindow().getAttributes();
        // Moves the window 40 px down from its gravity position.
        wl.x = 0;
        wl.y = 40;
        dia.onWindowAttributesChanged(wl);
        start_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dia.cancel();
            }
        });
        dia.show();
    }

    /**
     * The orientation is saved for callGalleryForNormal, which runs only after the permission
     * check passes; number is the maximum number of images that can be picked.
     */
    public void callGallery(int orientation, int number) {
        direct = orientation;
        requestMorePermissions(number);
    }

    public void callGallery(int orientation) {
        // Single-image shortcut for the method above.
        callGallery(orientation, 1);
    }

    public void callGalleryForNormal(int amount) {
        // Opens Matisse for JPEG, PNG and GIF with a counter up to amount, in-picker camera
        // capture through the app's file provider, and result code REQUEST_CODE_CHOOSE.
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
            .countable(true)
            .maxSelectable(amount)
            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.qb_px_216))
            .restrictOrientation(direct)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_Zhihu)
            .imageEngine(new MyGlideEngine())
            .capture(true)
            .captureStrategy(new CaptureStrategy(true, "com.fenroza.yunshang.mobile.fileprovider"))
            .forResult(REQUEST_CODE_CHOOSE);
    }

    public void callGalleryForGang(int orientation) {
        // Checks only the camera permission. Without it a request is sent under
        // REQUEST_CODE_CAMERA and no picker opens on this call.
        if (!PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(mContext, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
        } else {
            // Single pick with the given orientation; the result arrives under
            // GANG_REQUEST_CODE_CHOOSE.
            Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.qb_px_216))
                .restrictOrientation(orientation)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.fenroza.yunshang.mobile.fileprovider"))
                .forResult(GANG_REQUEST_CODE_CHOOSE);
        }
    }

    public void callGalleryForCloth(int orientation) {
        // Same camera gate as callGalleryForGang; here the picked image returns under
        // CLOTH_PUBLISH_REQUEST_CODE_CHOOSE.
        if (!PermissionUtils.checkPermission(mContext, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(mContext, Manifest.permission.CAMERA, REQUEST_CODE_CAMERA);
        } else {
            Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.qb_px_216))
                .restrictOrientation(orientation)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new MyGlideEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.fenroza.yunshang.mobile.fileprovider"))
                .forResult(CLOTH_PUBLISH_REQUEST_CODE_CHOOSE);
        }

    }

    private void addFollow(String userId, String token, String status) {
        AddFollowPeopleTask task = new AddFollowPeopleTask(mContext);
        // Both outcomes are toasted on the current activity, which may have changed by the time
        // the task answers.
        task.executeTask(new AddFollowPeopleTask.IAddFollowCallback() {

            @Override
            public void onSuccess(boolean result) {
                MoeToast.makeText(ActivityManagerUtils.getCurrent(), R.string.add_success);

            }

            @Override
            public void onFailed(String message) {
                MoeToast.makeText(ActivityManagerUtils.getCurrent(), message);

            }
        }, userId, token, status);
    }

    protected int dp2px(float dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sends both user ids as integers to Unity's toOtherPosition, which moves the local avatar
     * toward the other user.
     */
    private void walkToOther(String otherUserId) {
        JSONObject unityInfo = new JSONObject();

        try {
            unityInfo.put("user_id", Integer.parseInt(BaseLoginUtil.readUser(mContext).getUserId()));
            unityInfo.put("to_user_id", Integer.parseInt(otherUserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("BaseData", "toOtherPosition", unityInfo.toString());
    }


    public void setFinishTask(final int taskId) {
        FinishTask task = new FinishTask();
        task.executeTask(new FinishTask.IFinishTaskCallback() {
            @Override
            public void onSuccess(String exp) {
                MoeToast.makeText(mContext, getString(R.string.finish_task) + exp);
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(mContext, user);
                YunshangUtil.taskSet.remove(taskId);
            }

            @Override
            public void onFailed(String message) {
                MoeToast.makeText(mContext, message);
            }
        }, token, String.valueOf(taskId));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 33 carries a "message" extra that is written into the gold field, so the
        // gift popup must already be open when it arrives.
        if (33 == resultCode) {
            Bundle bd = data.getExtras();// /从Bundle对象中取出上一Activity传递的数值
            String message = (String) bd.get("message");
            expressGold.setText(message);
        }
    }

    /**
     * Used twice per screen: once for setContentView in onCreate and once for the inflate in
     * getParentView.
     */
    public abstract int getLayoutId();

    /**
     * 必要权限检查
     */
    private void requestMorePermissions(final int amount) {
        // Three outcomes: all permissions granted opens the picker; an earlier denial shows the
        // explanation dialog; the denied-and-don't-ask case asks the system again.
        PermissionUtils.checkMorePermissions(this, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                callGalleryForNormal(amount);
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                // 这里可以给用户解释一下这几个权限的使用场景
                showCameraDialog(permission);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /**
     * 显示询问对话框
     */
    private void showCameraDialog(String[] ss) {
        // OK asks for storage and camera again under REQUEST_CODE_PERMISSIONS; cancel just closes
        // the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTxtTip("申请权限");
        builder.setMessage("我们需要您开启存储、相机权限，以正常使用拍照及保存图片！");
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 询问存储权限
     *
     * @param ss
     */
    private void showStoreDialog(String[] ss) {
        // Like showCameraDialog, but it asks only for the two storage permissions.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTxtTip("申请权限");
        builder.setMessage("我们需要您开启存储权限，以正常使用系统通知、聊天、保存图片等功能！");
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.requestMorePermissions(mContext, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // A camera grant opens the multi-select picker limited to one image; a refusal shows a
            // plain toast.
            case REQUEST_CODE_CAMERA:
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    callGalleryForNormal(1);
                } else {
                    Toast.makeText(mContext, "打开相机失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // The gallery is not reopened from here after a grant. Only the denied-and-don't-ask
            // case leads to the settings dialog.
            case REQUEST_CODE_PERMISSIONS:
                PermissionUtils.onRequestMorePermissionsResult(mContext, PERMISSIONS, new PermissionUtils
                    .PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(
                        String... permission) {
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        // 已拒绝且不再询问，引导到设置页
                        showToAppSettingDialog(mContext);
                    }
                });
                break;
        }
    }

    /** Also shown by UnityKeyboardActivity, which is no BaseActivity. */
    public static void showToAppSettingDialog(final Context context) {
        // Static so it can run with any context; OK sends the user to this app's settings page.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTxtTip("需要权限");
        builder.setMessage("我们需要您开启存储、相机权限，以正常使用拍照及保存图片 。请在设置-应用-" + context.getString(R.string.app_name) + "-权限中开启相应权限。");
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.toAppSetting(context);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    public void toPlatformData( String imei, String platform, String type, String other) {

        // Adds the device OAID from GetDeviceId to the caller's values and posts all five through
        // requestFragment; the reply arrives in changeView or exception.
        String oaid = GetDeviceId.getOaid();

        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("oaid", oaid);
        map.put("platform", platform);
        map.put("type", type);
        map.put("other", other);

        requestFragment.httpRequest( map, null, "http://203.0.113.10:9301/invoke/data/toPlatform");

    }

    /**
     * Callback of requestFragment; it does nothing here and subclasses can override it.
     */
    @Override
    public void changeView(String change, String data) {

    }

    /**
     * Returning true marks every menu click as handled, without any action.
     */
    @Override
    public boolean onOptionMenuClick(int position, OptionMenu menu) {
        return true;
    }

    @Override
    public void exception(Exception e, String tag) {

    }

}
