package com.elvivik.android.handler.product;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.CollectionSummaryData;
import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.DisclaimerData;
import com.elvivik.android.data.products.ProductType;
import com.elvivik.android.data.products.PromotionData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.products.gson.CustomerReviews;
import com.elvivik.android.data.products.gson.ESPItem;
import com.elvivik.android.data.products.gson.VirtualBundleListImpl;
import com.elvivik.android.data.weeklyad.WeeklyAdProductDetailData;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Product data backed by a few string fields. Most deprecated getters return fixed values (null,
 * false, 0 or a new empty collection), and a few throw. mStatusCode, mStatusValue and mReviewKey
 * are not parceled, so a restored copy holds 0 and null there.
 */
class ProductDataImpl implements CustomerReviewSummaryData, VariationItemData, WeeklyAdProductDetailData {
	
	private String mTcin;
	private String mTitle;
	private String mTitleHTMLFree;
	private String mFormattedPrice;
	private String mAvailability;
	private String mEligibleFor;
	private String mPromotionalTag;
	private String mProductImageURL;
	private int mStatusCode;
	private String mStatusValue;
	private String mReviewKey;
	
	private String mFormattedFinalPrice;
	private String mFormattedLowPrice;
	private String mFormattedHighPrice;
	
	private String mListingId;
	
	private String mPromotionStartDate;
	
	private String mPromotionEndDate;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public ProductDataImpl() { }
	
	/**
	 * Parcelable implementation -- restores the fields in the order
	 * written by writeToParcel.
	 */
	public ProductDataImpl(Parcel in) {
		// Reads the fourteen strings by position. This order must match writeToParcel one for one.
		mTcin = in.readString();
		mTitle = in.readString();
		// The cached HTML-free title is restored too. A null here only means getTitle extracts it
		// again on first use.
		mTitleHTMLFree = in.readString();
		mFormattedPrice = in.readString();
		mAvailability = in.readString();
		mEligibleFor = in.readString();
		mPromotionalTag = in.readString();
		mProductImageURL = in.readString();
		mFormattedFinalPrice = in.readString();
		mFormattedLowPrice = in.readString();
		mFormattedHighPrice = in.readString();
		mListingId = in.readString();
		mPromotionStartDate = in.readString();
		mPromotionEndDate = in.readString();
	}
	
	/**
	 * Parcelable Creator Implementation
	 */
	public static final Parcelable.Creator<ProductDataImpl> CREATOR = new ProductDataImplCreator();

	/**
	 * Parcelable object implementation
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new parceled field must be added at the same position here and in the Parcel
		// constructor, or every later field shifts.
		dest.writeString(mTcin);
		dest.writeString(mTitle);
		dest.writeString(mTitleHTMLFree);
		dest.writeString(mFormattedPrice);
		dest.writeString(mAvailability);
		dest.writeString(mEligibleFor);
		dest.writeString(mPromotionalTag);
		dest.writeString(mProductImageURL);
		dest.writeString(mFormattedFinalPrice);
		dest.writeString(mFormattedLowPrice);
		dest.writeString(mFormattedHighPrice);
		dest.writeString(mListingId);
		dest.writeString(mPromotionStartDate);
		dest.writeString(mPromotionEndDate);
	}
	
	/**
     * Returns the ASIN associated with this ProductData.
     * @return the ASIN for this product.
     * @deprecated no longer used
     */
	@Override
    @Deprecated
    public String getASIN() {
        // Always null. Callers of the deprecated getters must tolerate null, false or zero.
        return null;
    }

    /**
     * Returns the TCIN associated with this ProductData.
     * @return the TCIN for this product.
     */
    @Override
    public String getTcin() {
        return mTcin;
    }

    /**
     * @param tcin the Tcin to set
     */
    public void setTcin(String tcin) {
        mTcin = tcin;
    }

    /**
     * Returns the DPCI associated with this ProductData if the product is the 
     * unique SKU within the catalog.
     * @return the DPCI for this product, or null if the product does not 
     * represent a unique catalog entry.
     * @deprecated this is now null for dpci
     */
    @Override
    @Deprecated
    public String getDpci() {
        // Always null. getLocatorKey and isSpecificProduct both test this value, so changing it
        // changes which key they pick.
        return null;
    }
    
    /**
     * Returns an identifier for the product that can be used to locate the product
     * within the product catalog.
     * @return DPCI for product if it is the unique SKU within the catalog, otherwise 
     * the tcin, or the product title if no valid tcin is available.
     */
    @Override
    public String getLocatorKey() {
        // The empty-string start is always replaced by one of the three branches. With getDpci
        // returning null, the key is the TCIN when StringUtils.isValid accepts it, otherwise the
        // HTML-free title, which can be null.
        String locatorKey = "";
        if (isSpecificProduct()) {
            locatorKey = getDpci();
        } else if (StringUtils.isValid(getTcin())) {
            locatorKey = getTcin();
        } else {
            locatorKey = getTitle();
        }
        return locatorKey;
    }
    
    /**
     * Returns true if the ProductData has a valid DPCI,
     * false otherwise.
     * @return true for SpecificProducts, false otherwise
     */
    @Override
    public boolean isSpecificProduct() {
        // Validity is judged on getDpci, which returns null in this class.
        return StringUtils.isValid(getDpci());
    }

    /**
     * Returns the Title associated with this ProductData.
     * @return the product name
     */
    @Override
    public String getTitle() {   
       // Same lazy cache as the facet value. Null means not yet extracted, and a null extraction
       // result is recomputed on every call.
       if (mTitleHTMLFree == null) {
            mTitleHTMLFree = StringUtils.extractContentFromHtml(mTitle);
        }
        return mTitleHTMLFree;
    }
    
    /**
     * @param title the Title to set
     */
    public void setTitle(String title) {
        mTitle = title;
        // Clearing the cache makes the next getTitle strip the new title instead of returning the
        // old text.
        mTitleHTMLFree = null;
    }
    
    /**
     * Returns the Brand associated with this ProductData.
     * @return the brand for this product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getBrand() {
        return null;
    }

    /**
     * Returns the TCIN for the parent product associated with this product.
     * @return the parent product TCIN
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getParentTCIN() {
        return null;
    }

    /**
     * Returns the Title for the parent product for this product.
     * @return the parent product title
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getParentTitle() {
        return null;
    }

    /**
     * Return the PurchasingChannel associated with this ProductData.
     * @return the product purchasing channel
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public PurchasingChannel getPurchasingChannel() {
        return null;
    }

    /**
     * Returns the ProductType associated with this ProductData.
     * @return the product type for this product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public ProductType getProductType() {
        return null;
    }

    /**
     * Returns the ListPrice associated with this ProductData.
     * @return the price for this product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getListPrice() {
        return null;
    }

    /**
     * Returns the Formatted ListPrice associated with this ProductData.
     * @return the formatted list price for this product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getFormattedListPrice() {
        return null;
    }

    /**
     * Returns the CurrencyCode associated with this ProductData.
     * @return the currency code for this product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getListPriceCurrencyCode() {
        return null;
    }

    /**
     * Returns the Price associated with this ProductData.
     * @return the price
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getPrice() {
        return null;
    }

    /**
     * Returns the AmountSaved associated with this ProductData.
     * @return the amount saved for the product
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getAmountSaved() {
        return null;
    }

    /**
     * Returns the formatted AmountSaved associated with this ProductData.
     * @return the formatted amount saved
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getFormattedAmountSaved() {
        return null;
    }

    /**
     * Returns the AmountSavedCurrencyCode associated with this ProductData.
     * @return the currency code for the amount saved
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getAmountSavedCurrencyCode() {
        return null;
    }

    /**
     * @return the price
     */
    @Override
    public String getFormattedPrice() {
        return mFormattedPrice;
    }

    /**
     * @param formattedPrice the formattedPrice to set
     */
    public void setFormattedPrice(String formattedPrice) {
        mFormattedPrice = formattedPrice;
    }
    
    /**
     * Returns the price currency associated with this ProductData.
     * @return the currency
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getPriceCurrencyCode() {
        return null;
    }
    
    /**
     * Returns the lowest new price associated with this ProductData.
     * @return the lowest new price
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getLowestNewPrice() {
        return null;
    }
    
    /**
     * Returns the PriceInfo FormattedPrice associated with this ProductData.
     * @return the lowest formatted price within the PriceInfo collection if available, 
     * otherwise null.
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public String getPriceInfoFormattedPrice() {
        return null;
    }

	/**
	 * Returns the lowest price associated with this ProductData.
	 * @return the lowest price
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getLowestPrice() {
		return null;
	}
	
	/**
	 * Returns the promotional tag associated with this ProductData.
	 * @return the promotional tag
	 */
	@Override
	public String getPromotionalTag() {
		// normalize to lowercase
		return mPromotionalTag == null ? null : mPromotionalTag.toLowerCase(Locale.US);
	}

	 /**
     * @param promotionalTag the promotionalTag to set
     */
    public void setPromotionalTag(String promotionalTag) {
        // Stored as given. getPromotionalTag lowercases on read with Locale.US, so the result does
        // not depend on the device locale.
        mPromotionalTag = promotionalTag;
    }
	
	/**
	 * Returns the eligibility status from the CTF.
	 * @return the product eligibility status from the CTF.
	 */
	@Override
	public String getEligibleFor() {
		return mEligibleFor;
	}

    /**
     * @param eligibleFor the eligibility status to set
     */
    public void setEligibleFor(String eligibleFor) {
        mEligibleFor = eligibleFor;
    }
	
	/**
	 * Returns a list of Promotions associated with this ProductData.
	 * @return the list of promotions
	 * @deprecated no longer used/populated
	 */
	@Override
	@Deprecated
	public List<PromotionData> getPromotions() {
	    // A new list on every call, so anything a caller adds is not kept.
	    return new ArrayList<PromotionData>();
	}
	
	/**
	 * Returns the Average Rating of this ProductData.
	 * @return the average rating associated with this product
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public double getAverageRating() {
	    return 0d;
	}
	
	/**
	 * Returns the total number of Customer Reviews for the product.
	 * @return the number of customer reviews
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public int getTotalReviews() {
	    return 0;
	}
	
	/**
	 * Returns the first Product Image URL associated with this ProductData.
	 * @return the first image URL
	 */
	@Override
	public String getProductImageURL() {
		return mProductImageURL;
	}
	
	/**
     * @param productImageURL the mProductImageURL to set
     */
    public void setProductImageURL(String productImageURL) {
        mProductImageURL = productImageURL;
    }
	
	/**
	 * Returns a List of alternative Product Image URL suffixes
	 * associated with this ProductData.
	 * @return a List of alternative image URL suffixes
	 */
	@Override
	@Deprecated
	public List<String> getProductAltImageSuffixes() {
	    // Also a new empty list on each call, even though the javadoc has no deprecation tag.
	    return new ArrayList<String>();
	}
	
	/**
	 * Returns the Alternative Product Image
	 * Base URL associated with this ProductData
	 * @return base url for alternative images
	 * @deprecated no longer used
	 * 
	 */
	@Override
    @Deprecated
	public String getProductImageAltBaseUrl() {
	    return null;
	}
	
	/**
	 * Returns the image count for this product
	 * @return the count of all images
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public int getImageCount() {
	    return 0;
	}
	
	/**
	 * Returns the Description associated with this ProductData.
	 * @return the description
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getDescription() {
	    return null;
	}

	/**
	 * Returns the CatalogNumber associated with this ProductData.
	 * @return the catalog number
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getCatalogNumber() {
	    return null;
	}
	
	/**
	 * Returns the Age Rating associated with this ProductData.
	 * @return the age rating
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getAgeRating() {
	    return null;
	}
	
	/**
	 * Returns a List of Features associated with this ProductData.
	 * @return the list of features
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public List<String> getFeatures() {
	    return new ArrayList<String>();
	}
	
	/**
	 * Returns a summary of other Variations associated with this ProductData.
	 * @return the variation summary
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public VariationSummaryData getVariationSummary() {
	    return null;
	}
	
	/**
	 * Returns a summary of other Collections associated with this ProductData.
	 * @return the collection summary
	 * @deprecated no longer used or populated
	 */
	@Override
	@Deprecated
	public CollectionSummaryData getCollectionSummary() {
	    return null;
	}
	
	/**
	 * Returns the fully qualified URI of this product on the web site
	 * @return the full details URL associated with the product
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getFullDetailsURL() {
	    return null;
	}
	
	/**
	 * Returns the number of pages containing reviews available for this product.
	 * @return the total number of review pages associated with this product
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public int getTotalReviewPages() {
	    return 0;
	}
	
	/**
	 * Returns the list of CustomerReviews associated with this ProductData.
	 * @return the list of customer reviews
	 * @deprecated no longer used or populated
	 */
	@Override
	@Deprecated
	public List<CustomerReviewData> getCustomerReviews() {
	    return new ArrayList<CustomerReviewData>();
	}
	
	/**
	 * Returns the UPC associated with this ProductData.
	 * @return the UPC
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getUPC() {
	    return null;
	}
	
	/**
	 * Returns a list of disclaimers associated with this ProductData.
	 * @return the list of disclaimers
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public List<DisclaimerData> getDisclaimers() {
		return new ArrayList<DisclaimerData>();
	}
	
	/**
	 * Returns the AvailabilityInvCode associated with this ProductData.
	 * @return the availability inventory code
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getAvailabilityInvCode() {
		return null;
	}
	
	/**
	 * Returns the AvailabilitySuppMsg associated with this ProductData.
	 * @return the availability supplemental message
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getAvailabilitySuppMsg() {
		return null;
	}
	
	/**
	 * Returns the ReleaseDate associated with this ProductData.
	 * @return the release date
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getReleaseDate() {
	    return null;
	}
	/**
	 * Returns the Percentage Saved associated with this ProductData.
	 * @return the percentage saved
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public String getPercentageSaved() {
	    return null;
	}
	
	/**
	 * Returns the Variation Attributes associated with this ProductData.
	 * @return the variation attributes
	 * @deprecated no longer used
	 */
	@Override
	@Deprecated
	public Map<String, String> getVariationAttributes() {
	    // A new empty map on each call. Changes by callers are not kept.
	    return new HashMap<String, String>();
	}

	/**
	 * @return the formattedFinalPrice
	 */
	@Override
	public String getFormattedFinalPrice() {
	    return mFormattedFinalPrice;
	}

    /**
     * @param formattedFinalPrice the formattedFinalPrice to set
     */
    public void setFormattedFinalPrice(String formattedFinalPrice) {
        mFormattedFinalPrice = formattedFinalPrice;
    }

    /**
	 * @return the formattedLowPrice
	 */
    @Override
	public String getFormattedLowPrice() {
	    return mFormattedLowPrice;
	}

    /**
     * @param formattedLowPrice the formattedLowPrice to set
     */
    public void setFormattedLowPrice(String formattedLowPrice) {
        mFormattedLowPrice = formattedLowPrice;
    }

    /**
	 * @return the formattedHighPrice
	 */
    @Override
	public String getFormattedHighPrice() {
	    return mFormattedHighPrice;
	}

    /**
     * @param formattedHighPrice the formattedHighPrice to set
     */
    public void setFormattedHighPrice(String formattedHighPrice) {
        mFormattedHighPrice = formattedHighPrice;
    }

    /**
	 * @return the listingId
	 */
    @Override
	public String getListingId() {
	    return mListingId;
	}
    
    /**
     * @param listingId the mListingId to set
     */
    public void setListingId(String listingId) {
        mListingId = listingId;
    }
    
    /**
     * @return the promotion start date
     */
    @Override
    public String getPromotionStartDate() {
        return mPromotionStartDate;
    }
    
    /**
     * @param promotionStartDate the mPromotionStartDate to set
     */
    public void setPromotionStartDate(String promotionStartDate) {
        mPromotionStartDate = promotionStartDate;
    }
   
    /**
     * @return the promotion end date
     */
    @Override
    public String getPromotionEndDate() {
        return mPromotionEndDate;
    }
    
    /**
     * @param promotionEndDate the mPromotionEndDate to set
     */
    public void setPromotionEndDate(String promotionEndDate) {
        mPromotionEndDate = promotionEndDate;
    }

	/**
	 * @return the listingLinkLabelText
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public String getListingLinkLabelText() {
	    return null;
	}

    /**
	 * @return true if ltoItem, false if otherwise
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public boolean isLtoItem() {
	    return false;
	}

    /**
	 * @return the isGroceryDisclaimer
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public boolean isGroceryDisclaimer() {
	    return false;
	}

    /**
	 * @return the isOutOfStock
	 * @deprecated no longer used
	 */
    @Override
    @Deprecated
	public boolean isOutOfStock() {
	    // Delegates to ProductDisplayUtils with this object, so the result depends on fields set
	    // here.
	    return ProductDisplayUtils.isOutOfStock(this);
	}

    /**
     * @return the isCollectionParent
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public boolean isCollectionParent() {
        // getCollectionSummary always returns null, so this is always false.
        return (getCollectionSummary() != null);
    }

    /**
     * @return the isVariationParent
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public boolean isVariationParent() {
        // getVariationSummary always returns null, so this is always false.
        return (getVariationSummary() != null);
    }

    /**
     * Returns the formatted price for display.
     * @param context the context
     * @return the formatted price for display.
     */
    @Override
    public String getPriceForDisplay(final Context context) {
        // Formatting is left to ProductDisplayUtils, which receives this object and the context.
        return ProductDisplayUtils.getFormattedPrice(context, this);
    }

    /**
     * Returns the formatted price for display.
     * @param context the context
     * @param formatAsLowerAmount whether the lower-amount form should be used
     * @return the formatted price
     */
    @Override
    public String getPriceForDisplay(final Context context, final boolean formatAsLowerAmount) {
        return ProductDisplayUtils.getFormattedPrice(context, this, formatAsLowerAmount);
    }

	/**
	 * @return the list of RatableAttributeData
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public List<RatableAttributeData> getProductRatableAttributes() {
	    // Returns null rather than an empty list, unlike most deprecated list getters here, so
	    // callers must null-check.
	    return null;
	}

    /**
     * Returns the status code
     * 
     * @return the status code
     */
    @Override
    public int getStatusCode() {
        // Defaults to 0 until setStatusCode is called. It is not restored from a parcel.
        return mStatusCode;
    }

    /**
     * @param statusCode the mStatusCode to set
     */
    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
    
    /**
     * Returns the status message
     * 
     * @return the status message
     */
    @Override
    public String getStatusMessage() {
        return mStatusValue;
    }

    /**
     * @param statusValue the status message to set
     */
    public void setStatusMessage(String statusValue) {
        mStatusValue = statusValue;
    }

    /**
     * Returns the review key identifier.
     * @return review key identifier
     */
    @Override
    public String getReviewKey() {
        // Not parceled, so a restored copy returns null.
        return mReviewKey;
    }

    /**
     * The key to set to be used for fetching the reviews. 
     * @param reviewKey the review key
     */
    public void setReviewKey(String reviewKey) {
        mReviewKey = reviewKey;
    }

	/**
	 * @return the returnPolicy
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public String getReturnPolicyMessage() {
	    return null;
	}

	/**
	 * @return the bulkShipment message
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public String getBulkShipmentMsg() {
	    return null;
	}
	
	/**
	 * @return the isDigitalDownload
	 * @deprecated no longer populated
	 */
    @Override
    @Deprecated
	public boolean isDigitalDownload() {
	    return false;
	}
	
	/**
	 * @return the manufacturingBrand
	 * @deprecated never populated/used
	 */
    @Override
    @Deprecated
	public String getManufacturingBrand() {
	    return null;
	}
	
	/**
	 * @return the GiftCardDelivery
	 * @deprecated never populated/used
	 */
    @Override
    @Deprecated
	public String getGiftCardDelivery() {
	    return null;
	}
	
	/**
	 * @return the IACID
	 * @deprecated never populated/used
	 */
    @Override
    @Deprecated
	public String getIACID() {
	    return null;
	}
	
    /**
     * Returns the relationship item type.
     * 
     * @return the relationship type
     * @deprecated never populated/used
     */
    @Override
    @Deprecated
    public String getRelationItemType() {
        return null;
    }
    
    /**
     * @return true if item is PickupInStore eligible 
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public boolean isPickupInStoreEligible() {
        return false;
    }

    /**
     * @return the virtualBundleList
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public List<VirtualBundleListImpl> getVirtualBundleLists() {
        // Null, not an empty list.
        return null;
    }

    /**
     * @return the espItemList
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public List<ESPItem> getESPItemList() {
        // Null, not an empty list.
        return null;
    }

    /**
     * @return true if we should show price for store only item
     * @deprecated no longer used.
     */
    @Override
    @Deprecated
    public boolean isShowPriceForStoreOnlyItem() {
        return false;
    }

    /**
     * @return true if a shipping warning should be shown
     * @deprecated no longer used
     */
    @Override
    @Deprecated
    public boolean isShowShippingWarning() {
        return false;
    }

   /**
    * @return true, if a warranty is to be replaced
    * @deprecated not supported
    */
    @Override
    @Deprecated
    public boolean hasWarranty() {
        return false;
    }

    /**
     * @return the customer review summary data
     * @throws UnsupportedOperationException always
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public List<CustomerReviews> getCustomerReviewSummaryData() {
        // Always throws, so callers must not reach this through the interface.
        throw new UnsupportedOperationException();
    }

    /**
     * @param newWarranty the warranty to replace with
     * @throws UnsupportedOperationException always
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public void replaceWarranty(final String newWarranty){
        // Always throws, regardless of the argument.
        throw new UnsupportedOperationException();
    }

   /**
    * @return a boolean representing if the product has a movie rating, always false
    * @deprecated not supported
    */
    @Override
    @Deprecated
    public boolean hasMovieRating(){
        return false;
    }

   /**
    * @return a String representing an image link that contains the ratingImage, always null
    * @deprecated not supported
    */
    @Override
    @Deprecated
    public String getMovieRatingImageUrl(){
        return null;
    }

    /**
    * @return a String representing a ratingSummary for the movieRating, always null
    * @deprecated not supported
    */
    @Override
    @Deprecated
    public String getRatingSummary(){
        return null;
    }

    /**
    * @return a boolean representing if the product has a video game rating, always false
    * @deprecated no longer used
    */
    @Override
    @Deprecated
    public boolean hasVideoGameRating(){
        return false;
    }

   /**
    * @return a String representing an image link that contains the ratingImage, always null
    * @deprecated no longer used
    */
    @Override
    @Deprecated
    public String getVideoGameImageUrl(){
       return null;
    }

   /**
    * @return a boolean representing if the product has a music rating, always false
    * @deprecated no longer used
    */
    @Override
    @Deprecated
    public boolean hasMusicRating(){
        return false;
    }

   /**
    * @return a boolean representing if the product has any nutrition facts
    * @deprecated not supported
    */
    @Override
    @Deprecated
    public boolean hasNutritionFact(){
        return false;
    }

    /**
     * @return a boolean representing if the product has any drug facts
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public boolean hasDrugFact(){
        return false;
    }

    /**
     * @return boolean representing if product has a variation drug fact
     * @deprecated never used
     */
    @Override
    @Deprecated
    public boolean hasVariationDrugFact(){
        return false;
    }

    /**
     * @return boolean representing if product has an energy guide
     * @deprecated never used
     */
    @Override
    @Deprecated
    public boolean hasEnergyGuide(){
        return false;
    }

    /**
     * @return the terms and conditions
     * @throws UnsupportedOperationException always
     * @deprecated not supported
     */
    @Override
    @Deprecated
    public String getTermsAndConditions() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
     
	@Override
	@Deprecated
	public boolean isAppleBrand() {
		// The two checks use different case, "APPLE" for the manufacturing brand and "Apple" for
		// the brand. Both getters return null in this class.
		return (StringUtils.equals("APPLE", getManufacturingBrand()) || StringUtils.equals("Apple", getBrand()));
	}
}
