/*
 * Callback that DealProductAdapter calls with the product behind a tapped row.
 */
package com.elvivik.android.adapters;

import com.elvivik.android.data.pointinside.PiDetailedProduct;

public interface OnDealProductClickListener {
    void onDealProductClicked(PiDetailedProduct item);
}
