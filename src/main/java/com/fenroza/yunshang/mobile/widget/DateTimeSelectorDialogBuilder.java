package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

import java.util.Locale;

/**
 * Birthday picker. Save hands the picked date as yyyy-MM-dd to the listener and leaves the dialog
 * open: the caller dismisses it once the date is stored. Cancel closes it.
 */
public class DateTimeSelectorDialogBuilder {

    private final Dialog dialog;
    private final DatePicker datePicker;
    private OnSaveListener saveListener;

    private DateTimeSelectorDialogBuilder(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = DialogViews.panel(context);
        layout.addView(DialogViews.title(context, "选择生日"));
        datePicker = new DatePicker(context);
        datePicker.setMaxDate(System.currentTimeMillis());
        layout.addView(datePicker);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView save = DialogViews.button(context, "保存", true);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (saveListener != null) {
                    saveListener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d",
                            datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                }
            }
        });
        layout.addView(DialogViews.buttonRow(context, cancel, save));
        dialog.setContentView(layout);
    }

    public static DateTimeSelectorDialogBuilder getInstance(Context context) {
        return new DateTimeSelectorDialogBuilder(context);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSaveListener {
        void onSaveSelectedDate(String datetime);
    }
}
