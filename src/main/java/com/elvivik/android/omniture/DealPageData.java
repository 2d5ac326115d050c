/*
 * Adds the deal name to the Black Friday map view tracking. When the name is valid, eVar53 gets it
 * lower-cased with the English locale, so "Top Deal" gives "top deal".
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

import java.util.Locale;

public class DealPageData extends BlackFridayMapPageData {

    private final String mDealName;

    public DealPageData(final String dealName) {
        mDealName = dealName;
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (StringUtils.isValid(mDealName)) {
            mOmniture.eVar53 = mDealName.toLowerCase(Locale.ENGLISH);
        }
    }
}
