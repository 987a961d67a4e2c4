package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.adapter.ItemInRechargeAdapter;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;

import java.util.List;

/**
 * First-recharge offer: the reward items in a horizontal list and a recharge button, which closes
 * the dialog and calls the listener's onFinish (the caller opens the payment screen).
 */
public class FirstRechargeDialog extends Dialog {

    public FirstRechargeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private List<InfoUserProduct> rewards;
        private OnFinishLister onFinishLister;

        public Builder(Context context, List<InfoUserProduct> rewards) {
            this.context = context;
            this.rewards = rewards;
        }

        public void setOnFinishLister(OnFinishLister onFinishLister) {
            this.onFinishLister = onFinishLister;
        }

        public FirstRechargeDialog create() {
            final FirstRechargeDialog dialog = new FirstRechargeDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "首充奖励"));
            layout.addView(DialogViews.text(context, "首次充值即可获得以下奖励："));
            if (rewards != null && rewards.size() > 0) {
                HorizontalListView rewardList = new HorizontalListView(context, null);
                rewardList.setAdapter(new ItemInRechargeAdapter(context, rewards, rewards.size(), false));
                layout.addView(rewardList, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 96)));
            }
            TextView close = DialogViews.button(context, "关闭", false);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView recharge = DialogViews.button(context, "去充值", true);
            recharge.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onFinishLister != null) {
                        onFinishLister.onFinish();
                    }
                }
            });
            layout.addView(DialogViews.buttonRow(context, close, recharge));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnFinishLister {
            void onFinish();
        }
    }
}
