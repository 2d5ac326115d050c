/*
 * Root Gson model for the "searchoverrides" object, with a helper that picks out the overrides for
 * the Android platform.
 */
package com.elvivik.android.data.searchoverrides;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchOverrideList {

    @SerializedName("searchoverrides")
    private PlatformSearchOverrides mSearchOverrides;

    private static final String ANDROID = "android";

    public PlatformSearchOverrides getSearchOverrides() {
        return mSearchOverrides;
    }

    /**
     * Returns the list of the first platform whose type equals "android" exactly,
     * case-sensitively, and that list may itself be null. Returns an empty list when no platform
     * matches. The searchoverrides object and each type that is checked must be non-null.
     */
    public List<SearchOverride> getAndroidOverrides() {
        for (Platform platform : mSearchOverrides.getPlatform()) {
            // only return android overrides
            if (platform.getType().equals(ANDROID)) {
                return platform.getOverrides();
            }
        }
        return new ArrayList<SearchOverride>();
    }
}
