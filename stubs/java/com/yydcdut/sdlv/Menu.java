// Stand-in for the outside library com.yydcdut.sdlv (not served by any registry): Menu, the buttons a SlideAndDragListView row shows when swiped.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    final boolean closeOnItemClick;
    final int viewType;
    final List<MenuItem> items = new ArrayList<>();

    /**
     * The menu serves the rows whose adapter view type is viewType; closeOnItemClick closes it
     * when one of its buttons is tapped.
     */
    public Menu(boolean closeOnItemClick, int viewType) {
        this.closeOnItemClick = closeOnItemClick;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
