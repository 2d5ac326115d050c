/*
 * Loads one page of product listing data for a category in the background. Every field set at
 * construction goes to ProductServices.getItems with the loader's context, and its ServiceResponse
 * is returned unchanged. The fields are fixed once the loader is built, so different paging,
 * sorting or filters need a new loader.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

/**
 * Load product data for a category
 * 
 */
public class ProductListPageLoader extends
		AsyncDataLoader<ServiceResponse<ProductListPageData>> {

	// Members
	private final String mNodeId;
	private final String mEndecaId;
	private final String mPageNumber;
	private final String mSortType;

	private final String mMinPrice;
	private final String mMaxPrice;

	private final String mFacetValue;

	private final int mPageSize;

	/**
	 * This constructor sets minimum price, maximum price and facet value to null, so getItems
	 * receives null for each of them.
	 */
	public ProductListPageLoader(Context context, String nodeId,
			String endecaId, String pageNumber, String sortType, int pageSize) {
		super(context);
		mNodeId = nodeId;
		mEndecaId = endecaId;
		mPageNumber = pageNumber;
		mSortType = sortType;
		mMinPrice = null;
		mMaxPrice = null;
		mFacetValue = null;
		mPageSize = pageSize;
	}

	public ProductListPageLoader(Context context, String nodeId,
			String endecaId, String pageNumber, String sortType,
			String minPrice, String maxPrice, String facetValue, int pageSize) {
		super(context);
		mNodeId = nodeId;
		mEndecaId = endecaId;
		mPageNumber = pageNumber;
		mSortType = sortType;
		mMinPrice = minPrice;
		mMaxPrice = maxPrice;
		mFacetValue = facetValue;
		mPageSize = pageSize;
	}

	/**
	 * An AppException from getItems propagates out of the load.
	 */
	@Override
	protected ServiceResponse<ProductListPageData> loadDataInBackground()
			throws AppException {
		return ProductServices.getItems(getContext(), mNodeId, mEndecaId,
				mPageNumber, mSortType, mMinPrice, mMaxPrice, mFacetValue,
				mPageSize);
	}
}
