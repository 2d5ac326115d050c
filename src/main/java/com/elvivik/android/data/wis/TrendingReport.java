package com.elvivik.android.data.wis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object representing a list of products in a report.
 */
public class TrendingReport {

    /**
     * Stays null when the JSON has no products key, because Gson leaves missing fields unset.
     */
    @SerializedName(Json.PRODUCTS)
    private List<ReportProduct> mProducts;

    public TrendingReport() {
    }

    /**
     * Generates a report with flattened products from a list of reports.
     * @param reportList List of reports whose products are condensed into one report.
     */
    public TrendingReport(List<TrendingReport> reportList) {
        // The list is always non-null, even for a null or empty input list.
        mProducts = new ArrayList<ReportProduct>();
        if (reportList != null) {
            for (TrendingReport report : reportList) {
                // Reports with null products are skipped, and the product order is kept.
                if (report.getProducts() != null) {
                    // Copies references, so products are shared with the source reports.
                    mProducts.addAll(report.getProducts());
                }
            }
        }
    }

    public List<ReportProduct> getProducts() {
        return mProducts;
    }

    interface Json {
        String PRODUCTS = "products";
        String NAME = "name";
        String TCIN = "tcin";
        String DPCI = "dpci";
        String MANUFACTURER = "manufacturer";
        String WEBCLASS = "webclass";
        String PRICE = "price";
        String PRICE_CURRENCY = "priceCurrency";
        String THUMB_URL = "thumbUrl";
        String AVAILABILITY = "availability";
        String IS_CARTWHEEL = "isCartwheel";
        String IMAGE_URL_PATTERN = "ImageURLPattern";
    }
}
