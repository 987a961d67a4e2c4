/*
 * Shows a list of awarded products in a dialog that only its receive button can close. The nested
 * Builder holds the context and the award list. create() inflates dialog_receive_awards and fills
 * a HorizontalListView through setReceiveItemList, which pads the rows to at least four. It then
 * makes the receive button dismiss the dialog and consumes the back key. The button-text setters
 * only store values on the builder and return it, so calls can be chained.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.adapter.AwardsItemAdapter;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAwardsDialog extends Dialog {

    public ReceiveAwardsDialog(Context context) {
        super(context);
    }

    public ReceiveAwardsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private String positiveButtonText;
        private String negativeButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        private HorizontalListView itemList;

        private List<InfoUserProduct> receiveItems;

        private List<InfoUserProduct> itemsInReceiveAll;

        private AwardsItemAdapter awardsItemAdapter;

        private OnFinishLister onFinishLister;


        private static int inputLength = 36;

        /**
         * Keeps a reference to the caller's list rather than a copy, and create() reads it later.
         * Changes the caller makes to the list before create() are therefore shown.
         */
        public Builder(Context context, List<InfoUserProduct> receiveItems) {
            this.context = context;
            this.receiveItems = receiveItems;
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

        public ReceiveAwardsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The two-argument Dialog constructor applies the R.style.dialog theme. The layout is
            // inflated with no parent, so its size comes from the params given to addContentView.
            final ReceiveAwardsDialog dialog = new ReceiveAwardsDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_receive_awards, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // This view must be looked up before setReceiveItemList runs, because that method sets
            // its adapter on this field.
            itemList = (HorizontalListView) layout.findViewById(R.id.receive_item_list);
            List<String> item = new ArrayList<String>();
            // With a null or empty award list no adapter is set, and itemsInReceiveAll is not
            // rebuilt.
            if (receiveItems != null && receiveItems.size() > 0) {
                itemsInReceiveAll = new ArrayList<InfoUserProduct>();
                setReceiveItemList(receiveItems);
                for (int i = 0; i < receiveItems.size(); i++) {
                    item.add(receiveItems.get(i).getName());
                }
            }
            ((TextView) layout.findViewById(R.id.btn_receive))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        // The receive button only dismisses the dialog. It does not call
                        // onFinishLister.
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            //对返回键处理
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                // The first down event and the up event of a back press both have repeat count 0,
                // so both are consumed here and back does not cancel the dialog. Repeated key
                // events from holding back return false and go to default handling.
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

            // Puts the same layout in as the window content after every view inside it has been
            // wired.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Copies the awards in order, then adds InfoUserProduct(false) placeholders until there
         * are four rows. One award gives 1 + 3 = 4 rows. Six awards give six rows, because 4 - 6
         * is negative and the padding loop does not run. itemsInReceiveAll must already be a fresh
         * list, which create() ensures; otherwise rows would be appended to earlier ones.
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
            awardsItemAdapter = new AwardsItemAdapter(context, itemsInReceiveAll);
            // The parameter named itemList shadows the field, so this. is needed to reach the list
            // view.
            this.itemList.setAdapter(awardsItemAdapter);
        }

        public void setOnFinishLister(OnFinishLister onFinishLister) {
            this.onFinishLister = onFinishLister;
        }

        public interface OnFinishLister {
            void onFinish();
        }


    }

}
