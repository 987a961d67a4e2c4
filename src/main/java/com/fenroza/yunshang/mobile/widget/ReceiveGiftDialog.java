/*
 * Shows a summary of received gifts. Entries that share an sp_id are merged into one row with a
 * count, the gold and money of all entries are totalled into one text line, and the rows are
 * sorted by gold, highest first. The nested Builder keeps the raw list. create() inflates
 * dialog_gift_receive and runs setReceiveItemList to group, total, pad to five rows and attach a
 * ReceiveGiftAdapter. It then makes the receive button dismiss the dialog and consumes the back
 * key.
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
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftAdapter;
import com.fenroza.yunshang.mobile.model.GiftReceive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiveGiftDialog extends Dialog {

    public ReceiveGiftDialog(Context context) {
        super(context);
    }

    public ReceiveGiftDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private String positiveButtonText;
        private String negativeButtonText;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        private HorizontalListView itemList;

        private TextView valueText;

        private List<GiftReceive> receiveItems;

        private List<GiftReceive> itemsInReceiveAll;

        private ReceiveGiftAdapter itemInSendAdapter;

        private OnFinishLister onFinishLister;

        public Builder(Context context, List<GiftReceive> receiveItems) {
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

        public ReceiveGiftDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ReceiveGiftDialog dialog = new ReceiveGiftDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_gift_receive, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // valueText must be found before setReceiveItemList runs, because that method writes
            // the totals into it.
            valueText = (TextView) layout.findViewById(R.id.txt_value);
            itemList = (HorizontalListView) layout.findViewById(R.id.receive_gift_list);

            // With a null or empty list, the total text and the list keep what the layout gives
            // them.
            if (receiveItems != null && receiveItems.size() > 0) {
                itemsInReceiveAll = new ArrayList<GiftReceive>();
                setReceiveItemList(receiveItems);
            }
            ((TextView) layout.findViewById(R.id.btn_receive))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        // Only dismisses the dialog; no finish listener is called here.
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            //对返回键处理
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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

        private void setReceiveItemList(List<GiftReceive> itemList) {
            // map counts entries per sp_id, and set records which sp_ids already have a row. The
            // first entry seen for an sp_id becomes the object for that row.
            Map<String, Integer> map = new HashMap<String, Integer>();
            Set<String> set = new HashSet<String>();
            int gold = 0;
            int money = 0;
            for (int j = 0; j < itemList.size(); j++) {
                GiftReceive itemInReceive = itemList.get(j);

                Integer count = map.get(itemInReceive.getSp_id());

                // Totals include every entry, duplicates too. For example, A (gold 10), B (gold 5)
                // and A (gold 10) give total gold 25, counts A=2 and B=1, and rows [A, B].
                gold += itemInReceive.getGold();

                money += itemInReceive.getMoney();

                if (count == null) {
                    map.put(itemInReceive.getSp_id(), 1);
                } else {
                    map.put(itemInReceive.getSp_id(), count + 1);
                }
                if (!set.contains(itemInReceive.getSp_id())) {
                    itemsInReceiveAll.add(itemInReceive);
                }
                set.add(itemInReceive.sp_id);
            }
            // Joins the two totals with the literal suffixes on this line, so totals of 25 and 3
            // give 25金，3铜.
            valueText.setText(gold + "金，" + money + "铜");

            // setCount writes onto the first-seen objects from the caller's list, so those objects
            // carry the grouped count afterwards.
            for (GiftReceive itemReceive : itemsInReceiveAll) {
                itemReceive.setCount(map.get(itemReceive.getSp_id()));
            }
            // Padding counts grouped rows. Three entries sharing one sp_id give one grouped row
            // plus four empty GiftReceive rows, five rows in total.
            int len = itemsInReceiveAll.size();

            for (int j = 0; j < 5 - len; j++) {
                itemsInReceiveAll.add(new GiftReceive());
            }
            // Sorting runs after padding, so the empty rows are ordered by their own getGold value
            // along with the real rows. The list is sorted in place and the same object is
            // returned.
            getGoldDescList(itemsInReceiveAll);
            itemInSendAdapter = new ReceiveGiftAdapter(context, itemsInReceiveAll);
            this.itemList.setAdapter(itemInSendAdapter);
        }

        public List<GiftReceive> getGoldDescList(List<GiftReceive> items) {
            //可以用Collections的sort方法，也可以用TreeSort
            Collections.sort(items, new Comparator<GiftReceive>() {
                public int compare(GiftReceive arg0, GiftReceive arg1) {
                    // Returns a positive value when arg1 has more gold, which puts arg1 first and
                    // gives descending order. Collections.sort is stable, so rows with equal gold
                    // keep their first-seen order.
                    return arg1.getGold() - arg0.getGold();
                }
            });
            return items;
        }

        public interface OnFinishLister {
            void onFinish();
        }


    }

}
