/*
 * Names the what's-in-store page after the drawer state: "android: whats in store" by default, or
 * "android: whats in store: open" when the state is "open". All other values are inherited
 * unchanged.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class DrawerWhatsInStorePage extends WhatsInStorePage {

    String mDrawerState;

    public DrawerWhatsInStorePage(String drawerState) {
        super();
        mDrawerState = drawerState;
    }

    @Override
    protected String getPageName() {
        String omniturePageName = "android: whats in store";
        if (StringUtils.isValid(mDrawerState)) {
            omniturePageName = "android: whats in store: " + mDrawerState;
        }
        return omniturePageName;
    }
}
