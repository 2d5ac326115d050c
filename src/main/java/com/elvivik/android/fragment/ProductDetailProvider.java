/*
 * Read-only access to the product or products chosen on a detail screen. Each attribute has a
 * singular form for one product and an array form for several, plus flags for promotions and for
 * whether several items can be added at once.
 */
package com.elvivik.android.fragment;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.PurchasingChannel;

public interface ProductDetailProvider {

    String getSpecificProductTitle();

    String[] getSpecificProductsTitle();

    String getSpecificProductUpc();

    String[] getSpecificProductsUpc();

    String getSpecificProductDpci();

    String[] getSpecificProductsDpci();

    String getSpecificProductTcin();

    String[] getSpecificProductsTcin();

    PurchasingChannel getSpecificProductPurchasingChannel();

    PurchasingChannel[] getSpecificProductsPurchasingChannel();

    boolean hasPromotion();

    boolean canAddMultipleItems();

    CartwheelItemDetails getSpecificProductCartwheelOffer();

    CartwheelItemDetails[] getSpecificProductsCartwheelOffer();
}
