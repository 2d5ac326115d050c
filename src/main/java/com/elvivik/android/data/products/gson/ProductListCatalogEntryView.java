/*
 * Adapts one catalog entry from a product list response to the product item interface, and adds
 * the full-size image fields on top of CatalogEntryView. Attribute getters look up named item
 * attributes through the base class helpers, and the parent checks compare getProductType with
 * ProductType values. Every rating getter throws UnsupportedOperationException, so callers must
 * not ask list entries for ratings. When parcelled, the base class writes its state first and the
 * two image strings follow, and the Parcel constructor reads them back in that same order.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.ProductType;
import com.elvivik.android.util.StringUtils;

public class ProductListCatalogEntryView extends CatalogEntryView
{
	@SerializedName("fullImage")
	private String mFullImage;
	@SerializedName("fullImageAltDescription")
	private String mFullImageAltDescription;
	private String mEligibleFor;

	public ProductListCatalogEntryView()
	{
	}

	/**
	 * Return the Full Image (not the thumbnail!).
	 * 
	 * @return Product Image URL
	 */
	@Override
	public String getProductImageURL()
	{
		return mFullImage;
	}

	/**
	 * Return the Full Image Alternative Base URL for products (not the thumbnail's)
	 */
	@Override
	public String getProductImageAltBaseUrl()
	{
		return mFullImageAltDescription;
	}

	/**
	 * Return the Terms and Conditions
	 * 
	 * @return Terms and Conditions
	 */
	@Override
	public String getTermsAndConditions()
	{
		return findItemAttributeDescription("TermsAndConditions");
	}

	@Override
	public boolean isDigitalDownload()
	{
		return itemAttributeHasDescription("Format", "Digital Download");
	}

	@Override
	public boolean isVariationParent()
	{
		return getProductType() == ProductType.VARIATION;
	}

	@Override
	public boolean isCollectionParent()
	{
		return getProductType() == ProductType.COLLECTION;
	}

	@Override
	public boolean isAppleBrand()
	{
		return StringUtils.equals(getBrand(), "Apple");
	}

	@Override
	public boolean hasMovieRating()
	{
		// Product list responses carry no rating data, so this and the other rating getters below
		// throw instead of returning a default.
		throw new UnsupportedOperationException("Movie ratings not available in product list");
	}

	@Override
	public String getMovieRatingImageUrl()
	{
		throw new UnsupportedOperationException("Movie ratings not available in product list");
	}

	@Override
	public String getRatingSummary()
	{
		throw new UnsupportedOperationException("Rating summary not available in product list");
	}

	@Override
	public boolean hasVideoGameRating()
	{
		throw new UnsupportedOperationException("Video game ratings not available in product list");
	}

	@Override
	public String getVideoGameImageUrl()
	{
		throw new UnsupportedOperationException("Video game ratings not available in product list");
	}

	@Override
	public boolean hasMusicRating()
	{
		throw new UnsupportedOperationException("Music ratings not available in product list");
	}

	@Override
	public String getRelationItemType()
	{
		return findItemAttributeDescription("RELATION_ITEM_TYPE");
	}

	ProductListCatalogEntryView(Parcel in)
	{
		// The base state must be read first, because writeToParcel writes it before the image
		// strings.
		super(in);

		readFromParcel(in);
	}

	/**
	 * Reads exactly the two strings that writeToParcel appends; mEligibleFor is not parcelled.
	 */
	private void readFromParcel(Parcel in)
	{
		// Load images here.
		mFullImage = in.readString();
		mFullImageAltDescription = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		// Write images here.
		dest.writeString(mFullImage);
		dest.writeString(mFullImageAltDescription);
	}

	// Parcelling part
	public static final Parcelable.Creator<ProductListCatalogEntryView> CREATOR = new Parcelable.Creator<ProductListCatalogEntryView>()
	{
		// Typed creator used when entries of this class are read back from a parcel, such as
		// ProductList's catalog entry list.
		@Override
		public ProductListCatalogEntryView createFromParcel(Parcel parcel)
		{
			return new ProductListCatalogEntryView(parcel);
		}

		@Override
		public ProductListCatalogEntryView[] newArray(int size)
		{
			return new ProductListCatalogEntryView[size];
		}
	};

}
