package com.elvivik.android.data.products;

import java.util.List;

/**
 * Barcode scan data dealing with barcode scan responses that can reference one ore more items. Parent type is
 * IProductListPageData.
 */
public interface IBarcodeScanData extends IProductListPageData {
    long getCounter();

    /**
     * One scan can return several items, so this is a list.
     */
    List<IBarcodeScanItemData> getBarcodeScanItems();
}
