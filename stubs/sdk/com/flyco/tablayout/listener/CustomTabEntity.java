// Stand-in for FlycoTabLayout's CustomTabEntity: the title and icons of one tab (0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
