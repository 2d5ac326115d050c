/*
 * Gives search suggestions a shared identity built from their query, endeca and category values.
 * It reads them only through the interface getters, so subclasses supply the storage. Sorting,
 * hashing, equality and the debug text all use those three values and nothing else, so other
 * subclass state, such as icons or history flags, never affects matching.
 */
package com.elvivik.android.data.search;

import com.elvivik.android.util.StringUtils;

public abstract class BaseSearchSuggestion implements ISearchSuggestion {

    @Override
    public String toString() {
        return "query=" + getQuery() + ";endeca=" + getEndeca() + ";category=" + getCategory();
    }

    /**
     * Orders by query, then by endeca, then by category, passing each value through
     * StringUtils.defaultString; a null argument always sorts before this one.
     */
    @Override
    public int compareTo(ISearchSuggestion obj) {
        if (obj == null)
            return 1;

        int i = StringUtils.defaultString(getQuery()).compareTo(StringUtils.defaultString(obj.getQuery()));
        if (i == 0) {
            i = StringUtils.defaultString(getEndeca()).compareTo(StringUtils.defaultString(obj.getEndeca()));
            if (i == 0)
                i = StringUtils.defaultString(getCategory()).compareTo(StringUtils.defaultString(obj.getCategory()));
        }
        return i;
    }

    /**
     * When all three values are null the result goes 31, then 961, then 29791.
     */
    @Override
    public int hashCode() {
        int i = 31 + (getCategory() == null ? 0 : getCategory().hashCode());
        i = 31 * i + (getEndeca() == null ? 0 : getEndeca().hashCode());
        i = 31 * i + (getQuery() == null ? 0 : getQuery().hashCode());
        return i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so two different subclasses holding equal values are
        // never equal.
        if (getClass() != obj.getClass())
            return false;
        ISearchSuggestion rhs = (ISearchSuggestion) obj;
        if (getCategory() == null) {
            if (rhs.getCategory() != null)
                return false;
        } else if (!getCategory().equals(rhs.getCategory()))
            return false;
        if (getEndeca() == null) {
            if (rhs.getEndeca() != null)
                return false;
        } else if (!getEndeca().equals(rhs.getEndeca()))
            return false;
        if (getQuery() == null) {
            if (rhs.getQuery() != null)
                return false;
        } else if (!getQuery().equals(rhs.getQuery()))
            return false;
        return true;
    }
}
