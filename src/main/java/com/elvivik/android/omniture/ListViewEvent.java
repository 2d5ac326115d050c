/*
 * Tracks viewing a list or registry, adding event40 to the base event4 and list eVars.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.listsandregistries.ListRegistryType;

public class ListViewEvent extends ListRegistryEvent {

    public ListViewEvent(final PageData data, final ListRegistryType listOrRegistryType) {
        super(data, listOrRegistryType);
        addEvent("event40");
    }
}
