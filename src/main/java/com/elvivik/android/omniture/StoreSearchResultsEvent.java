/*
 * Tracks store search results; outside fiats the raw search goes to eVar21, and inside fiats the
 * search is sorted into prop25, prop26 or prop27 by its shape.
 */
package com.elvivik.android.omniture;

import java.util.regex.Pattern;

public class StoreSearchResultsEvent extends PageDataEvent {

    String  mSearch;
    boolean mIsFiats;

    public StoreSearchResultsEvent(final String search, final boolean addEvent62, final boolean isFiats) {
        super(new SimplePageData((isFiats ? "fiats" : "store finder"), "results"));

        mSearch = search;
        mIsFiats = isFiats;

        // event62 is added only when the caller asks for it.
        if (addEvent62) {
            addEvent("event62");
        }
    }

    @Override
    protected void addEvars() {
        super.addEvars();
        if (!mIsFiats) {
            mOmniture.eVar21 = mSearch;
        }
    }

    @Override
    protected void addProps() {
        super.addProps();

        // "Current Location" fills all three props with "use my location"; "55401" goes to prop26,
        // "MN" to prop25, and "1234" or "Main St" to prop27.
        if (mIsFiats) {
            if (mSearch.equalsIgnoreCase("current location")) {
                mOmniture.prop25 = "use my location";
                mOmniture.prop26 = "use my location";
                mOmniture.prop27 = "use my location";
            } else if (Pattern.matches("[0-9]+", mSearch) && (mSearch.length() == 5)) {
                // five digits
                mOmniture.prop26 = mSearch;
            } else if (Pattern.matches("[a-zA-Z]+", mSearch) && (mSearch.length() == 2)) {
                // two letters
                mOmniture.prop25 = mSearch;
            } else {
                mOmniture.prop27 = mSearch;
            }
        }
    }
}
