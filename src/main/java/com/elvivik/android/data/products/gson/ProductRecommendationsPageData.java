/*
 * Wraps a recommendations response parsed by Gson: a message, the name of the strategy that
 * produced it, and the recommended products. The product list starts empty, so getRecommendations
 * returns an empty list rather than null when the key is absent.
 */
package com.elvivik.android.data.products.gson;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.data.products.ProductRecommendationsPage;

import java.util.ArrayList;
import java.util.List;

public class ProductRecommendationsPageData implements ProductRecommendationsPage
{
	@SerializedName("message")
	private String mMessage;
	@SerializedName("strategyName")
	private String mStrategyName;
	@SerializedName("recommendedProducts")
	private List<ProductRecommendationData> mRecommendedProducts = new ArrayList<ProductRecommendationData>();

	@Override
	public String getMessage()
	{
		return mMessage;
	}

	@Override
	public List<? extends ProductRecommendation> getRecommendations()
	{
		return mRecommendedProducts;
	}

	@Override
	public String getStrategy()
	{
		return mStrategyName;
	}
}
