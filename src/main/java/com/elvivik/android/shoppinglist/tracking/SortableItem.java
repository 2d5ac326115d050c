package com.elvivik.android.shoppinglist.tracking;

import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.mapping.ProductRecord;

/**
*A convenience class that wraps a TSL item
 */
class SortableItem {
    /**
     * No equals or hashCode, so HashSet membership and LinkedList.indexOf go by identity.
     */
    final IProductLocation location;
    final ShoppingListItem item;
    int distanceToNext;
    int distanceFromPrev;

    public SortableItem(ShoppingListItem item, ProductLocator2 productLocator) {
        this.item = item;

        ProductRecord record = productLocator.getCachedLocationRecord(item);
        // With no cached record the state stays NOT_FOUND, so the item has no location.
        int state = ProductRecord.NOT_FOUND;
        if(record != null) {
            state = record.getState();
        }

        // Only records in state FOUND_MAP or FOUND_NO_MAP carry a usable location
        if(state == ProductRecord.FOUND_MAP ||
                state == ProductRecord.FOUND_NO_MAP) {
            this.location = (record != null) ? record.getLocation() : null;
        } else {
            this.location = null;
        }
    }
}
