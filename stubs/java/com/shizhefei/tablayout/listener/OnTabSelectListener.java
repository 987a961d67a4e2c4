// Stand-in for the outside library com.shizhefei.tablayout (not served by any registry): OnTabSelectListener hears taps on a tab layout's tabs.
package com.shizhefei.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
