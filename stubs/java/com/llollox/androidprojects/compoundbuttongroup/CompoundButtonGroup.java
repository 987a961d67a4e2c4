// Stand-in for the outside library com.llollox.androidprojects.compoundbuttongroup (not served by any registry): CompoundButtonGroup, a single-choice LinearLayout over the CompoundButtons (e.g. RadioButtons) its layout puts in it.
package com.llollox.androidprojects.compoundbuttongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CompoundButtonGroup extends LinearLayout {

    private final List<CompoundButton> buttons = new ArrayList<>();
    private OnButtonSelectedListener listener;

    public CompoundButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CompoundButton) {
                final CompoundButton button = (CompoundButton) getChildAt(i);
                final int index = buttons.size();
                buttons.add(button);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCheckedPosition(index);
                        if (listener != null) {
                            listener.onButtonSelected(index, button.getText().toString(), button.isChecked());
                        }
                    }
                });
            }
        }
    }

    public void setOnButtonSelectedListener(OnButtonSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the button at position and unchecks the others, without telling the listener.
     */
    public void setCheckedPosition(int position) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == position);
        }
    }

    public interface OnButtonSelectedListener {
        void onButtonSelected(int index, String text, boolean isChecked);
    }
}
