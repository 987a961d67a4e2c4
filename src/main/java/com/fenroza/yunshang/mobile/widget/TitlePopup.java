/*
 * addAction turns each ActionItem into a row appended to one vertical layout, fixing the row's
 * position when it is added, and show places the popup under the anchor. A row's click dismisses
 * first, then calls the listener that is set at that moment.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup menu listing ActionItems top to bottom, shown under an anchor view. Tapping an item closes
 * the popup and reports the item with its position, which is the order it was added in.
 */
public class TitlePopup extends PopupWindow {

    private final Context context;
    private final LinearLayout itemLayout;
    private OnItemOnClickListener itemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidth(width);
        setHeight(height);
        // Focusable, together with a background drawable and outside touch, lets a tap outside or
        // the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackground(DialogViews.rounded(context, Color.argb(0xE6, 0x33, 0x33, 0x33), 4));
        setContentView(itemLayout);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    public void addAction(final ActionItem item) {
        // The child count before the add: the first item gets 0, the third gets 2.
        final int position = itemLayout.getChildCount();
        TextView itemView = new TextView(context);
        itemView.setText(item.title);
        itemView.setTextColor(Color.WHITE);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DialogViews.dp(context, 10);
        // The right padding is twice the rest, 20 dp against 10 dp.
        itemView.setPadding(padding, padding, padding * 2, padding);
        itemView.setCompoundDrawablePadding(padding);
        if (item.drawable != null) {
            int size = DialogViews.dp(context, 20);
            // setCompoundDrawables draws with the bounds as given, so the icon is sized to 20 dp
            // square here.
            item.drawable.setBounds(0, 0, size, size);
            itemView.setCompoundDrawables(item.drawable, null, null, null);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                // With no listener set, a tap only closes the popup.
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(item, position);
                }
            }
        });
        itemLayout.addView(itemView);
    }

    public void show(View anchor) {
        // Drops down below the anchor, starting at its left edge.
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
