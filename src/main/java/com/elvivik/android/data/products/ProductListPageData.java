package com.elvivik.android.data.products;

import com.elvivik.android.data.searchoverrides.SearchOverride;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This interface defines a remote result aisle page data.
 */
public interface ProductListPageData extends IProductListPageData {

    public String getCategoryName();

    public String getAutoCorrectPhrase();

    /**
     * Items on this result page, each as ProductItemData.
     */
    public List<ProductItemData> getBrowseItemList();

    public List<String> getDidYouMeanList();

    /**
     * Get the refine by map.
     * 
     * @return map of refine by facets. Key of map is facet dimension, value is a list of values and counts.
     */
    public Map<String, List<FacetData>> getFacets();

    /**
     * Get the refine by category list.
     * 
     * @return List of refine by categories.
     */
    public ArrayList<RefineCategoryData> getRefineCategories();

    public String getRevisedKeyword();

    public int getTotalPageCount();

    /**
     * Minimum and maximum together give the price range of the results.
     */
    public PriceData getMinimumPrice();

    public PriceData getMaximumPrice();

    /**
     * Count of items left out of getBrowseItemList.
     */
    public int getSuppressedItemCount();

    public String getKeywordRedirectURL();

    public SearchOverride getSearchOverride();

}
