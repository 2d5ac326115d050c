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
        // With no cached record the state stays 2, so the item has no location.
        int state = 2;
        if(record != null) {
            state = record.getState();
        }

        // Only records in state 4 or 3 carry a usable location
        if(state == 4 ||
                state == 3) {
            this.location = (record != null) ? record.getLocation() : null;
        } else {
            this.location = null;
        }
    }
}
