/*
 * Tracks store finder use, picking its event from the map action.
 */
package com.elvivik.android.omniture;

public class StoreFinderEvent extends PageDataEvent {

    public StoreFinderEvent(final MapAction action, boolean isFiats) {
        super(new SimplePageData(isFiats ? "fiats" : "store finder"));

        // The fiats flag wins over the action and adds event78 and event19; a null or unlisted
        // action adds only event4.
        if (isFiats) {
            addEvent("event78");
            addEvent("event19");
        } else if (action == MapAction.FIND_NEAREST) {
            addEvent("event79");
        } else if (action == MapAction.STORE_SEARCH) {
            addEvent("event43");
        } else if (action == MapAction.MAP_MANIPULATION) {
            addEvent("event77");
        }
    }
}
