/*
 * Holds one recommended product parsed by Gson from a recommendations response. Most getters
 * return the parsed values unchanged. The name is stripped of HTML once and cached, and the rating
 * is offered both truncated to an int and rounded to one decimal place.
 */
package com.elvivik.android.data.products.gson;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ProductRecommendationData implements ProductRecommendation
{
	@SerializedName("id")
	private String mId;
	@SerializedName("genre")
	private String mGenre;
	@SerializedName("clickURL")
	private String mClickUrl;
	@SerializedName("categoryIds")
	private List<String> mCategoryIDs;
	@SerializedName("numReviews")
	private int mNumberOfReviews;
	@SerializedName("imageURL")
	private String mImageUrl;
	@SerializedName("regionPriceDescription")
	private String mRegionPriceDesc;
	@SerializedName("name")
	private String mName;
	/**
	 * Cache for getName; it is computed from mName on the first call.
	 */
	private String mName_HTMLFree;
	@SerializedName("priceCents")
	private int mPriceCents;
	@SerializedName("rating")
	private double mRating;
	@SerializedName("salePriceCents")
	private int mSalePriceCents;

	@Override
	public String getId()
	{
		return mId;
	}

	@Override
	public String getGenre()
	{
		return mGenre;
	}

	@Override
	public String getClickURL()
	{
		return mClickUrl;
	}

	@Override
	public List<String> getCategoryIDs()
	{
		return mCategoryIDs;
	}

	@Override
	public int getNumberOfReviews()
	{
		return mNumberOfReviews;
	}

	@Override
	public String getRegionPriceDescription()
	{
		return mRegionPriceDesc;
	}

	@Override
	public String getName()
	{
		if (mName_HTMLFree == null)
		{
			mName_HTMLFree = StringUtils.extractContentFromHtml(mName);
		}

		return mName_HTMLFree;
	}


	@Override
	public int getPriceCents()
	{
		return mPriceCents;
	}

	@Override
	public int getRating()
	{
		// The cast drops the fraction, so 4.9 becomes 4.
		return (int) mRating;
	}

	@Override
	public BigDecimal getRatingAsBigDecimal()
	{
		// new BigDecimal(double) keeps the exact binary value before rounding, so 3.75 gives 3.8,
		// while a value stored just below a half rounds down.
		return new BigDecimal(mRating).setScale(1, RoundingMode.HALF_UP);
	}

	@Override
	public String getImageURL()
	{
		return mImageUrl;
	}

	@Override
	public int getSalePriceCents()
	{
		return mSalePriceCents;
	}
}
