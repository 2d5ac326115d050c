package com.elvivik.android.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class for performing simple operations on collections
 */
public final class CollectionUtils {
    /**
     * Defines what integer value to return from indexOf searches if there is no match. This is defined to distinguish
     * between no match and an index of 0 as both values are valid
     */
    public static final int NO_MATCH = -1;

    private CollectionUtils() {
        // static only class
    }

    /**
     * Returns true if the collection is null or empty
     * 
     * @param collection to check for emptiness
     * @return {@code true} if the collection is null or empty, {@code false} otherwise
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * returns true if the collection is not null and is not empty
     * 
     * @param collection the collection to check for non emptiness
     * @return {@code true} if the collection is not null and is not empty, {@code false} otherwise
     */
    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return !CollectionUtils.isEmpty(collection);
    }

    /**
     * Gets the first element of the list, or null if the list is empty or null
     * 
     * @param list the list to get the first element from
     */
    public static <T> T getFirstElement(@Nullable List<T> list) {
        return getFirstElement(list, null);
    }

    /**
     * Gets the first element of the list, or return the provided default value if the list is empty or null
     * 
     * @param list the list to get the first element from
     * @param defaultVal Default value to return
     */
    public static <T> T getFirstElement(@Nullable List<T> list, @Nullable T defaultVal) {
        // A null element at index 0 is returned as null, not replaced by the default.
        return !CollectionUtils.isEmpty(list) ? list.get(0) : defaultVal;
    }

    /**
     * Returns true if the list contains the string regardless of case
     * 
     * @param listOfStrings The list to perform the search on
     * @param strToSearch The string directly matching what should be searched for in the list (case insensitive)
     * @return If the provided list contains an item in a case insensitive fashion
     */
    public static boolean containsIgnoreCase(@Nullable List<String> listOfStrings, @Nullable String strToSearch) {
        if (listOfStrings != null) {
            for (String item : listOfStrings) {
                // A null search string never matches. A null item in the list throws
                // NullPointerException.
                if (item.equalsIgnoreCase(strToSearch)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes a list of strings and finds the first index of any that match anywhere in the string
     * 
     * @param listOfStrings The list to perform the search on
     * @param strToMatch The contains to match for this operation
     * @return The index of the first thing that contains the string, or -1 if nothing was found
     */
    public static int getIndexOfMatchingString(@Nullable List<String> listOfStrings, @Nullable String strToMatch) {
        if (listOfStrings != null) {
            for (int i = 0; i < listOfStrings.size(); i++) {
                // Substring test, not equality: searching "L" in ["S", "XL"] returns 1. A null
                // strToMatch or null item throws.
                if ((listOfStrings.get(i)).contains(strToMatch)) {
                    return i;
                }
            }
            return NO_MATCH;
        }
        return NO_MATCH;
    }

    /**
     * Converts an array of type T into an ArrayList
     * 
     * @param items Array of items to be used to construct the new ArrayList
     * @return An ArrayList object containing the objects of the passed in array in the order they were passed
     */
    public static <T> ArrayList<T> asArrayList(@Nullable T... items) {
        // Unlike the Collection overload, a null array gives null. A call with no arguments gives
        // an empty list.
        if (items == null) {
            return null;
        }
        ArrayList<T> arrList = new ArrayList<T>(items.length);
        for (T item : items) {
            arrList.add(item);
        }
        return arrList;
    }

    /**
     * Converts Java type collection into a ArrayList
     * 
     * @param list - The list
     * @return ArrayList
     */
    public static <T> ArrayList<T> asArrayList(@NonNull Collection<T> list) {
        // An ArrayList argument is returned as-is, so changes to the result change the caller's
        // list; other collections are copied.
        return (list instanceof ArrayList<?>) ? ((ArrayList<T>)list) : new ArrayList<T>(list);
    }
}
