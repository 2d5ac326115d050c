/*
 * Tracks adding a product to a list or registry, adding event22 and event45 to the event4 that
 * PageDataEvent queues.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.util.StringUtils;

public class ListAddProductEvent extends ListRegistryEvent {
    private final String mProductName;

    public ListAddProductEvent(final PageData data, final ListRegistryType listOrRegistryType,
            final String productName) {
        super(data, listOrRegistryType);
        mProductName = productName;
        addEvent("event22");
        addEvent("event45");
    }

    @Override
    protected void addProps() {
        super.addProps();
        // prop13 is left untouched when the name is null or empty.
        if (StringUtils.isNotEmpty(mProductName)) {
            mOmniture.prop13 = mProductName;
        }
    }
}
