/*
 * Callback contract through which a variation picker tells its host about chosen or cleared
 * options, swaps the child item, reloads images and reads the variation summary.
 */
package com.elvivik.android.fragment.products;

import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;

public interface VariationHost {

    void reloadImagesForVariationChange();

    void setChildPdpTcin(ColorVariationData selectedColorVariation);

    void removeChildPdpTcin();

    void onVariationDeselected();

    void onVariationSelected(VariationItemData variationItem);

    VariationSummaryData getVariationSummary();

}
