package com.elvivik.android.fragment.products;

import android.os.Bundle;

import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * Static accessors over a filter Bundle. Each getter and setter pair shares one key, and
 * clearFilters must list the same keys.
 */
public final class ProductFilterBundles {

    // Args and Settings
    private static final String SELECTED_FACET_COUNT = "SELECTED_FACET_COUNT";

    private ProductFilterBundles() {
        // No instantiation
    }

    /**
     * Returns true if the facetsArg param is present in the provided bundle
     * @param bundle a valid bundle
     * @return true if the bundle contains facetsArg
     */
    public static boolean hasFacets(Bundle bundle) {
        // Checks presence only. A key stored with a null value still counts.
        return bundle.containsKey("facetsArg");
    }


    /**
     * Returns the Facets as a {@link ProductListPageData} stored inside a bundle
     * @param bundle a valid bundle
     * @return the stored facets, or <code>null</code> if none stored
     */
    public static ProductListPageData getFacets(Bundle bundle) {
        return bundle.getParcelable("facetsArg");
    }

    /**
     * Stores the facets as a {@link ProductListPageData} inside the bundle
     * @param bundle a valid bundle
     * @param facets a valid page of facets
     */
    public static void setFacets(Bundle bundle, ProductListPageData facets) {
        bundle.putParcelable("facetsArg", facets);
    }

    /**
     * Removes all facets (and their {@link ProductListPageData}) from the bundle 
     * @param bundle a valid bundle
     */
    public static void clearFacets(Bundle bundle) {
        bundle.remove("facetsArg");
    }

    /**
     * Get all the currently selected facets as an array of Endeca Ids
     * @param bundle a valid bundle
     * @return an array of EndecaN Ids
     */
    public static String[] getSelectedFacets(Bundle bundle) {
        // Null when the key is absent, as distinct from an empty array.
        return !bundle.containsKey("facetsSelected") ? null
                : bundle.getStringArray("facetsSelected");
    }

    /**
     * Stores a set of facet Ids to the bundle
     * @param bundle a valid bundle
     * @param selectedFacets a set of facet EndecaN Ids
     */
    public static void setSelectedFacets(Bundle bundle, Set<String> selectedFacets) {
        // The array keeps the set's iteration order.
        bundle.putStringArray("facetsSelected",
                selectedFacets.toArray(new String[selectedFacets.size()]));
    }

    /**
     * @return the selected {@link RefineCategoryData}, or <code>null</code>
     * if none set
     */
    public static RefineCategoryData getRefineCategorySelected(Bundle bundle) {
        return bundle.getParcelable("selectedRefineCategory");
    }

    /**
     * Associate the specified {@link RefineCategoryData} to the bundle to use with filters
     * @param refineCategoryData to be associated
     */
    public static void setRefineCategorySelected(Bundle bundle, RefineCategoryData refineCategoryData) {
        bundle.putParcelable("selectedRefineCategory", refineCategoryData);
    }
    
    public static Bundle getCategoryTree(Bundle bundle) {
        return bundle.getBundle("categoryTree");
    }
    
    public static void setCategoryTree(Bundle bundle, Bundle categoryTree) {
        bundle.putBundle("categoryTree", categoryTree);
    }

    /**
     * Prices are stored as strings and parsed on read, so a non-numeric string throws
     * NumberFormatException.
     */
    public static Integer getMinPrice(Bundle bundle) {
        return getInteger(bundle, "minprice");
    }

    /**
     * Return the minimum price assigned to the filter bundle
     * @return the min price or <code>null</code> if none assigned
     */
    public static String getMinPriceAsString(Bundle bundle) {
        final Integer minPrice = getInteger(bundle, "minprice");
        return minPrice != null ? minPrice.toString() : null;
    }

    /**
     * Stored as given. "1500" reads back as 1500 from getMinPrice, and an empty string reads back
     * as null.
     */
    public static void setMinPrice(Bundle bundle, String minPrice) {
        bundle.putString("minprice", minPrice);
    }

    public static Integer getMaxPrice(Bundle bundle) {
        return getInteger(bundle, "maxprice");
    }

    /**
     * Returns the maximum price assigned to the filter bundle
     * @return the max price or <code>null</code> if none assigned
     */
    public static String getMaxPriceAsString(Bundle bundle) {
        final Integer maxPrice = getInteger(bundle, "maxprice");
        return maxPrice != null ? maxPrice.toString() : null;
    }

    public static void setMaxPrice(Bundle bundle, String maxPrice) {
        bundle.putString("maxprice", maxPrice);
    }

    public static ArrayList<RefineCategoryData> getRefineCategories(Bundle bundle) {
        return bundle.getParcelableArrayList("refineCategory");
    }

    public static void setRefineCategories(Bundle bundle, ArrayList<RefineCategoryData> categories) {
        bundle.putParcelableArrayList("refineCategory", categories);
    }

    public static void clearRefineCategories(Bundle bundle) {
        bundle.remove("refineCategory");
    }

    /**
     * 0 when no count was stored.
     */
    public static int getTotalCount(Bundle bundle) {
        return bundle.getInt("totalCount");
    }

    public static void setTotalCount(Bundle bundle, int count) {
        bundle.putInt("totalCount", count);
    }

    /**
     * Clearing removes the key rather than storing false. isReset reads both the same.
     */
    public static void setReset(Bundle bundle, boolean reset) {
        if (reset) {
            bundle.putBoolean("resetFilter", true);
        }
        else {
            bundle.remove("resetFilter");
        }

    }

    /**
     * false when the key is absent.
     */
    public static boolean isReset(Bundle bundle) {
        return bundle.getBoolean("resetFilter");
    }

    public static boolean hasFacetValue(Bundle bundle) {
        return bundle.containsKey("facetvalue");
    }

    public static String getFacetValue(Bundle bundle) {
        return bundle.getString("facetvalue");

    }

    public static void setFacetValue(Bundle bundle, String value) {
        bundle.putString("facetvalue", value);
    }

    public static void setSelectedFacetCount(Bundle bundle, int count) {
        bundle.putInt(SELECTED_FACET_COUNT, count);
    }

    /**
     * Boxed, but never null: 0 when unset.
     */
    public static Integer getSelectedFacetCount(Bundle bundle) {
        return bundle.getInt(SELECTED_FACET_COUNT, 0);
    }

    /**
     * Leaves facetsArg, refineCategory and resetFilter in place. Those are cleared by their own
     * methods.
     */
    public static void clearFilters(Bundle bundle) {
        bundle.remove("facetsSelected");
        bundle.remove(SELECTED_FACET_COUNT);
        bundle.remove("minprice");
        bundle.remove("maxprice");
        bundle.remove("facetvalue");
        bundle.remove("selectedRefineCategory");
        bundle.remove("categoryTree");
        bundle.remove("totalCount");
    }

    /**
     * Null when the key is missing or empty. Otherwise the stored string must parse as an int.
     */
    private static Integer getInteger(Bundle bundle, String key) {
        Integer result = null;

        if (bundle.containsKey(key)) {
            final String strValue = bundle.getString(key);
            if (!StringUtils.isEmpty(strValue)) {
                result = Integer.valueOf(strValue);
            }
        }
        return result;
    }
}
