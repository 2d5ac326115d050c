/*
 * Tracks the cartwheel section of the whats in store screen, appending the sort type to the page
 * name when StringUtils.isValid accepts it and setting eVar25 and eVar32 to fixed values.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class WhatsInStoreCartwheelPage extends WhatsInStorePage {
    protected static final String CARTWHEEL_PAGE = WIS_PAGE_NAME + ": cartwheel";
    private final String mSortType;

    public WhatsInStoreCartwheelPage(String sortType) {
        mSortType = sortType;
    }

    @Override
    protected String getPageName() {
        return StringUtils.isValid(mSortType) ? CARTWHEEL_PAGE + ": " + mSortType : CARTWHEEL_PAGE;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        mOmniture.eVar25 = "WIS_cartwheel";
        mOmniture.eVar32 = "internal promotion";
    }
}
