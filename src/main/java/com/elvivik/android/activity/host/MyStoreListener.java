/*
 * Callbacks for reacting to a change of the chosen store and for updating recent lists in
 * navigation.
 */
package com.elvivik.android.activity.host;

import com.elvivik.android.data.listsandregistries.ListRegistryType;

public interface MyStoreListener {

    void handleMyStoreChanged(final boolean showOnFailure);

    void updateRecentListsInNav(ListRegistryType listType);
}
