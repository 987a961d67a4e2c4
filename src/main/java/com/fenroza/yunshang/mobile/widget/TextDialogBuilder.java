/*
 * getInstance builds the whole dialog at once, and the builder afterwards only holds it. show and
 * dismiss pass straight to it, and the save click reads the listener when pressed.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * One-line text editor. Save hands the typed text to the listener and leaves the dialog open: the
 * caller dismisses it once the text is stored. Cancel closes it.
 */
public class TextDialogBuilder {

    private final Dialog dialog;
    private OnSaveTextLister saveTextLister;

    /**
     * Private, so every instance comes from getInstance, and each call makes a new dialog with an
     * empty field.
     */
    private TextDialogBuilder(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = DialogViews.panel(context);
        // Starts empty; nothing in this class prefills it.
        final EditText text = DialogViews.input(context, null, InputType.TYPE_CLASS_TEXT);
        layout.addView(text);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView save = DialogViews.button(context, "保存", true);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is trimmed, so an empty string can reach the listener; with no listener
                // set, Save does nothing.
                if (saveTextLister != null) {
                    saveTextLister.onSaveText(text.getText().toString().trim());
                }
            }
        });
        layout.addView(DialogViews.buttonRow(context, cancel, save));
        dialog.setContentView(layout);
    }

    public static TextDialogBuilder getInstance(Context context) {
        return new TextDialogBuilder(context);
    }

    /**
     * Can be set after show(), since it is read on each click.
     */
    public void setOnSaveTextLister(OnSaveTextLister lister) {
        this.saveTextLister = lister;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSaveTextLister {
        void onSaveText(String text);
    }
}
