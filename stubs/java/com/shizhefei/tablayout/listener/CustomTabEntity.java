// Stand-in for the outside library com.shizhefei.tablayout (not served by any registry): CustomTabEntity, the title and icons of one CommonTabLayout tab.
package com.shizhefei.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
