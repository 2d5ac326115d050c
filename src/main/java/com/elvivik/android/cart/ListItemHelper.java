/*
 * Reads availability flags and lookup keys from list items. Online availability decides whether
 * add-to-cart is offered, and getKeyForPDP picks the id and id type to look the product up by.
 */
package com.elvivik.android.cart;

import android.util.Pair;

import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.StringUtils;

/**
 * Helper class for LRListItemData
 */
public final class ListItemHelper {

    private ListItemHelper() {
    }

    public static boolean shouldShowAddToCart(LRListItemData item) {
        return isAvailableOnline(item);
    }

    public static boolean isAvailableInStore(LRListItemData item) {
        return "Y".equals(item.getInStoreAvailability());
    }

    /**
     * Only the codes A and M count as available online; any other value, including null, gives
     * false.
     */
    public static boolean isAvailableOnline(LRListItemData item) {
        return "A".equals(item.getOnlineAvailability()) || "M".equals(item.getOnlineAvailability());
    }

    public static Pair<String, ProductIdType> getKeyForPDP(LRListItemData item) {
        String id = item.getASIN();
        ProductIdType idType = ProductIdType.TCIN;
        // A blank primary id falls back to the UPC, which is returned even if it is blank too.
        if (StringUtils.isBlank(id)) {
            id = item.getUPC();
            idType = ProductIdType.UPC;
        }
        return new Pair<String, ProductIdType>(id, idType);
    }
}
