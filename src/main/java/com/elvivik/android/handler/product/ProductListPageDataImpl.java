/*
 * Holds one page of search or browse results (product items, weekly-ad items, page and item
 * counts, spelling suggestions, facets, refine categories, price bounds and a search override) and
 * carries it between processes as a Parcelable. It is filled in one of two ways: through the
 * setters after the no-arg constructor, or through the Parcel constructor, which
 * ProductListPageDataCreator calls via CREATOR. writeToParcel and the Parcel constructor must
 * visit the fields in exactly the same order and with matching types. Parcel stores values by
 * position with no field names, so any mismatch shifts every later value into the wrong field.
 */
package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.FacetData;
import com.elvivik.android.data.products.PriceData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.data.searchoverrides.SearchOverride;
import com.elvivik.android.data.weeklyad.WeeklyAdItemData;
import com.elvivik.android.data.weeklyad.WeeklyAdListPageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a node that holds a list of product items returned by a
 * search.
 *
 */
class ProductListPageDataImpl implements ProductListPageData, WeeklyAdListPageData {

    /**
     * The lists and the map start empty rather than null. This gives readList and readMap in the
     * Parcel constructor a target to fill, and lets a fresh object return empty collections. A
     * setter can still replace them with any reference.
     */
    private List<ProductItemData> mBrowseItemList = new ArrayList<ProductItemData>();
    private List<WeeklyAdItemData> mWeeklyAdItemList = new ArrayList<WeeklyAdItemData>();

    private int mTotalPageCount;
    private String mCategoryName;

    private int mTotalItemCount;
    private int mSuppresssedItemCount;
    private List<String> mDidYouMeanList = new ArrayList<String>();
    private String mAutoCorrectPhrase;
    private Map<String, List<FacetData>> mFacets = new HashMap<String, List<FacetData>>();
    private String mPromotionStartDate;
    private String mPromotionEndDate;
    /**
     * Declared as ArrayList rather than List because getRefineCategories and setRefineCategories
     * expose that concrete type.
     */
    private ArrayList<RefineCategoryData> mRefineCategories = new ArrayList<RefineCategoryData>();
    private String mKeywordRedirectURL;
    private String mRevisedKeyword;
    /**
     * The price bounds and the search override may be null; writeParcelable records a null marker,
     * and readParcelable then returns null.
     */
    private PriceData mMaximumPrice;
    private PriceData mMinimumPrice;
    private SearchOverride mSearchOverride;

    // ctor
    public ProductListPageDataImpl() {
    }

    /**
     * Parcelable source
     *
     * @param in
     */
    public ProductListPageDataImpl(final Parcel in) {
        // This class's loader is passed to readList and readMap so the platform can resolve the
        // concrete Parcelable element classes. readList appends into the lists already created at
        // declaration.
        ClassLoader classLoader = ProductListPageDataImpl.class.getClassLoader();
        in.readList(mBrowseItemList, classLoader);
        // Three ints follow the browse list in the order writeToParcel emits them: page count,
        // total item count, then suppressed count. Swapping two of these reads would put values
        // into the wrong fields without any error.
        mTotalPageCount = in.readInt();
        mTotalItemCount = in.readInt();
        mSuppresssedItemCount = in.readInt();
        in.readList(mDidYouMeanList, classLoader);
        mAutoCorrectPhrase = in.readString();
        in.readMap(mFacets, classLoader);
        // Weekly-ad items sit after the facets here, not next to the browse list. The position
        // must match writeToParcel, not the order the fields are declared in.
        in.readList(mWeeklyAdItemList, classLoader);
        mPromotionStartDate = in.readString();
        mPromotionEndDate = in.readString();
        mCategoryName = in.readString();
        in.readList(mRefineCategories, classLoader);
        mKeywordRedirectURL = in.readString();
        mRevisedKeyword = in.readString();
        // Each nested Parcelable is read with its own declared type's class loader.
        mMaximumPrice = in.readParcelable(PriceData.class.getClassLoader());
        mMinimumPrice = in.readParcelable(PriceData.class.getClassLoader());
        mSearchOverride = in.readParcelable(SearchOverride.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the contract the Parcel constructor reads back. A new field must be
        // added at the same position in both methods.
        dest.writeList(mBrowseItemList);
        dest.writeInt(mTotalPageCount);
        dest.writeInt(mTotalItemCount);
        dest.writeInt(mSuppresssedItemCount);
        dest.writeList(mDidYouMeanList);
        dest.writeString(mAutoCorrectPhrase);
        dest.writeMap(mFacets);
        dest.writeList(mWeeklyAdItemList);
        dest.writeString(mPromotionStartDate);
        dest.writeString(mPromotionEndDate);
        dest.writeString(mCategoryName);
        dest.writeList(mRefineCategories);
        dest.writeString(mKeywordRedirectURL);
        dest.writeString(mRevisedKeyword);
        // flags is passed through so the nested Parcelables see the same write context as this
        // object.
        dest.writeParcelable(mMaximumPrice, flags);
        dest.writeParcelable(mMinimumPrice, flags);
        dest.writeParcelable(mSearchOverride, flags);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ACCESSORS/
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public List<ProductItemData> getBrowseItemList() {
        // Returns the list this object holds, not a copy, so changes made by callers change this
        // page. setBrowseItemList likewise stores the given reference as is.
        return mBrowseItemList;
    }

    public void setBrowseItemList(final List<ProductItemData> itemList) {
        mBrowseItemList = itemList;
    }

    @Override
    public int getTotalPageCount() {
        return mTotalPageCount;
    }

    public void setTotalPageCount(final int pageCount) {
        mTotalPageCount = pageCount;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(final String categoryName) {
        mCategoryName = categoryName;
    }

    @Override
    public int getTotalItemCount() {
        return mTotalItemCount;
    }

    public void setTotalItemCount(final int itemCount) {
        mTotalItemCount = itemCount;
    }

    @Override
    public int getSuppressedItemCount() {
        return mSuppresssedItemCount;
    }

    public void setSuppressedItemCount(final int itemCount) {
        mSuppresssedItemCount = itemCount;
    }

    @Override
    public List<String> getDidYouMeanList() {
        return mDidYouMeanList;
    }

    public void setDidYouMeanList(final List<String> didYouMeanList) {
        mDidYouMeanList = didYouMeanList;
    }

    @Override
    public String getAutoCorrectPhrase() {
        return mAutoCorrectPhrase;
    }

    public void setAutoCorrectPhrase(final String autoCorrectPhrase) {
        mAutoCorrectPhrase = autoCorrectPhrase;
    }

    @Override
    public Map<String, List<FacetData>> getFacets() {
        return mFacets;
    }

    public void setFacets(final Map<String, List<FacetData>> facets) {
        mFacets = facets;
    }

    @Override
    public List<WeeklyAdItemData> getWeeklyAdItemList() {
        return mWeeklyAdItemList;
    }

    public void setWeeklyAdItemList(final List<WeeklyAdItemData> weeklyAdItemList) {
        mWeeklyAdItemList = weeklyAdItemList;
    }

    @Override
    public String getPromotionStartDate() {
        return mPromotionStartDate;
    }

    public void setPromotionStartDate(final String startDate) {
        mPromotionStartDate = startDate;
    }

    @Override
    public String getPromotionEndDate() {
        return mPromotionEndDate;
    }

    public void setPromotionEndDate(final String endDate) {
        mPromotionEndDate = endDate;
    }

    /* (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductListPageData#getRefineCategories()
     */
    @Override
    public ArrayList<RefineCategoryData> getRefineCategories() {
        return mRefineCategories;
    }

    /**
     * @param refineCategories the mRefineCategories to set
     */
    public void setRefineCategories(final ArrayList<RefineCategoryData> refineCategories) {
        mRefineCategories = refineCategories;
    }

    @Override
    public String getKeywordRedirectURL() {
        return mKeywordRedirectURL;
    }

    public void setKeywordRedirectURL(final String keywordRedirectURL) {
        mKeywordRedirectURL = keywordRedirectURL;
    }

    /**
     * @return the revisedKeyword field
     */
    @Override
    public String getRevisedKeyword() {
        return mRevisedKeyword;
    }

    /**
     * @param revisedKeyword the revisedKeyword field value to set
     */
    public void setRevisedKeyword(final String revisedKeyword) {
        mRevisedKeyword = revisedKeyword;
    }

    @Override
    public PriceData getMaximumPrice() {
        return mMaximumPrice;
    }

    public void setMaximumPrice(final PriceData maximumPrice) {
        mMaximumPrice = maximumPrice;
    }

    @Override
    public PriceData getMinimumPrice() {
        return mMinimumPrice;
    }

    public void setMinimumPrice(final PriceData minimumPrice) {
        mMinimumPrice = minimumPrice;
    }

    @Override
    public SearchOverride getSearchOverride() {
        return mSearchOverride;
    }

    public void setSearchOverride(final SearchOverride searchOverride) {
        mSearchOverride = searchOverride;
    }

    /**
     * Android looks up this public static field by name when unparcelling. It is raw-typed, hence
     * the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator CREATOR = new ProductListPageDataCreator();
}
