package com.elvivik.android.fragment.weeklyad;

import com.elvivik.android.data.weeklyad.AKQAAggregateStorePromotionPagesData;
import com.elvivik.android.data.weeklyad.AKQAProductItemData;

/**
 * Simple POJO representing the combination of a promotional pages object and a 
 * corresponding product item object
 * 
 */
public class StorePromoProductPair {
	/**
	 * Both fields are set once in the constructor and are not checked for null.
	 */
	public final AKQAAggregateStorePromotionPagesData mStorePromo;
	public final AKQAProductItemData mProduct;
	
	public StorePromoProductPair(AKQAAggregateStorePromotionPagesData storePromo, AKQAProductItemData product) {
		mStorePromo = storePromo;
		mProduct = product;
	}
}
