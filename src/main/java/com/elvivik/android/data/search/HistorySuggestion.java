/*
 * Holds a suggestion's query, endeca refinement and category, which never change, plus two
 * settings that can: whether to store it in history and which icon to show. The shorter
 * constructors fill the missing values with null and all end in the four-argument one.
 */
package com.elvivik.android.data.search;

import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

public class HistorySuggestion extends BaseSearchSuggestion {
    private final String mQuery;
    private final String mEndeca;
    private final String mCategory;
    /**
     * Defaults to true and can be changed later; it is not part of equals or hashCode.
     */
    private boolean mStoreInHistory = true;
    private final boolean mSupportsQueryRefinement;

    /**
     * Starts as the recent-search drawable; callers may replace it through setIconResourceId.
     */
    private int mIconResourceId = R.drawable.search_recent;

    public HistorySuggestion(String query) {
        this(query, null, null);
    }

    public HistorySuggestion(String query, boolean supportsQueryRefinement) {
        this(query, null, null, supportsQueryRefinement);
    }

    /**
     * Refinement support is the negation of StringUtils.isValid(category), so any category that
     * check accepts turns refinement off.
     */
    public HistorySuggestion(String query, String endecaRefinement, String category) {
        this(query, endecaRefinement, category, !StringUtils.isValid(category));
    }

    public HistorySuggestion(String query, String endecaRefinement, String category, boolean supportsQueryRefinement) {
        mQuery = query;
        mEndeca = endecaRefinement;
        mCategory = category;
        mSupportsQueryRefinement = supportsQueryRefinement;
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public String getEndeca() {
        return mEndeca;
    }

    @Override
    public String getCategory() {
        return mCategory;
    }

    @Override
    public boolean isStoreInHistory() {
        return mStoreInHistory;
    }

    public void setStoreInHistory(boolean storeInHistory) {
        mStoreInHistory = storeInHistory;
    }

    @Override
    public boolean supportsQueryRefinement() {
        return mSupportsQueryRefinement;
    }

    @Override
    public int getIconResourceId() {
        return mIconResourceId;
    }

    @Override
    public void setIconResourceId(int resId) {
        mIconResourceId = resId;
    }
}
