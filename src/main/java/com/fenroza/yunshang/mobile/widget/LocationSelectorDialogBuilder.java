/*
 * Builds the whole dialog in code inside the constructor: a province NumberPicker over the fixed
 * list, two text fields and a cancel/save button row, all in a panel from DialogViews. getInstance
 * makes a new dialog on each call, so a listener set on one builder hears only that dialog's save.
 * The listener is read when save is tapped, so it can be set before or after show.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;

/**
 * Home-town picker: a province from the list, a city and a district typed in (the district may be
 * blank). Save hands them to the listener and leaves the dialog open: the caller dismisses it once
 * the place is stored. A blank city only shows a toast.
 */
public class LocationSelectorDialogBuilder {

    /**
     * Province names shown by the picker; the picker's value is an index into this array.
     */
    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林",
            "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东",
            "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
            "台湾", "香港", "澳门"};

    private final Dialog dialog;
    private OnSaveLocationLister saveLocationLister;

    private LocationSelectorDialogBuilder(final Context context) {
        dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = DialogViews.panel(context);
        layout.addView(DialogViews.title(context, "选择所在地"));
        final NumberPicker provincePicker = new NumberPicker(context);
        provincePicker.setMinValue(0);
        // A range of 0 to length-1 matches the displayed values one to one, as setDisplayedValues
        // needs.
        provincePicker.setMaxValue(PROVINCES.length - 1);
        provincePicker.setDisplayedValues(PROVINCES);
        // Blocks focus on the picker's inner text field, so a province can only be chosen by
        // scrolling, not typed.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(provincePicker);
        final EditText cityText = DialogViews.input(context, "城市", InputType.TYPE_CLASS_TEXT);
        final EditText districtText = DialogViews.input(context, "区/县（选填）", InputType.TYPE_CLASS_TEXT);
        layout.addView(cityText);
        layout.addView(districtText);
        TextView cancel = DialogViews.button(context, "取消", false);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener hears nothing.
                dialog.dismiss();
            }
        });
        TextView save = DialogViews.button(context, "保存", true);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // City and district are trimmed, so a city of only spaces counts as blank and a
                // blank district is passed on as an empty string.
                String city = cityText.getText().toString().trim();
                if (city.length() == 0) {
                    Toast.makeText(context, "请输入城市", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a listener, a valid save does nothing and the dialog stays open.
                if (saveLocationLister != null) {
                    saveLocationLister.onSaveLocation(PROVINCES[provincePicker.getValue()], city,
                            districtText.getText().toString().trim());
                }
            }
        });
        layout.addView(DialogViews.buttonRow(context, cancel, save));
        dialog.setContentView(layout);
    }

    public static LocationSelectorDialogBuilder getInstance(Context context) {
        return new LocationSelectorDialogBuilder(context);
    }

    public void setOnSaveLocationLister(OnSaveLocationLister lister) {
        this.saveLocationLister = lister;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnSaveLocationLister {
        void onSaveLocation(String province, String city, String district);
    }
}
