/*
 * Holds one page of product search or browse results parsed by Gson from a JSON response, and
 * exposes it through ProductListPageData. Gson fills the raw lists and the record-set numbers.
 * Most getters build their view lazily from the first element of the matching raw list, such as
 * the first FacetView, SuggestionView or MaxPrice, and cache it in a local member. The local
 * members are not parcelled, so after a Parcel round trip they are rebuilt on first access from
 * the restored raw lists. The search override is set separately through setSearchOverride and
 * travels with the parcel.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.FacetData;
import com.elvivik.android.data.products.PriceData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.products.RefineCategoryData;
import com.elvivik.android.data.searchoverrides.SearchOverride;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductList implements ProductListPageData
{

	/**
	 * Facet value that marks a link to further entries; getFacets leaves such entries out of the
	 * map.
	 */
	private static final String ENTRY_VALUE_MORE = "More...";

	/**
	 * Each raw list starts as an empty list, so it stays non-null when the JSON lacks its key,
	 * because Gson only overwrites fields present in the input.
	 */
	@SerializedName("CatalogEntryView")
	private List<ProductListCatalogEntryView> mCatalogEntryViewList = new ArrayList<ProductListCatalogEntryView>();
	@SerializedName("FacetView")
	private List<FacetView> mFacetViewList = new ArrayList<FacetView>();
	@SerializedName("MaxPrice")
	private List<Price> mMaxPriceList = new ArrayList<Price>();
	@SerializedName("MinPrice")
	private List<Price> mMinPriceList = new ArrayList<Price>();
	@SerializedName("RefineCategories")
	private List<RefineCategories> mRefineCategoriesList = new ArrayList<RefineCategories>();
	@SerializedName("SuggestionView")
	private List<SuggestionView> mSuggestionViewList = new ArrayList<SuggestionView>();
	@SerializedName("recordSetComplete")
	private String mRecordSetComplete;
	@SerializedName("recordSetCount")
	private int mRecordSetCount;
	@SerializedName("recordSetStartNumber")
	private int mRecordSetStartNumber;
	@SerializedName("recordSetTotal")
	private int mRecordSetTotal;
	@SerializedName("totalPages")
	private int mTotalPages;

	// Local members
	private HashMap<String, List<FacetData>> mFacetsMap;
	private ArrayList<RefineCategoryData> mRefineCategoryDataList;
	private PriceData mMaximumPrice;
	private PriceData mMinimumPrice;
	private List<ProductItemData> mBrowseItemList;
	private List<String> mDidYouMeanList;
	private String mAutoCorrectPhrase;
	private SearchOverride mSearchOverride;
	/**
	 * Number of catalog entries that ProductDisplayUtils.isSuppressedItem filtered out; it only
	 * has a value once loadBrowseItemListData has run.
	 */
	private int mSuppressedCount = 0;

	public ProductList()
	{
	}

	/**
	 * Restores the raw fields only; the derived caches stay null until a getter rebuilds them.
	 */
	public ProductList(Parcel in)
	{
		readFromParcel(in);
	}

	/**
	 * @return the Total Count of all products returned in this paged result
	 */
	@Override
	public int getTotalItemCount()
	{
		return mRecordSetTotal;
	}

	/**
	 * @return the total number of pages included in this paged result
	 */
	@Override
	public int getTotalPageCount()
	{
		return mTotalPages;
	}

	/**
	 * @return the List of ProductItem Items returned
	 */
	@Override
	public List<ProductItemData> getBrowseItemList()
	{
		return mBrowseItemList != null ? mBrowseItemList : loadBrowseItemListData();
	}

	/**
	 * Splits the catalog entries in one pass: entries that are not suppressed go into the cached
	 * list, and the rest only increment mSuppressedCount. Callers check mBrowseItemList first,
	 * because the count is added to rather than reset.
	 */
	private List<ProductItemData> loadBrowseItemListData()
	{
		List<ProductItemData> finalData = new ArrayList<ProductItemData>();
		for (ProductListCatalogEntryView entryItem : mCatalogEntryViewList)
		{
			if (!ProductDisplayUtils.isSuppressedItem(entryItem))
			{
				finalData.add(entryItem);
			}
			else
			{
				mSuppressedCount++;
			}
		}
		mBrowseItemList = finalData;
		return finalData;
	}

	@Override
	public List<String> getDidYouMeanList()
	{
		// Only a non-empty list counts as cached, so an empty or missing suggestion list is looked
		// up again on each call, and the result can be null when no SuggestionView exists.
		if (mDidYouMeanList == null || mDidYouMeanList.size() <= 0)
		{
			if (mSuggestionViewList != null && mSuggestionViewList.size() > 0)
			{
				mDidYouMeanList = new ArrayList<String>();
				mDidYouMeanList = mSuggestionViewList.get(0).getSuggestionDidYouMeanList();
			}
		}
		return mDidYouMeanList;
	}

	@Override
	public String getAutoCorrectPhrase()
	{
		// A null phrase is looked up again on every call, so pages without suggestions repeat this
		// check each time.
		if (mAutoCorrectPhrase == null)
		{
			if (mSuggestionViewList != null && mSuggestionViewList.size() > 0)
			{
				mAutoCorrectPhrase = mSuggestionViewList.get(0).getSuggestionAutoCorrectPhrase();
			}
		}
		return mAutoCorrectPhrase;
	}

	@Override
	public Map<String, List<FacetData>> getFacets()
	{
		// Groups the entries of the first FacetView by label and keeps their order; for example,
		// entries (Color, Red), (Color, Blue), (Color, More...), (Size, M) give {Color=[Red,
		// Blue], Size=[M]}. An empty map is rebuilt on every call.
		if (mFacetsMap == null || mFacetsMap.size() <= 0)
		{
			// Create Map
			mFacetsMap = new HashMap<String, List<FacetData>>();
			if (mFacetViewList != null && mFacetViewList.size() > 0)
			{
				List<IFacetData> entryList = mFacetViewList.get(0).getEntryList();
				if (entryList != null && entryList.size() > 0)
				{
					for (IFacetData entry : entryList)
					{
						if (!mFacetsMap.containsKey(entry.getLabel()))
						{
							// Don't add the "More..." key/value pair...
							if (!entry.getValue().equals(ENTRY_VALUE_MORE))
							{
								List<FacetData> dataList = new ArrayList<FacetData>();
								dataList.add(entry);

								mFacetsMap.put(entry.getLabel(), dataList);
							}
						}
						else
						{
							// Don't add the "More..." key/value pair...
							if (!entry.getValue().equals(ENTRY_VALUE_MORE))
							{
								mFacetsMap.get(entry.getLabel()).add(entry);
							}
						}
					}
				}
			}
		}
		return mFacetsMap;
	}

	@Override
	public ArrayList<RefineCategoryData> getRefineCategories()
	{
		// The list comes from the first RefineCategories; if that one has no FacetView, the field
		// becomes null and the lookup runs again on the next call.
		if (mRefineCategoryDataList == null)
		{
			mRefineCategoryDataList = new ArrayList<RefineCategoryData>();
			if (mRefineCategoriesList != null && mRefineCategoriesList.size() > 0)
			{
				mRefineCategoryDataList = (ArrayList<RefineCategoryData>) mRefineCategoriesList.get(0).getRefineCategoryList();
			}
		}
		return mRefineCategoryDataList;
	}

	/**
	 * This response carries no category name, redirect URL or revised keyword, so these three
	 * getters return null.
	 */
	@Override
	public String getCategoryName()
	{
		return null;
	}

	@Override
	public String getKeywordRedirectURL()
	{
		return null;
	}

	@Override
	public String getRevisedKeyword()
	{
		return null;
	}

	@Override
	public PriceData getMaximumPrice()
	{
		// Caches the first MaxPrice entry; with no entry the result is null and nothing is cached.
		if (mMaximumPrice != null)
		{
			return mMaximumPrice;
		}
		else if (mMaxPriceList != null && mMaxPriceList.size() > 0)
		{
			mMaximumPrice = mMaxPriceList.get(0);

			return mMaximumPrice;
		}
		else
		{
			return null;
		}
	}

	@Override
	public PriceData getMinimumPrice()
	{
		// Works like getMaximumPrice, but reads the first MinPrice entry.
		if (mMinimumPrice != null)
		{
			return mMinimumPrice;
		}
		else if (mMinPriceList != null && mMinPriceList.size() > 0)
		{
			mMinimumPrice = mMinPriceList.get(0);

			return mMinimumPrice;
		}
		else
		{
			return null;
		}
	}

	@Override
	public SearchOverride getSearchOverride()
	{
		return mSearchOverride;
	}

	@Override
	public int getSuppressedItemCount()
	{
		// Loads the browse list first so that the suppressed count is filled in before it is read.
		if (mBrowseItemList == null)
		{
			loadBrowseItemListData();
		}
		return mSuppressedCount;
	}

	public void setSearchOverride(SearchOverride searchOverride)
	{
		mSearchOverride = searchOverride;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order of writes must match readFromParcel exactly; the derived caches and
		// mSuppressedCount are not written.
		dest.writeList(mCatalogEntryViewList);
		dest.writeList(mFacetViewList);
		dest.writeList(mMaxPriceList);
		dest.writeList(mMinPriceList);
		dest.writeList(mRefineCategoriesList);
		dest.writeList(mSuggestionViewList);

		dest.writeString(mRecordSetComplete);
		dest.writeInt(mRecordSetCount);
		dest.writeInt(mRecordSetStartNumber);
		dest.writeInt(mRecordSetTotal);
		dest.writeInt(mTotalPages);
		dest.writeParcelable(mSearchOverride, flags);
	}

	public void readFromParcel(Parcel in)
	{
		// Reads into the existing empty lists, in the same order that writeToParcel used.
		in.readList(mCatalogEntryViewList, this.getClass().getClassLoader());
		in.readList(mFacetViewList, this.getClass().getClassLoader());
		in.readList(mMaxPriceList, this.getClass().getClassLoader());
		in.readList(mMinPriceList, this.getClass().getClassLoader());
		in.readList(mRefineCategoriesList, this.getClass().getClassLoader());
		in.readList(mSuggestionViewList, this.getClass().getClassLoader());

		mRecordSetComplete = in.readString();
		mRecordSetCount = in.readInt();
		mRecordSetStartNumber = in.readInt();
		mRecordSetTotal = in.readInt();
		mTotalPages = in.readInt();
		mSearchOverride = in.readParcelable(this.getClass().getClassLoader());
	}

	// Parcelling part
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		// Lets Parcelable consumers rebuild a ProductList from a parcel through the Parcel
		// constructor.
		@Override
		public ProductList createFromParcel(Parcel parcel)
		{
			return new ProductList(parcel);
		}

		@Override
		public ProductList[] newArray(int size)
		{
			return new ProductList[size];
		}
	};

}
