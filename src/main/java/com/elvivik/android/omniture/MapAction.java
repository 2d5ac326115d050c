package com.elvivik.android.omniture;

/**
 * Actions that can be taken from the map page in Omniture
 */
public enum MapAction {
    FIND_NEAREST,
    STORE_SEARCH,
    MAP_MANIPULATION
}
