/*
 * inflate() turns a menu resource into OptionMenu entries, and setOptionMenus() rebuilds one
 * centred TextView per entry. Each click calls the listener, then recolours that text from the
 * entry's checked flag. A listener that calls toggle() therefore shows its result right away. The
 * list is kept by reference, and getOptionMenus returns the same list.
 */
package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row (or column) of option menu entries, one text a menu item. A tap goes to the listener with
 * the entry's position; afterwards the entry shows whether it is checked (checked ones amber).
 */
public class OptionMenuView extends LinearLayout {

    private static final int CHECKED = Color.rgb(0xFF, 0xC1, 0x07);

    private List<OptionMenu> optionMenus = new ArrayList<OptionMenu>();
    private OnOptionMenuClickListener onOptionMenuClickListener;

    public OptionMenuView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.onOptionMenuClickListener = listener;
    }

    /** Reads the entries from menu resource menuRes, through menu (a new one when null). */
    public void inflate(int menuRes, Menu menu) {
        // A PopupMenu is made only to get an empty Menu to inflate into.
        if (menu == null) {
            menu = new PopupMenu(getContext(), this).getMenu();
        }
        // When menu is passed in, the inflated items are added to whatever it already holds.
        new MenuInflater(getContext()).inflate(menuRes, menu);
        List<OptionMenu> menus = new ArrayList<OptionMenu>();
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items are skipped, so a position counts only the visible entries.
            if (menu.getItem(i).isVisible()) {
                menus.add(new OptionMenu(menu.getItem(i)));
            }
        }
        setOptionMenus(menus);
    }

    public void setOptionMenus(List<OptionMenu> optionMenus) {
        // A null list becomes an empty list; otherwise the given list itself is kept, not a copy.
        this.optionMenus = optionMenus == null ? new ArrayList<OptionMenu>() : optionMenus;
        // Old views are removed first, so calling this again replaces the entries instead of
        // adding to them.
        removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < this.optionMenus.size(); i++) {
            // position and menu are captured per entry, so each click reports its own index.
            final int position = i;
            final OptionMenu menu = this.optionMenus.get(i);
            final TextView item = new TextView(getContext());
            item.setText(menu.title);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setTextColor(menu.checked ? CHECKED : Color.WHITE);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onOptionMenuClickListener != null) {
                        onOptionMenuClickListener.onOptionMenuClick(position, menu);
                    }
                    // The colour is read after the listener, so it shows the state the listener
                    // left behind.
                    item.setTextColor(menu.checked ? CHECKED : Color.WHITE);
                }
            });
            addView(item);
        }
    }

    public List<OptionMenu> getOptionMenus() {
        return optionMenus;
    }

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
