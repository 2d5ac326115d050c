/*
 * Tracks a store details page built from a page name and "store details", with the store number in
 * eVar12.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class StoreDetailsEvent extends PageDataEvent {

    String mStoreNumber;

    public StoreDetailsEvent(final String pageName, final String storeNumber, final boolean addEvent20,
            final boolean addEvent32) {
        super(new SimplePageData(pageName, "store details"));
        mStoreNumber = storeNumber;

        // event20 and event32 are independent; either, both or neither may be added next to
        // event4.
        if (addEvent20) {
            addEvent("event20");
        }

        if (addEvent32) {
            addEvent("event32");
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (StringUtils.isNotBlank(mStoreNumber)) {
            mOmniture.eVar12 = mStoreNumber;
        }
    }
}
