/*
 * Gson model holding the "platform" array, which SearchOverrideList scans for the Android entry.
 */
package com.elvivik.android.data.searchoverrides;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformSearchOverrides {

    @SerializedName("platform")
    private List<Platform> mPlatform;

    public List<Platform> getPlatform() {
        return mPlatform;
    }
}
