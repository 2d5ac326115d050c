/*
 * Each builder reads a url template from the current service configuration, fills its placeholder
 * tokens through TargetUrl.replace, and for listings appends optional filters. Search and browse
 * share appendListingParams, so both fill page, page size, sort and key the same way. A null
 * template yields a null url, because TargetUrl leaves null untouched. The add-to-cart url is
 * taken as configured, with no tokens filled.
 */
package com.elvivik.android.service;

import android.text.TextUtils;

import com.elvivik.android.service.config.AddToCart;
import com.elvivik.android.service.config.ServiceUrls;

import java.util.Locale;

/**
 * Builds the product request urls from the configured templates: search, browse, product detail,
 * reviews and the web add-to-cart action.
 */
public final class TargetUrlFactory {

    private TargetUrlFactory() {
    }

    public static String getItemSearchUrl(String query, String pageNumber, String sortType, String minPrice,
            String maxPrice, String facetValue, String refineCategory, int pageSize) {
        // The query is encoded before it replaces the search-term token, because replace inserts
        // text literally.
        TargetUrl url = new TargetUrl(getServiceUrls().getItemSearchV2Url())
                .replace(ServiceConsts.SEARCH_TERM_PARAM, TargetServices.tryToEncode(query));
        // The refine category is appended after the listing filters, and only when the encoded
        // value is not null.
        return appendListingParams(url, pageNumber, sortType, minPrice, maxPrice, facetValue, pageSize)
                .appendIfNotNull(ServiceConsts.BROWSE_NODE_ID, TargetServices.tryToEncode(refineCategory))
                .getUrl();
    }

    /**
     * A browse by endeca id when one is given, otherwise by category node id.
     */
    public static String getBrowseItemsUrl(String nodeId, String endecaId, String pageNumber, String sortType,
            String minPrice, String maxPrice, String facetValue, int pageSize) {
        TargetUrl url;
        // Both null and "" count as no endeca id, so the node-id template is used.
        if (!TextUtils.isEmpty(endecaId)) {
            url = new TargetUrl(getServiceUrls().getBrowseItemsWithEndecaIDV2Url())
                    .replace(ServiceConsts.ENDECA_ID, TargetServices.tryToEncode(endecaId));
        } else {
            url = new TargetUrl(getServiceUrls().getBrowseItemsV2Url())
                    .replace(ServiceConsts.NODEID_PARAM, TargetServices.tryToEncode(nodeId));
        }
        return appendListingParams(url, pageNumber, sortType, minPrice, maxPrice, facetValue, pageSize).getUrl();
    }

    public static String getProductDetailUrl(String productId, ProductIdType idType) {
        return new TargetUrl(getServiceUrls().getProductDetailV2Url())
                .replace(ServiceConsts.PRODUCTID_PARAM, TargetServices.tryToEncode(productId))
                .replace(ServiceConsts.ID_TYPE_PARAM, idType != null ? idType.name().toLowerCase(Locale.US) : null)
                .replace(ServiceConsts.TWSKEY_PARAM, TargetServices.getKeyForEnvironment(TargetServices.getConfiguration()))
                .getUrl();
    }

    public static String getProductReviewUrl(String tcin, String pageNumber, String sortType) {
        return new TargetUrl(getServiceUrls().getProductReviewsV2Url())
                .replace(ServiceConsts.PRODUCTID_PARAM, TargetServices.tryToEncode(tcin))
                .replace(ServiceConsts.ID_TYPE_PARAM, ProductIdType.TCIN.name().toLowerCase(Locale.US))
                .replace(ServiceConsts.PAGENO_PARAM, pageNumber)
                .replace(ServiceConsts.SORT_PARAM, sortType)
                .replace(ServiceConsts.TWSKEY_PARAM, TargetServices.getKeyForEnvironment(TargetServices.getConfiguration()))
                .getUrl();
    }

    public static String getWebAddtoCartUrl(boolean isRegistry) {
        AddToCart addToCart = TargetServices.getConfiguration().getAddToCart();
        // A configuration without an add-to-cart section gives no url at all, for either kind.
        if (addToCart == null) {
            return null;
        }
        return isRegistry ? addToCart.getRegistryActionUrl() : addToCart.getActionUrl();
    }

    /**
     * The configuration is read again on every call, so each url follows the configuration current
     * at that moment.
     */
    private static ServiceUrls getServiceUrls() {
        return TargetServices.getConfiguration().getServiceUrls();
    }

    private static TargetUrl appendListingParams(TargetUrl url, String pageNumber, String sortType, String minPrice,
            String maxPrice, String facetValue, int pageSize) {
        // Tokens are replaced before anything is appended, so appended values are never scanned
        // for tokens. Page size arrives as an int, so 24 becomes "24". Each price or facet
        // parameter is appended only when its value is not null.
        return url.replace(ServiceConsts.PAGENO_PARAM, pageNumber)
                .replace(ServiceConsts.PAGE_SIZE_PARAM, Integer.toString(pageSize))
                .replace(ServiceConsts.SORT_PARAM, sortType)
                .replace(ServiceConsts.TWSKEY_PARAM, TargetServices.getKeyForEnvironment(TargetServices.getConfiguration()))
                .appendIfNotNull(ServiceConsts.MINIMUM_PRICE_PARAM, minPrice)
                .appendIfNotNull(ServiceConsts.MAXIMUM_PRICE_PARAM, maxPrice)
                .appendIfNotNull(ServiceConsts.FACET_VALUE_PARAM, TargetServices.tryToEncode(facetValue));
    }
}
