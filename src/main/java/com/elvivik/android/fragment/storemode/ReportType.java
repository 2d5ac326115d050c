package com.elvivik.android.fragment.storemode;

import com.elvivik.ui.R;

/**
 * Trending report types offered as sort options.
 */
public enum ReportType implements SortOption {
    /**
     * Each constant pairs a report type id with its dropdown label. Declaration order is the order
     * the options are listed.
     */
    ALL("", R.string.wis_trending_report_type_all),
    TopBarcodeScans("1", R.string.wis_trending_report_type_barcode),
    TopCartAdditions("2", R.string.wis_trending_report_type_cart),
    TopAddedToList("3", R.string.wis_trending_report_type_list),
    TopViewedAfterSearch("4", R.string.wis_trending_report_type_search);

    /**
     * Both fields are set once in the constructor and never changed.
     */
    private String typeId;
    private int nameResId;

    private ReportType(final String typeId, final int nameResId) {
        this.typeId = typeId;
        this.nameResId = nameResId;
    }

    /**
     * @return The id identifying this report type.
     */
    public String getReportTypeId() {
        return typeId;
    }

    /**
     * @return The string resource ID to be used in the dropdown menu.
     */
    @Override
    public int getNameResId() {
        return nameResId;
    }
}
