package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

/**
 * Factory for returning {@link TrackProductParcel} instances. Centralizes Omniture mappings into the
 * {@link TrackProductParcel}, mapping Omniture prop and eVar concepts into the correctly formatted
 * Strings for values which are passed directly to Omniture.
 */
public class ProductParcelFactory {
    /**
     * For pageName "deals" the values built are "android: deals: product details", "android:
     * deals" and "deals: product details". Promotion ids starting with "WIS_recipe_" become recipe
     * promotions, and any other valid id becomes an internal promotion.
     */
    public static TrackProductParcel getProductTrackingParcel(String productId, String pageName,
            String promotionId) {
        String pageType = PageConstants.ANDROID_PREFIX + pageName;
        pageType = pageType + PageConstants.PRODUCT_DETAILS_SUFFIX;
        String globalPage = pageName + PageConstants.PRODUCT_DETAILS_SUFFIX;
        TrackProductParcel trackProductParcel = new TrackProductParcel(pageName, pageType,
                PageConstants.ANDROID_PREFIX + pageName, productId, globalPage,
                pageType, pageType, pageType);
        if (StringUtils.isValid(promotionId)) {
            trackProductParcel.setPromotionId(promotionId);
            if (promotionId.startsWith("WIS_recipe_")) {
                trackProductParcel.setPromotionType("recipe promotion");
            } else {
                trackProductParcel.setPromotionType("internal promotion");
            }
        }
        return trackProductParcel;
    }
}
