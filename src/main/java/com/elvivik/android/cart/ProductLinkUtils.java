/*
 * Builds lists of DPCI strings and image URLs for a product detail page. getAllDpcis gathers the
 * product's own DPCI and those of its variation items, using ProductDisplayUtils.hasValidDPCI to
 * drop invalid or dash values. The two image helpers assemble URL strings by joining a base or
 * prefix with each alternate-image suffix.
 */
package com.elvivik.android.cart;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;

import java.util.ArrayList;
import java.util.List;

public final class ProductLinkUtils {
    private ProductLinkUtils() { }

    public static ArrayList<String> getAllDpcis(ProductDetailData productDetails) {
        ArrayList<String> allDpcis = new ArrayList<>();
        final boolean hasValidDPCI = ProductDisplayUtils.hasValidDPCI(productDetails);
        if (hasValidDPCI) {
            // The product's own DPCI comes first, then variation DPCIs in list order; duplicates
            // are kept.
            allDpcis.add(productDetails.getDpci());
        }
        final VariationSummaryData variationSummary = productDetails.getVariationSummary();
        if (variationSummary != null) {
            final List<VariationItemData> variationItems = variationSummary.getVariationItems();
            if (variationItems != null) {
                for (final VariationItemData variationItem : variationItems) {
                    if (ProductDisplayUtils.hasValidDPCI(variationItem)) {
                        allDpcis.add(variationItem.getDpci());
                    }
                }
            }
        }
        return allDpcis;
    }

    public static ArrayList<String> getDefaultProductAltImages(ProductDetailData item) {
        ArrayList<String> altImages = new ArrayList<>();
        // The main image URL is always first, even when null; each suffix is appended to the alt
        // base URL with no separator.
        altImages.add(item.getProductImageURL());
        for (final String suffix : item.getProductAltImageSuffixes()) {
            altImages.add(String.format("%s%s", item.getProductImageAltBaseUrl(), suffix));
        }

        return altImages;
    }

    public static ArrayList<String> tryToBuildVariationURLs(String defaultThumbnailUrl, String variationThumbnail,
                                                       String defAltUrl, List<String> productAltImageSuffixes) {
        ArrayList<String> urlList = new ArrayList<>();
        // Try building a Variation thumbnail URL based on default product thumbnail
        final int lastSlashIndex = defaultThumbnailUrl.lastIndexOf("/");
        final CharSequence variationThumbnailUrl = defaultThumbnailUrl.subSequence(0, lastSlashIndex + 1) + variationThumbnail;
        urlList.add(variationThumbnailUrl.toString());
        if (defAltUrl != null) {
            // Try building the base Variation alt image URL
            final int altLastSlashIndex = defAltUrl.lastIndexOf("/");
            // The alt URL must contain "_", because its tail from the last underscore is reused;
            // e.g. "x/p_alt" with variation "v" and suffixes "1" and "2" adds "x/v_alt1" and
            // "x/v_alt2".
            final int lastUnderscoreIndex = defAltUrl.lastIndexOf("_");
            final String altUrlPrefix = defAltUrl.subSequence(0, altLastSlashIndex + 1).toString();
            final String altImageTplt = altUrlPrefix + variationThumbnail + defAltUrl.substring(lastUnderscoreIndex);
            for (final String suffix : productAltImageSuffixes) {
                urlList.add(String.format("%s%s", altImageTplt, suffix));
            }
        }
        return urlList;
    }
}
