/*
 * Parses a JSON stores array and exposes the slug of its first entry, or null unless
 * CollectionUtils.isNotEmpty accepts the list.
 */
package com.elvivik.android.data.weeklyad;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AKQAStoreSlug {
    @SerializedName("stores")
    private List<Stores> mStores = new ArrayList<>();


    public String getStoreSlug(){
        return CollectionUtils.isNotEmpty(mStores) ? mStores.get(0).getStoreSlug() : null;
    }

    /**
     * Only the slug key of each store object is mapped.
     */
    class Stores {
        @SerializedName("slug")
        private String mSlug;

        private Stores() {
        }

        public String getStoreSlug() {
            return mSlug;
        }
    }
}
