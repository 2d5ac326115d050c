/*
 * Tracks a store change under page "set store" with event42, recording the source, the new store
 * and the old-to-new change in eVars.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class SetStoreEvent extends PageDataEvent {

    String              mNewStoreNumber;
    String              mOldStoreNumber;
    boolean             mIsFiats;

    private final static String NONE = "none";

    public SetStoreEvent(final String newStore, final String oldStore, final boolean isFiats) {
        super(new SimplePageData("set store"));

        mNewStoreNumber = newStore;
        mOldStoreNumber = oldStore;
        mIsFiats = isFiats;

        addEvent("event42");
    }

    @Override
    protected void addEvars() {
        super.addEvars();

        if (mIsFiats) {
            mOmniture.eVar6 = "fiats";
        } else {
            mOmniture.eVar6 = "store finder";
        }

        mOmniture.eVar7 = mNewStoreNumber;

        // With old "1234" and new "5678", eVar8 becomes "1234 > 5678"; a null or empty old store
        // gives "none".
        if (StringUtils.isNotEmpty(mOldStoreNumber)) {
            mOmniture.eVar8 = mOldStoreNumber + " > " + mNewStoreNumber;
        } else {
            mOmniture.eVar8 = NONE;
        }
    }
}
