package com.fenroza.yunshang.mobile.widget.popmenu;

import android.view.MenuItem;

/**
 * One entry of an OptionMenuView: the id and title of a menu item, and whether it is checked
 * (toggle() flips it).
 */
public class OptionMenu {

    private final int id;
    final CharSequence title;
    boolean checked;

    OptionMenu(MenuItem item) {
        this.id = item.getItemId();
        this.title = item.getTitle();
        this.checked = item.isChecked();
    }

    public int getId() {
        return id;
    }

    public void toggle() {
        checked = !checked;
    }
}
