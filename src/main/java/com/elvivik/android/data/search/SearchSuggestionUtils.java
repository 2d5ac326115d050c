package com.elvivik.android.data.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchSuggestionUtils {

    private SearchSuggestionUtils() {
    }

    /**
     * find compare fields(query,endeca ref,category)
     * 
     * @param item History suggestion
     * @param list History suggestion list to find the item in
     * @return true if {@link ISearchSuggestion} is found in the list
     */
    public static boolean find(ISearchSuggestion item, List<ISearchSuggestion> list) {
        // Sorts a copy, so the caller's order is kept. Each call costs a full sort. A null list
        // throws.
        List<ISearchSuggestion> sortedList = new ArrayList<ISearchSuggestion>(list);
        Collections.sort(sortedList);

        // binary search
        return (Collections.binarySearch(sortedList, item) >= 0);
    }

    /**
     * Combines the two suggestion lists.
     * 
     * @param suggestions1
     * @param suggestions2
     * @return A combined list of the two parameters. If
     *         both parameters are null, an empty list is returned.
     */
    public static List<ISearchSuggestion> combineSuggestions(List<ISearchSuggestion> suggestions1,
            List<ISearchSuggestion> suggestions2) {
        // Always returns a new list: suggestions1 first, then suggestions2, with duplicates kept.
        List<ISearchSuggestion> newList = new ArrayList<ISearchSuggestion>();
        if (suggestions1 != null) {
            newList.addAll(suggestions1);
        }
        if (suggestions2 != null) {
            newList.addAll(suggestions2);
        }
        return newList;
    }
}
