/*
 * Tracks sharing a store with event56, recording the store number and share method in eVars.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class ShareStoreEvent extends PageDataEvent {

    String mStoreNumber;
    String mShareMethod;

    public ShareStoreEvent(final PageData2 pageData, final String storeNumber, final String shareMethod) {
        super(pageData);

        mStoreNumber = storeNumber;
        mShareMethod = shareMethod;

        addEvent("event56");
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        // eVar12 is skipped for a blank store number, while eVar19 gets the share method even when
        // it is null.
        if (StringUtils.isNotBlank(mStoreNumber)) {
            mOmniture.eVar12 = mStoreNumber;
        }

        mOmniture.eVar19 = mShareMethod;
    }
}
