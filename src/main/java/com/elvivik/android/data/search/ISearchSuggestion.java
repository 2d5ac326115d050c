/*
 * Read access to a search suggestion's values, plus an icon setter; being Comparable lets
 * suggestion lists be sorted and binary-searched.
 */
package com.elvivik.android.data.search;

public interface ISearchSuggestion extends java.lang.Comparable<ISearchSuggestion> {

    String getQuery();

    String getEndeca();

    String getCategory();

    boolean isStoreInHistory();

    boolean supportsQueryRefinement();

    int getIconResourceId();

    void setIconResourceId(int resourceId);
}
