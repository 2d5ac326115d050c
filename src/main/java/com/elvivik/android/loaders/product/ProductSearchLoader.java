/*
 * Runs a product search in the background. The query, paging, sorting, price and facet filters,
 * browse node id and last redirect URL fixed at construction go to ProductServices.searchItems
 * with the loader's context. The short constructor delegates to the full one with null for every
 * filter, the browse node id and the redirect URL.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

/**
 * Loader to call the ProductServices.searchItems service method
 * 
 */
public class ProductSearchLoader extends
		AsyncDataLoader<ServiceResponse<ProductListPageData>> {

	// Members
	private final String mQuery;
	private final String mPageNumber;
	private final String mSortType;

	private final String mMinPrice;
	private final String mMaxPrice;

	private final String mFacetValue;
	private final String mBrowseNodeId;
	private final String mLastRedirectUrl;

	private final int mPageSize;

	public ProductSearchLoader(Context context, String query, String pageNumber,
			String sortType, int pageSize) {

		this(context, query, pageNumber, sortType, null, null, null, null, null,
				pageSize);
	}
	
	public ProductSearchLoader(Context context, String query, String pageNumber,
			String sortType, String minPrice, String maxPrice,
			String facetValue, String browseNodeId, String lastRedirectUrl,
			int pageSize) {
		
		super(context);
		// The query is trimmed and never null: null becomes the empty string, and "  shoes "
		// becomes "shoes".
		mQuery = (query != null) ? query.trim() : "";
		mPageNumber = pageNumber;
		mSortType = sortType;
		mMinPrice = minPrice;
		mMaxPrice = maxPrice;
		mFacetValue = facetValue;
		mBrowseNodeId = browseNodeId;
		mLastRedirectUrl = lastRedirectUrl;
		mPageSize = pageSize;	
	}	

	@Override
	public ServiceResponse<ProductListPageData> loadDataInBackground()
			throws AppException {

		// The ServiceResponse from searchItems is returned unchanged; an AppException propagates
		// out of the load.
		return ProductServices.searchItems(getContext(), mQuery, mPageNumber,
				mSortType, mMinPrice, mMaxPrice, mFacetValue, mBrowseNodeId,
				mLastRedirectUrl, mPageSize);
	}
}
