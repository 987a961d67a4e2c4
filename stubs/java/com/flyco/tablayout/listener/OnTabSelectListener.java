// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): OnTabSelectListener hears taps on a tab layout's tabs.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
