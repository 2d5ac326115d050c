/*
 * Tracks a list sort, putting the sort type in prop17 in place of the "default" set by
 * ListRegistryEvent.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.util.StringUtils;

public class ListSortEvent extends ListRegistryEvent {
    private final String mSortType;

    public ListSortEvent(final PageData data, final ListRegistryType listOrRegistryType, final String sortType) {
        super(data, listOrRegistryType);
        mSortType = sortType;
    }

    @Override
    protected void addProps() {
        super.addProps();
        // A null or empty sort type keeps "default".
        if (StringUtils.isNotEmpty(mSortType)) {
            mOmniture.prop17 = mSortType;
        }
    }
}
