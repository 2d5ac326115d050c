/*
 * Builds the bundle of store search arguments with chained setters. Static readers take the same
 * two keys, "searchterm" and "showPharmacyStore", back out of a bundle.
 */
package com.elvivik.android.fragment.map;

import android.os.Bundle;

public final class StoreSearchArgs {

    private Bundle mBundle = new Bundle();

    private StoreSearchArgs() {
        // do nothing
    }

    public static StoreSearchArgs build() {
        return new StoreSearchArgs();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Each setter writes into the bundle and returns this, so calls can be chained after build().
     */
    public StoreSearchArgs setSearchQuery(String searchQuery) {
        mBundle.putString("searchterm", searchQuery);
        return this;
    }

    public StoreSearchArgs setPharmacyStore(boolean isPharmacyStore) {
        mBundle.putBoolean("showPharmacyStore", isPharmacyStore);
        return this;
    }

    /**
     * A missing key reads as false for the pharmacy flag and as null for the search term.
     */
    public static boolean isPharmacyStore(Bundle bundle) {
        return bundle.getBoolean("showPharmacyStore");
    }

    public static String getSearchTerm(Bundle bundle) {
        return bundle.getString("searchterm");
    }

}
