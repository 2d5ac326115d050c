/*
 * Gson model for one platform entry: its "type" string and its "override" list, which stays null
 * when the JSON lacks that key.
 */
package com.elvivik.android.data.searchoverrides;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Platform {

    @SerializedName("type")
    private String mType;

    @SerializedName("override")
    private List<SearchOverride> mOverride;

    public String getType() {
        return mType;
    }

    public List<SearchOverride> getOverrides() {
        return mOverride;
    }
}
