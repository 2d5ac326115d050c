/*
 * Callbacks for store availability: the loaded data, and two clicks that return true when handled.
 */
package com.elvivik.android.fragment.products;

import com.elvivik.android.data.stores.AvailabilityInStore;

public interface ProductAvailabilityListener {

	void onFiatLoaded(AvailabilityInStore storeAvailability);

	boolean onStockStateClicked();

	boolean onFiatsSearchClicked();
}
