/*
 * Tracks a product on a list or registry, choosing the event from the list type and sending the
 * product code through OmnitureHelper.parseProducts.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.listsandregistries.ListRegistryType;

public class ListProductEvent extends ListRegistryEvent {
    private final String mProductCode;

    public ListProductEvent(final PageData data, final ListRegistryType listOrRegistryType, final String productcode) {
        super(data, listOrRegistryType);
        mProductCode = productcode;

        // OTHER gives event22, BABY event23 and WEDDING event36; any other type, including null,
        // adds no extra event.
        if (ListRegistryType.OTHER.equals(listOrRegistryType)) {
            addEvent("event22");
        } else if (ListRegistryType.BABY.equals(listOrRegistryType)) {
            addEvent("event23");
        } else if (ListRegistryType.WEDDING.equals(listOrRegistryType)) {
            addEvent("event36");
        }
    }

    @Override
    protected void addValues() {
        super.addValues();

        mOmniture.products = OmnitureHelper.parseProducts(mProductCode);
    }
}
