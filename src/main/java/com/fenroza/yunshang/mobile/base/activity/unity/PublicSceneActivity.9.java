package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.message.service.ShopService;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.NeedString;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;
import com.fenroza.yunshang.mobile.widget.NumEditText;
import com.fenroza.yunshang.mobile.widget.ProductBuyDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import me.cl.library.view.MoeToast;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout
    .OnExpansionUpdateListener, AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {
    private boolean isForbidTalk = false;
    private List<MultiMessage> publicMessageList = new ArrayList<>();

    private Handler msgHandler = new MyHandler(this);

    public InfoScene infoScene;
    private ExpandableLayout expandableLayout;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton landButton;
    private TextView landHornCount;
    private EditText mEditTextContent;
    private View mic_operation_view;

    /**
     * 按所选频道（私聊、大厅、大国）发送输入的文字
     **/
    private void sendChatMessage(String input) {
        // Any exception is printed and swallowed. If it is thrown before the field is cleared, the
        // typed text stays in place.
        try {
            input = SwitcheSpan.getSmileStr(input);
            if (StringUtil.isBlank(input)) return;

            // Blank input returns silently before this check, so the revoked-voice toast only
            // appears for non-blank text.
            if (isForbidTalk) {
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                return;
            }
            input = StringUtil.dealContent(input);
            if (radioButton1.isChecked()) {     //私聊
                // Private chat needs a selected target. Without one, the user is prompted and the
                // selector is expanded instead of sending.
                if (toUId == null) {
                    MoeToast.makeText(this, R.string.select_chat_user, 0);
                    expandableLayout.expand();
                } else {
                    sendMessage(null, 0, input);
                }
            } else if (radioButton2.isChecked()) {      //大厅
                sendCommonMessage(input, "da");
            } else if (landButton.isChecked()) {        //大国
                long currentTime = System.currentTimeMillis();
                // A second land horn within 1000 ms of the last one is refused, and 0 means none
                // has been sent yet. For example, with the last send at t=10000, a retry at
                // t=10600 is blocked (600 < 1000), while one at t=11000 passes.
                if (sendLandHornTime != 0 && currentTime - sendLandHornTime < 1000) {
                    MoeToast.makeText(context, getString(R.string.land_horn_limit));
                    return;
                }
                // sendCommonMessage returns no result, so once this branch runs the count drops by
                // one and is saved whether or not the message actually went out, including when
                // banSet holds 2 or the Unity call throws.
                if (user.getLandHornAmount() > 0) {
                    sendCommonMessage(input, "dg");
                    user.setLandHornAmount(user.getLandHornAmount() - 1);
                    BaseLoginUtil.saveUser(this, user);
                    landHornCount.setText(String.valueOf(user.getLandHornAmount()));
                    // The timestamp is taken after sending and saving, so the 1000 ms window
                    // counts from the end of this branch.
                    sendLandHornTime = System.currentTimeMillis();
                } else {
                    // With no horns left, the user is offered a purchase. The positive slot
                    // carries Cancel and the negative slot carries Buy.
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.horn_not_enough);
                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.to_buy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A fixed horn product is built for the buy dialog. buyProduct later
                            // sends only item.id and the entered amount.
                            InfoUserProduct product = new InfoUserProduct(false);
                            product.setId("1");
                            product.setName("小喇叭");
                            product.setSpId("cs4");
                            product.setGold(50);
                            product.setMoney(0);
                            buyHorn(product);
                        }
                    });
                    builder.create().show();
                }
            }
            // The field is cleared whenever no exception occurs first: after a private send with
            // no target selected, and after the horn purchase dialog is shown, as well as after a
            // real send.
            mEditTextContent.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a public message to the Unity object BaseData: "da" goes to sendPubMsg and "dg" to
     * sendLandMsg. Any other method string sends nothing. A banSet entry of 2 blocks both
     * channels, but not private chat, which goes through sendMessage.
     */
    private void sendCommonMessage(String input, String method) {
        if (YunshangUtil.banSet.contains(2)) {
            Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        MultiMessage multiMessage = new MultiMessage();
        multiMessage.setUserId(user.getUserId());
        multiMessage.setSender_nickname(user.getNickname());
        multiMessage.setReceiver_nickname("");
        // Public messages carry receiver id -1 and an empty receiver nickname.
        multiMessage.setReceiver_id(-1);
        multiMessage.setMsgType(0);
        multiMessage.setWord(input);
        try {
            Log.e("unity", multiMessage.toJson());
            if (method.equals("da")) {
                UnityPlayer.UnitySendMessage("BaseData",
                    "sendPubMsg", multiMessage.toJson());
            } else if (method.equals("dg")) {

                UnityPlayer.UnitySendMessage("BaseData",
                    "sendLandMsg", multiMessage.toJson());
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.send_message_fail,
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the last text reported by the buy dialog's save listener. It stays null, or keeps an
     * earlier value, if the listener has not fired.
     */
    private String amount;

    private long sendLandHornTime = 0;

    private void buyHorn(final InfoUserProduct item) {
        ProductBuyDialog.Builder customBuilder = new ProductBuyDialog.Builder(this, item);
        customBuilder.setOnSaveTextLister(new ProductBuyDialog.Builder.OnSaveTextLister() {

            @Override
            public void onSaveText(String text) {
                amount = text;
            }
        });
        customBuilder.setPositiveButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        customBuilder.setNegativeButton(getString(R.string.buy),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // amount is read from the field at click time, so it reflects the latest
                    // onSaveText call.
                    buyProduct(item.id, amount);
                    dialog.dismiss();
                }
            });
        customBuilder.create().show();
    }

    /**
     * Runs hornBuy off the main thread. An exception shows nothing, and success without an "error"
     * entry also shows nothing. Only an error message opens the recharge prompt.
     */
    private void buyProduct(final String fleaid, final String amount) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            HashMap<String, Object> shopResponse;

            @Override
            protected Boolean doInBackground(Void... arg0) {

                try {
                    shopResponse = (HashMap<String, Object>)
                        ShopService.hornBuy(amount, fleaid, token);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String error = (String) shopResponse.get("error");
                    if (error != null) {
                        showAlertDialog(error);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Shows the message with Cancel or a jump to the recharge page, which is always opened with
     * first_recharge 0.
     */
    public void showAlertDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        builder.setNegativeButton(R.string.go_recharge, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                toRecharge(0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void toRecharge(int isFirstRecharge) {
        Intent intent = new Intent(this, PersonalLandPaymentActivity.class);
        intent.putExtra("first_recharge", isFirstRecharge);
        startActivity(intent);
    }

    /**
     * Posts an empty message to msgHandler whose what is hmx.
     */
    private void sendBandHandle(int hmx) {
        Message message = msgHandler.obtainMessage();
        message.what = hmx;
        message.sendToTarget();
    }

    private String getNickName(boolean isCXHL) {
        String nickname = null;
        if (user != null) {
            nickname = NeedString.replaceSC(NeedString.ToDBC(
                (user.getNickname().replace("@", "") + (isCXHL ? user.getUserId() : ""))));
            if (StringUtil.isBlank(nickname)) {
                nickname = user.getUserId();
            }
        }
        return nickname;
    }

    /**
     * Returns null when no user is set.
     */
    public String getUserId_2() {
        if (user != null)
            return user.getUserId();
        return null;
    }

    /**
     * Copies the incoming fields into a MultiMessage tagged with type and always appends it to
     * publicMessageList. The handler is only notified (what = 1) when changNickName returns a
     * non-empty value.
     */
    private void handleMessage(IMMessage multiMessage, String type) {
        MultiMessage multiMessage1 = new MultiMessage();
        multiMessage1.setSender_id(multiMessage.getSender_id());
        multiMessage1.setReceiver_id(multiMessage.getReceiver_id());
        multiMessage1.setSender_nickname(multiMessage.getSender_nickname());
        multiMessage1.setReceiver_nickname(multiMessage.getReceiver_nickname());
        multiMessage1.setWord(multiMessage.getWord());
        multiMessage1.setType(type);
        multiMessage1.setLevel(multiMessage.getLevel());
        multiMessage1.setVipType(multiMessage.getVipType());
        publicMessageList.add(multiMessage1);
        Message message1 = new Message();
        message1.what = 1;
        message1.obj = changNickName(multiMessage.getSender_nickname());
        if (message1.obj != null && !"".equals(message1.obj)) {
            msgHandler.sendMessage(message1);
        }
    }

    /**
     * Fetches another user's items in the background. The token goes under the key "Token".
     * Exceptions are only printed, a server error is shown as a toast, and a result list is passed
     * to setItemInBodyData.
     */
    public void queryUserBagList(final String otherid) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("status", "1");
                    params.put("otherid", otherid);
                    params.put("Token", token);

                    itemMap = (HashMap<String, Object>)
                        ItemService.find_items(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String error = (String) itemMap.get("error");
                    if (error == null) {
                        List<InfoUserProduct> productList = (List<InfoUserProduct>)
                            itemMap.get("result");
                        setItemInBodyData(productList);
                    } else {
                        Toast.makeText(PublicSceneActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Builds the user's item list as JSON. Integer.parseInt throws NumberFormatException on a
     * non-numeric product or user id, and only JSONException is caught here.
     */
    private void setItemInBodyData(List<InfoUserProduct> productList) {
        JSONObject res = new JSONObject();
        JSONArray itemArray = new JSONArray();
        try {
            for (InfoUserProduct product : productList) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("fma_id", product.getSystemFleaProductID());
                itemObject.put("fm_id", product.getFleaProductID());
                itemObject.put("item_id", Integer.parseInt(product.getId()));
                itemObject.put("sp_id", product.getSystemProductID());
                itemObject.put("is_diy", product.getIsDiy());
                itemArray.put(itemObject);
            }
            res.put("user_id", Integer.parseInt(user.getUserId()));
            res.put("nickname", user.getNickname());
            res.put("sex", user.getSex());
            res.put("item_list", itemArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Switch mic1_switch, mic2_switch;

    private MyRadioGroup adminManagementGroup;
    private RelativeLayout mic1Layout, mic2Layout, adminLayout, blackLayout;
    private LinearLayout mic1BottomLayout, mic2BottomLayout, adminBottomLayout;
    private SlideAndDragListView mic1ListView;
    private ListView mic2ListView, adminListView, blackerListView;
    private List<InfoMic> mic1List, mic2List;
    private NumEditText micTimeEdit1, micTimeEdit2;
    private MicListAdapter mic1ListAdapter, mic2ListAdapter;
    private EditText numText, editBlacker;

    public Set<String> adminSet;
    private TextView adminAdd, blackerAdd;
    private RadioButton blackRadioButton;
    private CheckBox setAdminBox;
    private FrameLayout setMainAdminLayout;

    /**
     * Binds the mic, admin and blacklist panels inside mic_operation_view. mic_operation_view and
     * infoScene must be set before this runs, and the same adminSet reference goes to both mic
     * adapters.
     */
    private void initMicInfo() {
        adminManagementGroup = (MyRadioGroup)
            mic_operation_view.findViewById(R.id.admin_management_group);
        mic1Layout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.mic1_layout);
        mic1BottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.mic1_bottom_layout);
        mic2Layout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.mic2_layout);
        mic2BottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.mic2_bottom_layout);
        adminLayout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.admin_layout);
        blackLayout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.black_layout);
        adminBottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.admin_bottom_layout);

        mic1ListView = (SlideAndDragListView)
            mic_operation_view.findViewById(R.id.mic1_listView);
        mic2ListView = (ListView)
            mic_operation_view.findViewById(R.id.mic2_listView);

        micTimeEdit1 = (NumEditText)
            mic_operation_view.findViewById(R.id.mic1_time);
        // Both mic time fields share the range 6 to 60, and the bounds are set before
        // setMinNumEditText runs.
        micTimeEdit1.setMinNum("6");
        micTimeEdit1.setMaxNum("60");
        micTimeEdit1.setMinNumEditText();

        micTimeEdit2 = (NumEditText)
            mic_operation_view.findViewById(R.id.mic2_time);
        micTimeEdit2.setMinNum("6");
        micTimeEdit2.setMaxNum("60");
        micTimeEdit2.setMinNumEditText();

        mic1_switch = (Switch)
            mic_operation_view.findViewById(R.id.mic1_switch);

        mic2_switch = (Switch)
            mic_operation_view.findViewById(R.id.mic2_switch);

        setMainAdminLayout = (FrameLayout)
            mic_operation_view.findViewById(R.id.set_main_admin_layout);

        setAdminBox = (CheckBox)
            mic_operation_view.findViewById(R.id.main_admin_box);

        // Minus, plus and typing all push the new time for mic 1 through updateMicTime(1). Mic 2
        // below uses updateMicTime(2).
        micTimeEdit1.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
            @Override
            public void onMinusClick() {
                updateMicTime(1);
            }

            @Override
            public void onEditChange() {
                updateMicTime(1);
            }

            @Override
            public void onAddClick() {
                updateMicTime(1);
            }
        });

        micTimeEdit2.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
            @Override
            public void onMinusClick() {
                updateMicTime(2);
            }

            @Override
            public void onEditChange() {
                updateMicTime(2);
            }

            @Override
            public void onAddClick() {
                updateMicTime(2);
            }
        });

        mic1List = new ArrayList<>();
        mic2List = new ArrayList<>();
        mic1ListAdapter = new MicListAdapter(this, mic1List, infoScene.id, 1, adminSet);
        mic1ListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        // Only the mic 1 list gets the slide menu, drag and drop, and the click and long-click
        // listeners. The mic 2 list is a plain ListView with just an adapter.
        List<Menu> menuList = new ArrayList<>();
        Menu menuDel = new Menu(true, 0);
        menuDel.addItem(new MenuItem.Builder().setWidth(
            (int) getResources().getDimension(R.dimen.qb_px_100))
            .setBackground(new ColorDrawable(Color.RED))
            .setText("Normal")
            .setDirection(-1)
            .setTextColor(Color.WHITE)
            .setTextSize(10)
            .build());
        menuList.add(menuDel);
        mic1ListView.setMenu(menuList);
        mic1ListView.setAdapter(mic1ListAdapter);
        mic1ListView.setOnDragDropListener(this);
        mic1ListView.setOnItemClickListener(this);
        mic1ListView.setOnItemLongClickListener(this);

        mic2ListAdapter = new MicListAdapter(this, mic2List, infoScene.id, 2, adminSet);
        mic2ListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        mic2ListView.setAdapter(mic2ListAdapter);

        adminListView = (ListView) mic_operation_view.findViewById(R.id.admin_listView);

        adminAdd = (TextView) mic_operation_view.findViewById(R.id.admin_add);


        numText = (EditText) mic_operation_view.findViewById(R.id.edit_admin_user_id);
        // The field cannot take focus, so taps open UnityKeyboardActivity instead, seeded with the
        // current text. The result comes back under request code 31.
        numText.setFocusable(false);
        numText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicSceneActivity.this, UnityKeyboardActivity.class);
                Bundle data = new Bundle();
                data.putString("gameObject", "android");
                data.putString("inputField", "admin_add");
                data.putString("dataType", "int");
                data.putString("textInfo", numText.getText().toString());
                intent.putExtras(data);
                startActivityForResult(intent, 31);
            }
        });

        blackerListView = (ListView) mic_operation_view.findViewById(R.id.black_listView);

        blackerAdd = (TextView) mic_operation_view.findViewById(R.id.blacker_add);

        editBlacker = (EditText) mic_operation_view.findViewById(R.id.edit_black_user_id);
        // The blacklist input works the same way as the admin input, but its result comes back
        // under request code 32.
        editBlacker.setFocusable(false);
        editBlacker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicSceneActivity.this, UnityKeyboardActivity.class);
                Bundle data = new Bundle();
                data.putString("gameObject", "android");
                data.putString("inputField", "black_add");
                data.putString("dataType", "int");
                data.putString("textInfo", editBlacker.getText().toString());
                intent.putExtras(data);
                startActivityForResult(intent, 32);
            }
        });

        blackRadioButton = (RadioButton)
            mic_operation_view.findViewById(R.id.black_user_tab);


        // Each known tab shows exactly one of the four panels, and an unknown id changes nothing.
        // Selecting the blacklist tab requests the list again every time.
        adminManagementGroup
            .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    if (checkedId == R.id.left_mic_tab) {
                        mic1Layout.setVisibility(View.VISIBLE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.right_mic_tab) {
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.VISIBLE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.scene_admin_tab) {
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.VISIBLE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.black_user_tab) {
                        requestBlackList();
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

    }
}
