/*
 * Shows an incoming parcel with a sender name, a message, and either item rows or gold and money
 * amounts, and reports the user's choice to the Unity side. The nested Builder takes the parcel id
 * and contents in its constructor. create() inflates dialog_receive_express, fills the views, and
 * shows the item list or the amount fields depending on whether any items came. Refuse and receive
 * each send a JSON reply holding the parcel id and an accept flag to the Unity object BaseData
 * through receiveDHL. All three buttons then dismiss the dialog and call onFinish.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.adapter.ItemInBodyAdapter;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveExpressDialog extends Dialog {

    public ReceiveExpressDialog(Context context) {
        super(context);
    }

    public ReceiveExpressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private String positiveButtonText;
        private String negativeButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        private HorizontalListView itemList;

        private TextView nicknameText;
        private EditText messageText;

        private List<InfoUserProduct> receiveItems;

        private List<InfoUserProduct> itemsInReceiveAll;

        private ItemInBodyAdapter itemInSendAdapter;

        private OnFinishLister onFinishLister;

        private EditText expressGold;
        private EditText expressMoney;

        private LinearLayout moneyLayout;

        private int userId;
        private int packageId;
        private String nickname;
        private int gold;
        private int money;
        private String message;

        private static int inputLength = 36;

        /**
         * Only stores the values; create() reads them once. setMessage therefore affects only
         * dialogs made by a later create().
         */
        public Builder(Context context,int packageId, int userId, String nickname, int gold, int money, String message, List<InfoUserProduct> receiveItems) {
            this.context = context;
            this.receiveItems = receiveItems;
            this.userId = userId;
            this.nickname = nickname;
            this.gold = gold;
            this.money = money;
            this.message = message;
            this.packageId = packageId;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public ReceiveExpressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() reassigns the builder's view fields, so they refer to the views of the
            // most recently created dialog.
            final ReceiveExpressDialog dialog = new ReceiveExpressDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_receive_express, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            messageText = ((EditText) layout.findViewById(R.id.et_message));
            // A null message leaves the edit text with whatever the layout gives it.
            if(message!=null){
                messageText.setText(message);
            }
            expressGold = ((EditText) layout.findViewById(R.id.express_gold));
            expressMoney = ((EditText) layout.findViewById(R.id.express_money));
            nicknameText = ((TextView) layout.findViewById(R.id.txt_name));
            nicknameText.setText(nickname);
            moneyLayout = (LinearLayout) layout.findViewById(R.id.money_layout);
            itemList = (HorizontalListView) layout.findViewById(R.id.receive_item_list);
            List<String> item = new ArrayList<String>();
            // A non-empty item list shows the item rows and hides the amount fields. A null or
            // empty list does the opposite, so one dialog never shows both.
            if (receiveItems != null && receiveItems.size() > 0) {
                moneyLayout.setVisibility(View.GONE);
                itemList.setVisibility(View.VISIBLE);
                itemsInReceiveAll = new ArrayList<InfoUserProduct>();
                // itemsInReceiveAll is created fresh first, because setReceiveItemList appends to
                // it and sets an adapter on the list view found above.
                setReceiveItemList(receiveItems);

                for (int i = 0; i < receiveItems.size(); i++) {
                    item.add(receiveItems.get(i).getName());
                }
            }else{
                moneyLayout.setVisibility(View.VISIBLE);
                itemList.setVisibility(View.GONE);
                // Amounts are written even when zero, so a parcel with gold 0 and money 50 shows 0
                // and 50 in the two fields.
                expressGold.setText(String.valueOf(gold));
                expressMoney.setText(String.valueOf(money));
                if(gold > 0){
                    item.add(gold+context.getResources().getString(R.string.gold_con));
                }
                if(money > 0){
                    item.add(money+context.getResources().getString(R.string.copper_con));
                }
            }
            ((TextView) layout.findViewById(R.id.btn_refuse))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {

                            // Refusing sends, for example, package_id 12 with accept false. A
                            // JSONException is only printed, and whatever was put before it is
                            // still sent.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                //dhl send
                                jsonObject.put("package_id", packageId);
                                jsonObject.put("accept", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The reply reaches UnitySendMessage before the dialog closes, and
                            // onFinish runs last. If no listener was set, that call throws a
                            // NullPointerException.
                            UnityPlayer.UnitySendMessage("BaseData", "receiveDHL", jsonObject.toString());

                            dialog.dismiss();
                            onFinishLister.onFinish();
                        }
                    });
            ((TextView) layout.findViewById(R.id.btn_dismiss))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        // The dismiss button sends no reply to Unity; onFinish still lets the
                        // caller move on to the next parcel (or close its screen).
                        public void onClick(View v) {
                            dialog.dismiss();
                            onFinishLister.onFinish();
                        }
                    });
            ((TextView) layout.findViewById(R.id.btn_receive))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                //dhl send
                                jsonObject.put("package_id", packageId);
                                // Same reply as refuse except accept is true, so this flag is the
                                // only thing that tells the two choices apart.
                                jsonObject.put("accept", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            UnityPlayer.UnitySendMessage("BaseData", "receiveDHL", jsonObject.toString());

                            dialog.dismiss();
                            onFinishLister.onFinish();
                        }
                    });

            //对返回键处理
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                // Back is consumed the same way as in the other dialogs, so the user leaves
                // through one of the three buttons, each of which calls onFinish.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //当按下back键并且不重复的时候
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        //对返回监听进行处理
                        return true;
                    }
                    return false;
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Uses the same minimum of four rows as the awards dialog; for example, two items get two
         * placeholders. Rows are drawn by ItemInBodyAdapter with the arguments 0 and true.
         */
        private void setReceiveItemList(List<InfoUserProduct> itemList) {
            for (int j = 0; j < itemList.size(); j++) {
                InfoUserProduct itemInReceive = itemList.get(j);
                itemsInReceiveAll.add(itemInReceive);
            }
            int len = itemList.size();

            for (int j = 0; j < 4 - len; j++) {
                itemsInReceiveAll.add(new InfoUserProduct(false));
            }
            itemInSendAdapter = new ItemInBodyAdapter(context, itemsInReceiveAll, 0, true);
            // this. reaches the list-view field, which the parameter of the same name shadows.
            this.itemList.setAdapter(itemInSendAdapter);
        }

        /**
         * The listener is read when a button is tapped, not in create(). It may be set after
         * create(), as long as that happens before the first tap.
         */
        public void setOnFinishLister(OnFinishLister onFinishLister) {
            this.onFinishLister = onFinishLister;
        }

        public interface OnFinishLister {
            void onFinish();
        }


    }

}
