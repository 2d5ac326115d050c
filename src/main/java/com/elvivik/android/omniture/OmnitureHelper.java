package com.elvivik.android.omniture;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.fragment.SortComponent;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.StringUtils;

/**
 * Helper class to provide tools for Omniture tracking within the app.
 */
public class OmnitureHelper {
    private static final String DEFAULT_SERVER = "android app";

    /**
     * Falls back to "android app" when the config manager or its config is null, or the configured
     * server is blank.
     */
    public static String getServer() {
        String server = null;
        TargetConfigManager manager = TargetApplication.getConfigManager();
        if (manager != null) {
            TargetConfig config = manager.getConfig();
            if (config != null) {
                server = config.getOmnitureServer();
            }
        }

        if (StringUtils.isBlank(server)) {
            server = DEFAULT_SERVER;
        }
        return server;
    }

    /**
     * Returns a formatted string for the server to use in the Omniture event. If the value can not be
     * deciphered, "default" is returned
     *
     * @param sortType the sort type parameter to format
     * @return formatted sorterm name
     */
    protected static String parseSortType(String sortType) {
        // Exact, case-sensitive matches only. Both the "%20desc" encoded forms and the
        // SortComponent constants map to the same label. A value that is null, fails isValid or
        // matches nothing gives "default".
        String newSortType = PageConstants.DEFAULT;
        if (StringUtils.isValid(sortType)) {
            if (sortType.equals("title")) {
                newSortType = "title ascending";
            } else if (sortType.equals("title%20desc")) {
                newSortType = "title descending";
            } else if (sortType.equals("price")
                    || sortType.equals(SortComponent.PRICE_ASC_SORT_TYPE_PARAM)) {
                newSortType = "price low-high";
            } else if (sortType.equals("price%20desc") ||
                    sortType.equals(SortComponent.PRICE_DESC_SORT_TYPE_PARAM)) {
                newSortType = "price high-low";
            } else if (sortType.equals(SortComponent.BEST_SELLER_SORT_TYPE_PARAM)) {
                newSortType = "best seller";
            } else if (sortType.equals(SortComponent.RELEVANCE_SORT_TYPE_PARAM)) {
                newSortType = "relevance";
            }
        }
        return newSortType;
    }

    /**
     * Convenience method to parse a comma delimitted String of products into a correctly formatted
     * Omniture products string.
     *
     * @see #parseProducts(String[])
     * @param productString a comma delimitted list of prodcts (Example: "12345,45678")
     */
    public static String parseProducts(String productString) {
        // Splits on every comma. Empty pieces, as in "1,,2" or after a trailing comma, are dropped
        // by the array overload. A null string throws.
        return parseProducts(productString.split(","));
    }

    /**
     * Formats a string array of products into a properly formatted string for products variable in
     * Omniture.
     *
     * @param products Array of products to parse
     * @return formatted product string
     */
    public static String parseProducts(String[] products) {
        String productListString;
        // A null array gives "".
        if (products == null) {
            productListString = "";
        } else {
            StringBuilder productString = new StringBuilder();
            for (int i = 0; i < products.length; i++) {
                String product = products[i];
                if (!StringUtils.isEmpty(product)) {
                    // A comma is written only between kept entries, so skipped empty entries leave
                    // no stray separators.
                    if (productString.length() > 0) {
                        productString.append(",");
                    }
                    // Every entry must begin with ";", and one already starting with it is not
                    // doubled. Example: {"123", ";456"} gives ";123,;456".
                    if (!product.startsWith(";")) {
                        productString.append(";");
                    }
                    productString.append(product);
                }
            }

            productListString = productString.toString();
        }
        return productListString;
    }
}
