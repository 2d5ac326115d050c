/*
 * Wraps a promotion answer's "categories" list, with a getter that returns a fresh empty list when
 * Gson left the field null.
 */
package com.elvivik.android.data.weeklyad;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of a weekly ad promotion. The same answer also reads as an AKQAListPageData.
 */
public class AKQACategoryListData {

    @SerializedName("categories")
    private List<AKQACategoryData> mCategories = new ArrayList<>();

    public List<AKQACategoryData> getCategoryDataList() {
        return mCategories != null ? mCategories : new ArrayList<AKQACategoryData>();
    }
}
