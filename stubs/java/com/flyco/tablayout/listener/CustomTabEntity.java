// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): CustomTabEntity, the title and icons of one CommonTabLayout tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
