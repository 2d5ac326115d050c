/*
 * Maps a catalog product record from JSON through Gson field annotations and answers
 * product-detail, review, pricing and weekly-ad queries from it, with Android Parcel support for
 * copying it between components. Raw JSON strings and lists are stored unchanged, and getters
 * derive display values from them on demand. Several results are cached in plain fields the first
 * time they are asked for: HTML-free titles, the attribute index, the purchasing channel, pickup
 * and price flags, disclaimers, and the variation and collection summaries. Attribute getters all
 * go through one lazily built name-to-attribute map. All price getters read only the first offer's
 * first price entry.
 */
package com.elvivik.android.data.products.gson;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.products.CollectionSummaryData;
import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.DisclaimerData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductType;
import com.elvivik.android.data.products.PromotionData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.data.weeklyad.WeeklyAdProductDetailData;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for catalog entries. Subclasses share the parcel layout through the protected
 * Parcel constructor, and SKU lists hold child entries of the same base type, so shipping-warning
 * checks can recurse into them. Natural ordering is by part number, ignoring case.
 */
public abstract class CatalogEntryView implements CustomerReviewSummaryData, ProductDetailData, WeeklyAdProductDetailData,
        Comparable<CatalogEntryView> {

    /**
     * Flag value that item attributes such as PickupInStore and SOI_PRICE_Display are compared
     * against to mean true.
     */
    private static final String YES = "Y";
    /**
     * Sentinel for int fields not yet filled in; it lets getImageCount tell "not computed" apart
     * from a real count of zero.
     */
    private static final int UNASSIGNED = -1;

    /**
     * Holds the variation-dimension name that triggers sorting the SKUs by price when building the
     * variation summary.
     */
    interface VariationDimensions {
        static final String GIFTCARD_DENOMINATIONS = "GIFTCARD_DENOMINATIONS";
    }

    /**
     * itemType values that getProductType maps to COLLECTION and VARIATION, compared ignoring
     * case; any other value yields a null type.
     */
    interface ItemTypes {
        static final String COLLECTION_PARENT = "Collection Parent";
        static final String PRODUCTBEAN = "ProductBean";
    }

    @SerializedName("title")
    private String mTitle;
    /**
     * Cache for getTitle. It has no JSON mapping and is not written to the parcel, so it is
     * rebuilt after unparcelling.
     */
    private String mTitleHTMLFree;

    @SerializedName("DPCI")
    private String mDPCI;

    @SerializedName("UPC")
    private String mUPC;

    @SerializedName("catEntryId")
    private String mCatEntryId;

    @SerializedName("partNumber")
    private String mPartNumber;

    @SerializedName("shortDescription")
    private String mShortDescription;

    @SerializedName("eyeBrow")
    private String mEyeBrow;

    @SerializedName("inventoryStatus")
    private String mInventoryStatus;

    @SerializedName("inventoryCode")
    private String mInventoryCode;

    @SerializedName("inventoryAvailabilityMessage")
    private String mInventoryAvailabilityMessage;

    // Reference to the parent's TCIN
    @SerializedName("parentPartNumber")
    private String mParentPartNumber;
    /**
     * Cache for getParentTitle, filled from the ParentTitle attribute description rather than from
     * a JSON field of its own.
     */
    private String mParentTitleHTMLFree;

    @SerializedName("purchasingChannel")
    private String mPurchasingChannel;

    /**
     * Stays -1 until JSON or a parcel supplies a code. getPurchasingChannel converts it once, so a
     * later change to this field is not reflected.
     */
    @SerializedName("purchasingChannelCode")
    private int mPurchasingChannelCode = UNASSIGNED;
    /**
     * Parsed form of mPurchasingChannelCode, kept after the first lookup.
     */
    private PurchasingChannel mPurchasingChannelParsed;

    @SerializedName("itemType")
    private String mItemType;

    @SerializedName("eligibleFor")
    private String mEligibleFor;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("CustomerReview")
    private List<CustomerReviews> mCustomerReviews = new ArrayList<CustomerReviews>();

    @SerializedName("ItemAttributes")
    private List<ItemAttribute> mItemAttributeList = new ArrayList<ItemAttribute>();
    /**
     * Index of mItemAttributeList by attribute name, built on the first attribute lookup. Items
     * added to the list after that are not seen by lookups.
     */
    private Map<String, Attribute> mAttributesMap;

    @SerializedName("Offers")
    private List<Offer> mOfferList = new ArrayList<Offer>();

    @SerializedName("Promotions")
    private List<Promotions> mPromotionList = new ArrayList<Promotions>();

    @SerializedName("Images")
    protected List<CatalogEntryViewImages> mImages = new ArrayList<CatalogEntryViewImages>();

    @SerializedName("manufacturer")
    private String mManufacturer;

    @SerializedName("ReturnPolicy")
    private List<ReturnPolicy> mReturnPolicy = new ArrayList<ReturnPolicy>();
    private String mReturnPolicyMessage;

    @SerializedName("VirtualBundleList")
    private List<VirtualBundleListImpl> mVirtualBundleLists = new ArrayList<VirtualBundleListImpl>();

    @SerializedName("Taxonomy")
    private List<Taxonomy> mTaxanomy = new ArrayList<Taxonomy>();

    @SerializedName("PackageDimension")
    private List<PackageDimension> mPackageDimension = new ArrayList<PackageDimension>();

    @SerializedName("ItemDescription")
    private List<ItemDescription> mItemDescription = new ArrayList<ItemDescription>();

    @SerializedName("IACAttributes")
    private List<IACAttribute> mIACAttributes = new ArrayList<IACAttribute>();

    @SerializedName("ESPItems")
    private List<ESPItem> mESPItems = new ArrayList<ESPItem>();

    @SerializedName("expertReview")
    private List<String> mExpertReview = new ArrayList<String>();

    @SerializedName("Contributors")
    private List<Contributors> mContributors = new ArrayList<Contributors>();

    @SerializedName("classId")
    private String mClassId;

    @SerializedName("itemId")
    private String mItemId;

    @SerializedName("manufacturerPartNumber")
    private String mManufacturerPartNumber;

    @SerializedName("features")
    private String mFeatures;

    @SerializedName("POBoxProhibited")
    private String mPOBoxProhibited;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("totalVariations")
    private String mTotalVariations;

    @SerializedName("variationDimensions")
    private List<String> mVariationDimensions = new ArrayList<String>();

    @SerializedName("SKUs")
    private List<ProductDetailChildCatalogEntryView> mSKUs = new ArrayList<ProductDetailChildCatalogEntryView>();

    @SerializedName("dynamicKitURL")
    private String mDynamicKitURL;

    /**
     * Cache for getProductAltImageSuffixes. It counts as uncomputed while empty, so an entry with
     * no alternate images rescans mImages on every call.
     */
    private List<String> mImageAltUrlSuffix = new ArrayList<String>();

    /**
     * Cached image count, left at UNASSIGNED until the image helper returns a non-null count.
     */
    private int mImageCount = UNASSIGNED;

    @SerializedName("chokingHazard")
    private String mChokingHazard;

    /**
     * Built lazily by getDisclaimers; holds at most one entry, made from the choking-hazard text.
     */
    private List<DisclaimerData> mDisclaimerList;

    private String mPercentageSaved;

    /**
     * Cached collection summary. It stays null unless the entry is a collection parent with at
     * least one SKU.
     */
    private CollectionSummaryDataImpl mCollectionSummary;

    private VariationSummaryDataImpl mVariationSummary;

    /**
     * Cached result of the PickupInStore attribute check. Boxed, so null means not yet computed.
     */
    private Boolean mIsEligibleForPickup;

    /**
     * Cached result of the SOI_PRICE_Display attribute check; null means not yet computed.
     */
    private Boolean mShowPriceForStoreOnlyItem;

    /**
     * Orders entries by integer priceValue of their first offer, ascending. Entries with a missing
     * price on either side compare as equal, so they keep their relative order under
     * Collections.sort, which is stable.
     */
    private final Comparator<CatalogEntryView> COMPARATOR_PRICE = new Comparator<CatalogEntryView>() {
        @Override
        public int compare(CatalogEntryView lhs, CatalogEntryView rhs) {
            String parsedValue1 = lhs.getOfferPrice("priceValue");
            String parsedValue2 = rhs.getOfferPrice("priceValue");
            if (StringUtils.isValid(parsedValue1) && StringUtils.isValid(parsedValue2)) {
                // Example: lhs "25" and rhs "10" give 15, which is positive, so rhs sorts before
                // lhs.
                return Integer.parseInt(parsedValue1) - Integer.parseInt(parsedValue2);
            } else {
                return 0;
            }
        }
    };

    /**
     * No-argument constructor used when Gson builds the object from JSON.
     */
    public CatalogEntryView() {
    }

    /**
     * Restores every parcelled field in the same order writeToParcel wrote them.
     */
    protected CatalogEntryView(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public List<CustomerReviews> getCustomerReviewSummaryData() {
        return mCustomerReviews;
    }

    @Override
    public String getTcin() {
        return mPartNumber;
    }

    @Override
    public String getTitle() {
        // The cache counts as empty while null, so a title that strips to null is recomputed on
        // each call.
        if (mTitleHTMLFree == null) {
            mTitleHTMLFree = StringUtils.extractContentFromHtml(mTitle);
        }

        return mTitleHTMLFree;
    }

    @Override
    public String getDpci() {
        return mDPCI;
    }

    @Override
    public String getUPC() {
        return mUPC;
    }

    /**
     * Picks the first usable identifier. Example: with no DPCI and an invalid part number, the key
     * falls back to the HTML-stripped title.
     */
    @Override
    public String getLocatorKey() {
        String key;
        // A valid DPCI marks a specific product, and its DPCI then takes priority over the part
        // number.
        if (isSpecificProduct()) {
            key = mDPCI;
        } else {
            key = getTcin();
            if (!StringUtils.isValid(key)) {
                key = getTitle();
            }
        }
        return key;
    }

    @Override
    public boolean isSpecificProduct() {
        return StringUtils.isValid(mDPCI);
    }

    @Override
    public String getPromotionalTag() {
        return mEyeBrow;
    }

    /**
     * @deprecated
     * Instead, use ProductDisplayUtils.isOutOfStock().
     */
    @Override
    @Deprecated
    public boolean isOutOfStock() {
        return ProductDisplayUtils.isOutOfStock(this);
    }

    @Override
    public boolean isShowPriceForStoreOnlyItem() {
        // Computed once from the attribute value compared with "Y"; an absent attribute gives
        // false, and the false is cached.
        if (mShowPriceForStoreOnlyItem == null) {
            mShowPriceForStoreOnlyItem = StringUtils.equals(findItemAttributeValue("SOI_PRICE_Display"), YES);
        }
        return mShowPriceForStoreOnlyItem;
    }

    /**
     * @return a string representing the price.
     */
    @Override
    public String getPriceForDisplay(Context context) {
        return ProductDisplayUtils.getFormattedPrice(context, this);
    }

    /**
     * @return a string representing the price.
     */
    @Override
    public String getPriceForDisplay(Context context, boolean shortenGiftcardPriceRange) {
        return ProductDisplayUtils.getFormattedPrice(context, this, shortenGiftcardPriceRange);
    }

    @Override
    public PurchasingChannel getPurchasingChannel() {
        // The lookup result is cached, so later calls skip PurchasingChannel.valueOf. If valueOf
        // returns null, the lookup repeats on each call.
        if (mPurchasingChannelParsed == null) {
            mPurchasingChannelParsed = PurchasingChannel.valueOf(mPurchasingChannelCode);
        }
        return mPurchasingChannelParsed;
    }

    @Override
    public String getASIN() {
        // The ASIN should be the TCIN
        return mPartNumber;
    }

    @Override
    public String getBrand() {
        return findItemAttributeDescription("Brand");
    }

    @Override
    public String getParentTCIN() {
        return mParentPartNumber;
    }

    @Override
    public String getParentTitle() {
        if (mParentTitleHTMLFree == null) {
            // Uses the ParentTitle attribute's description, not its value, stripped of HTML and
            // cached once non-null.
            mParentTitleHTMLFree = StringUtils.extractContentFromHtml(findItemAttributeDescription("ParentTitle"));
        }

        return mParentTitleHTMLFree;
    }

    @Override
    public String getPrice() {
        return getOfferPrice("priceValue");
    }

    @Override
    public String getFormattedPrice() {
        return getOfferPrice("formattedPriceValue");
    }

    @Override
    public String getPriceCurrencyCode() {
        return getOfferPrice("currencyCode");
    }

    @Override
    public List<PromotionData> getPromotions() {
        // Returns a fresh copy on each call, so callers can change the result without touching
        // mPromotionList.
        return mPromotionList != null ? new ArrayList<PromotionData>(mPromotionList) : new ArrayList<PromotionData>();
    }

    @Override
    public double getAverageRating() {
        // Only the first review summary is used. An empty list or a missing rating gives 0.
        if (CollectionUtils.isNotEmpty(mCustomerReviews)) {
            CustomerReviews currentReviewSummary = mCustomerReviews.get(0);
            if (currentReviewSummary.getConsolidatedOverallRating() != null) {
                // The rating string is parsed with Double.parseDouble; text that is not a number
                // throws NumberFormatException.
                return Double.parseDouble(currentReviewSummary.getConsolidatedOverallRating());
            }
        }
        return 0;
    }

    @Override
    public List<String> getFeatures() {
        // Returns the feature list of the first item description itself, or null when there is
        // none or it is empty; replaceWarranty edits this same list.
        if (CollectionUtils.isNotEmpty(mItemDescription)) {
            ItemDescription description = mItemDescription.get(0);
            if (description != null && CollectionUtils.isNotEmpty(description.getFeatureList())) {
                return description.getFeatureList();
            }
        }
        return null;
    }

    @Override
    public int compareTo(CatalogEntryView o) {
        // Compares part numbers ignoring case, so "ab1" and "AB1" are equal for sorting.
        return getASIN().compareToIgnoreCase(o.getASIN());
    }

    protected Attribute findItemAttribute(String key) {
        // Builds the attribute index only once; the three lookup helpers share this same lazy
        // step.
        if (mAttributesMap == null) {
            mAttributesMap = ItemAttribute.indexItemAttributesList(mItemAttributeList);
        }
        return mAttributesMap.get(key);
    }

    /**
     * Find an item attribute by its identifier name.
     * @param key the name of the attribute.
     * @return the value of the found attribute if it exists.
     */
    protected String findItemAttributeValue(String key) {
        if (mAttributesMap == null) {
            mAttributesMap = ItemAttribute.indexItemAttributesList(mItemAttributeList);
        }
        final Attribute attribute = mAttributesMap.get(key);
        // An attribute can hold several values; only the first is returned, or null when the
        // attribute or its list is absent.
        return attribute != null ? CollectionUtils.getFirstElement(attribute.getValueList()) : null;
    }

    /**
     * Find an item attribute by its identifier name.
     * @param key the name of the attribute.
     * @return the description of the found attribute if it exists.
     *
     */
    protected String findItemAttributeDescription(String key) {
        if (mAttributesMap == null) {
            mAttributesMap = ItemAttribute.indexItemAttributesList(mItemAttributeList);
        }

        final Attribute attribute = mAttributesMap.get(key);
        // Returns the attribute's description rather than its value; Brand, ParentTitle and Gift
        // Card Delivery are read this way.
        return attribute != null ? attribute.getDescription() : null;
    }

    @Override
    public List<ESPItem> getESPItemList() {
        return mESPItems;
    }

    @Override
    public List<String> getProductAltImageSuffixes() {
        // Recomputes while the cache is empty; the helper fills the new list from mImages, and
        // that list then replaces the cache.
        if (mImageAltUrlSuffix.size() == 0) {
            ArrayList<String> altImages = new ArrayList<String>();
            CatalogEntryViewImages.getProductAltImageSuffixes(mImages, altImages);
            mImageAltUrlSuffix = altImages;
        }

        return mImageAltUrlSuffix;
    }

    /**
     * Retrieve the list price for a specific key/format.
     * @param key the name of the price field to retrieve.
     * @return the list price field, or an empty string if there is none.
     */
    public String getListPrice(String key) {
        String result = "";
        // Reads only the first offer's first list-price entry; a missing offer or price gives ""
        // rather than null.
        final Offer offer = CollectionUtils.getFirstElement(mOfferList);
        if (offer != null) {
            // Uses the list-price list here, whereas getOfferPrice reads the offer-price list and
            // getAmountSaved reads the amount-saved list, each with the same key names.
            final Price price = CollectionUtils.getFirstElement(offer.getListPriceList());
            result = price == null ? "" : price.getPropertyValue(key);
        }
        return result;
    }

    /**
     * Retrieve the amount saved for a specific key/format.
     * @param key the name of the amount saved field to retrieve.
     * @return the amount saved field, or an empty string if there is none.
     */
    public String getAmountSaved(String key) {
        String result = "";
        final Offer offer = CollectionUtils.getFirstElement(mOfferList);
        if (offer != null) {
            final Price price = CollectionUtils.getFirstElement(offer.getAmountSavedList());
            result = price == null ? "" : price.getPropertyValue(key);
        }
        return result;
    }

    @Override
    public int getImageCount() {
        // A null count leaves the field at UNASSIGNED, so the call returns -1 and the helper runs
        // again on the next call.
        if (mImageCount == UNASSIGNED) {
            final Integer imageCount = CatalogEntryViewImages.getImageCount(mImages);
            if (imageCount != null) {
                mImageCount = imageCount;
            }
        }
        return mImageCount;
    }

    @Override
    public String getCatalogNumber() {
        return mCatEntryId;
    }

    @Override
    public String getFullDetailsURL() {
        return mDynamicKitURL;
    }

    @Override
    public int getTotalReviewPages() {
        // Review totals come from the first review summary only; with no summaries the count is 0.
        return (CollectionUtils.isNotEmpty(mCustomerReviews)) ? mCustomerReviews.get(0).getTotalPages() : 0;
    }

    @Override
    public List<CustomerReviewData> getCustomerReviews() {
        // Copies the first summary's reviews into a new list, or returns null when there are no
        // summaries.
        return (CollectionUtils.isNotEmpty(mCustomerReviews)) ? new ArrayList<CustomerReviewData>(mCustomerReviews
                .get(0).getCustomerReviewList()) : null;
    }

    @Override
    public int getTotalReviews() {
        return CollectionUtils.isNotEmpty(mCustomerReviews) ? mCustomerReviews.get(0).getTotalReviews() : 0;
    }

    @Override
    public ProductType getProductType() {
        // Stays null for an empty itemType or one that matches neither ItemTypes constant.
        ProductType productType = null;
        if (StringUtils.isValid(mItemType)) {
            if (mItemType.equalsIgnoreCase(ItemTypes.COLLECTION_PARENT)) {
                productType = ProductType.COLLECTION;
            } else if (mItemType.equalsIgnoreCase(ItemTypes.PRODUCTBEAN)) {
                productType = ProductType.VARIATION;
            }
        }
        return productType;
    }

    @Override
    public List<DisclaimerData> getDisclaimers() {
        // Rebuilt whenever the cached list is empty, so an entry without choking-hazard text
        // builds a new empty list on each call.
        if (CollectionUtils.isEmpty(mDisclaimerList)) {
            mDisclaimerList = new ArrayList<DisclaimerData>();
            if (mChokingHazard != null) {
                DisclaimerDataImpl disclaimer = new DisclaimerDataImpl();
                disclaimer.setDisclaimerText(mChokingHazard);
                mDisclaimerList.add(disclaimer);
            }
        }
        return mDisclaimerList;
    }

    @Override
    public String getAvailabilitySuppMsg() {
        return mInventoryAvailabilityMessage;
    }

    @Override
    public String getReleaseDate() {
        return findItemAttributeValue("STREET_DATE");
    }

    @Override
    public String getPercentageSaved() {
        // Taken from the first offer and cached once non-null. With no offers it stays null and is
        // looked up again on the next call.
        if (mPercentageSaved == null) {
            if (CollectionUtils.isNotEmpty(mOfferList)) {
                mPercentageSaved = mOfferList.get(0).getPercentageSaved();
            }
        }
        return mPercentageSaved;
    }

    @Override
    public List<RatableAttributes> getProductRatableAttributes() {
        return CollectionUtils.isNotEmpty(mCustomerReviews) ? mCustomerReviews.get(0)
                .getConsolidatedRatableAttributes() : null;
    }

    @Override
    public String getIACID() {
        return findItemAttributeValue("IAC_ID");
    }

    @Override
    public boolean isPickupInStoreEligible() {
        // Pickup eligibility is computed once as PickupInStore equal to "Y", and the result is
        // cached, whether true or false.
        if (mIsEligibleForPickup == null) {
            mIsEligibleForPickup = StringUtils.equals(findItemAttributeValue("PickupInStore"), YES);
        }
        return mIsEligibleForPickup;
    }

    @Override
    public String getManufacturingBrand() {
        return findItemAttributeValue("MANUFACTURING_BRAND");
    }

    @Override
    public String getGiftCardDelivery() {
        return findItemAttributeDescription("Gift Card Delivery");
    }

    @Override
    public String getListPrice() {
        return getListPrice("priceValue");
    }

    @Override
    public String getFormattedListPrice() {
        return getListPrice("formattedPriceValue");
    }

    @Override
    public String getListPriceCurrencyCode() {
        return getListPrice("currencyCode");
    }

    @Override
    public String getAmountSaved() {
        return getAmountSaved("priceValue");
    }

    @Override
    public String getFormattedAmountSaved() {
        return getAmountSaved("formattedPriceValue");
    }

    @Override
    public String getAmountSavedCurrencyCode() {
        return getAmountSaved("currencyCode");
    }

    @Override
    public String getEligibleFor() {
        return mEligibleFor;
    }

    @Override
    @Deprecated
    public String getLowestNewPrice() {
        return null;
    }

    @Override
    @Deprecated
    public String getPriceInfoFormattedPrice() {
        return null;
    }

    @Override
    @Deprecated
    public String getLowestPrice() {
        return null;
    }

    @Override
    public String getAvailabilityInvCode() {
        return mInventoryCode;
    }

    @Override
    public boolean isLtoItem() {
        // Matches "Y" ignoring case, unlike the pickup and store-only price checks, which compare
        // exactly.
        return YES.equalsIgnoreCase(findItemAttributeValue("IS_LTO_ITEM"));
    }

    @Override
    public boolean isGroceryDisclaimer() {
        // True only when the attribute value equals the text "Grocery Disclaimer", ignoring case.
        return "Grocery Disclaimer".equalsIgnoreCase(findItemAttributeValue(Attribute.Identifiers.IS_GROCERY_DISCLAIMER));
    }

    @Override
    public boolean isShowShippingWarning() {
        // When FACILITY_TYPE is present it decides alone, so a non-ShipAlone type gives false even
        // if a SKU would warn.
        final String facilityType = findItemAttributeValue("FACILITY_TYPE");
        if (StringUtils.isValid(facilityType)) {
            return facilityType.equalsIgnoreCase("ShipAlone");
        } else if (isVariationParent()) {
            return hasShowShippingWarningSKU(mSKUs);
        } else {
            return false;
        }
    }

    @Override
    public boolean hasNutritionFact() {
        return YES.equalsIgnoreCase(findItemAttributeValue("NUTRITION_FACTS_FLAG"));
    }

    @Override
    public boolean hasDrugFact() {
        return YES.equalsIgnoreCase(findItemAttributeValue("DRUG_FACTS_FLAG"));
    }

    @Override
    public boolean hasVariationDrugFact() {
        // True when any variation item reports drug facts; getVariationSummary builds the
        // variation summary here if it was not built yet.
        VariationSummaryData variationSummary = getVariationSummary();
        if (variationSummary != null && !CollectionUtils.isEmpty(variationSummary.getVariationItems())) {
            for (VariationItemData item : variationSummary.getVariationItems()) {
                if (item.hasDrugFact()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasEnergyGuide() {
        // Reads mAttributesMap without building it, so this returns false until some other
        // attribute lookup has built the index.
        return mAttributesMap != null && mAttributesMap.containsKey("ENERGY_GUIDE_CMS");
    }

    @Override
    public boolean hasWarranty() {
        return itemAttributeHasValue("HAS_WARRANTY", YES);
    }

    @Override
    public VariationSummaryData getVariationSummary() {
        // Built once, and only for a variation parent; for any other entry this returns null on
        // every call.
        if (mVariationSummary == null && isVariationParent()) {
            mVariationSummary = new VariationSummaryDataImpl();
            mVariationSummary.setPrice(getFormattedPrice());
            mVariationSummary.setListPrice(getFormattedListPrice());
            // For gift-card denominations, sorts mSKUs itself in place by price, so later reads of
            // mSKUs, including writeToParcel, see the sorted order.
            if (hasGiftcardDenominations(mVariationDimensions)) {
                Collections.sort(mSKUs, COMPARATOR_PRICE);
            }
            // The summary gets its own copy of the SKU list; an empty SKU list gives an empty item
            // list, not null.
            List<VariationItemData> items = CollectionUtils.isNotEmpty(mSKUs) ? new ArrayList<VariationItemData>(mSKUs)
                    : new ArrayList<VariationItemData>();
            mVariationSummary.setVariationItems(items);
            mVariationSummary.setVariationDimensions(mVariationDimensions);
        }
        return mVariationSummary;
    }

    @Override
    public CollectionSummaryData getCollectionSummary() {

        // Needs both the collection-parent type and at least one SKU, otherwise it returns null
        // and checks again on the next call.
        if (mCollectionSummary == null && isCollectionParent() && CollectionUtils.isNotEmpty(mSKUs)) {
            mCollectionSummary = new CollectionSummaryDataImpl();
            ArrayList items = new ArrayList(mSKUs);
            mCollectionSummary.setCollectionItems(items);
            String price = getFormattedPrice();
            if (StringUtils.isValid(price)) {
                // A range price is split at "-". Example: "$10.00-$25.00" sets lowest "$10.00" and
                // highest "$25.00"; a single price sets neither.
                if (price.contains("-")) {
                    String[] array = price.split("-");
                    mCollectionSummary.setHighestPrice(array[1]);
                    mCollectionSummary.setLowestPrice(array[0]);
                }
                // The full price text, range or single value, is used as both the list price and
                // the formatted price.
                mCollectionSummary.setListPrice(price);
                mCollectionSummary.setFormattedPrice(price);
            }
        }
        return mCollectionSummary;
    }

    /**
     * Exact comparison of an attribute's first value; hasWarranty uses it with "Y".
     */
    protected boolean itemAttributeHasValue(String name, String value) {
        return StringUtils.equals(findItemAttributeValue(name), value);
    }

    protected boolean itemAttributeHasDescription(String name, String value) {
        return StringUtils.equals(findItemAttributeDescription(name), value);
    }

    /**
     * Check to see if any of the list of SKUs provided require a shipping warning.
     * @param catalogEntryViews the list of SKUs to search through.
     * @return true if at least one requires the warning; false if not.
     */
    private static boolean hasShowShippingWarningSKU(List<? extends CatalogEntryView> catalogEntryViews) {
        // An empty or null list gives false; the search stops at the first SKU that warns.
        if (CollectionUtils.isNotEmpty(catalogEntryViews)) {
            for (CatalogEntryView skus : catalogEntryViews) {
                if (skus.isShowShippingWarning()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches the dimension name ignoring case; a null or empty list gives false.
     */
    private static boolean hasGiftcardDenominations(List<String> variationDimensions) {
        if (CollectionUtils.isNotEmpty(variationDimensions)) {
            for (String element : variationDimensions) {
                if (element.equalsIgnoreCase(VariationDimensions.GIFTCARD_DENOMINATIONS)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Replaces the warranty line in the feature list, or appends it when none is present.
     */
    @Override
    public void replaceWarranty(String newWarranty) {
        // Does nothing unless HAS_WARRANTY is "Y", even when the feature list holds a warranty
        // line.
        if (!hasWarranty()) {
            return;
        }

        final List<String> features = getFeatures();

        if (features != null) {
            // Finds the warranty line by the "Warranty Description:" text; the helper's -1 result
            // means no line matched.
            final int warrantyPosition = CollectionUtils.getIndexOfMatchingString(features, "Warranty Description:");

            if (warrantyPosition == -1) {
                // no warranty exists!
                features.add(newWarranty);
            } else {
                // replace the warranty
                features.remove(warrantyPosition);
                // Removes and then inserts at the same index, so the new warranty keeps the old
                // line's position among the features.
                features.add(warrantyPosition, newWarranty);
            }
        }
    }

    private void readFromParcel(final Parcel in) {
        // Each list is filled using this class's class loader so parcelled element types can be
        // resolved; the order must match writeToParcel exactly.
        in.readList(mCustomerReviews, getClass().getClassLoader());
        in.readList(mImages, getClass().getClassLoader());
        in.readList(mItemAttributeList, getClass().getClassLoader());
        in.readList(mOfferList, getClass().getClassLoader());
        in.readList(mPromotionList, getClass().getClassLoader());
        in.readList(mReturnPolicy, getClass().getClassLoader());
        in.readList(mVirtualBundleLists, getClass().getClassLoader());
        in.readList(mIACAttributes, getClass().getClassLoader());
        in.readList(mTaxanomy, getClass().getClassLoader());
        in.readList(mContributors, getClass().getClassLoader());
        in.readList(mESPItems, getClass().getClassLoader());
        in.readList(mVariationDimensions, getClass().getClassLoader());
        in.readList(mSKUs, getClass().getClassLoader());
        in.readList(mPackageDimension, getClass().getClassLoader());
        in.readList(mItemDescription, getClass().getClassLoader());

        // Expert reviews are read as a plain string list, right after the typed lists and before
        // the single strings, matching the write order.
        in.readStringList(mExpertReview);

        // The single fields follow in a fixed order; reordering them here or in writeToParcel
        // without the other would swap values between fields.
        mCatEntryId = in.readString();
        mDPCI = in.readString();
        mDynamicKitURL = in.readString();
        mEligibleFor = in.readString();
        mEyeBrow = in.readString();
        mInventoryAvailabilityMessage = in.readString();
        mInventoryCode = in.readString();
        mInventoryStatus = in.readString();
        mItemType = in.readString();
        mParentPartNumber = in.readString();
        mPartNumber = in.readString();
        mPurchasingChannel = in.readString();
        // The only int in the layout; it must stay between the purchasing-channel string and the
        // title in both methods.
        mPurchasingChannelCode = in.readInt();
        mTitle = in.readString();
        mFeatures = in.readString();
        mUPC = in.readString();
        mClassId = in.readString();
        mDepartment = in.readString();
        mItemId = in.readString();
        mManufacturer = in.readString();
        mManufacturerPartNumber = in.readString();
        mShortDescription = in.readString();
        mPOBoxProhibited = in.readString();
        mDescription = in.readString();
        mTotalVariations = in.readString();
        mChokingHazard = in.readString();
    }

    @Override
    public int describeContents() {
        // Reports no special contents; the value 0 is returned as is.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Writes the typed lists first, in the same order readFromParcel reads them. Cached
        // derived fields are left out and are rebuilt lazily after reading.
        out.writeList(mCustomerReviews);
        out.writeList(mImages);
        out.writeList(mItemAttributeList);
        out.writeList(mOfferList);
        out.writeList(mPromotionList);
        out.writeList(mReturnPolicy);
        out.writeList(mVirtualBundleLists);
        out.writeList(mIACAttributes);
        out.writeList(mTaxanomy);
        out.writeList(mContributors);
        out.writeList(mESPItems);
        out.writeList(mVariationDimensions);
        out.writeList(mSKUs);
        out.writeList(mPackageDimension);
        out.writeList(mItemDescription);

        out.writeStringList(mExpertReview);

        // Single strings follow the expert review list, in the exact sequence readFromParcel
        // expects.
        out.writeString(mCatEntryId);
        out.writeString(mDPCI);
        out.writeString(mDynamicKitURL);
        out.writeString(mEligibleFor);
        out.writeString(mEyeBrow);
        out.writeString(mInventoryAvailabilityMessage);
        out.writeString(mInventoryCode);
        out.writeString(mInventoryStatus);
        out.writeString(mItemType);
        out.writeString(mParentPartNumber);
        out.writeString(mPartNumber);
        out.writeString(mPurchasingChannel);
        out.writeInt(mPurchasingChannelCode);
        out.writeString(mTitle);
        out.writeString(mFeatures);
        out.writeString(mUPC);
        out.writeString(mClassId);
        out.writeString(mDepartment);
        out.writeString(mItemId);
        out.writeString(mManufacturer);
        out.writeString(mManufacturerPartNumber);
        out.writeString(mShortDescription);
        out.writeString(mPOBoxProhibited);
        out.writeString(mDescription);
        out.writeString(mTotalVariations);
        out.writeString(mChokingHazard);
    }

    @Override
    public List<VirtualBundleListImpl> getVirtualBundleLists() {
        // Returns a read-only view; changes made through the field still show through it.
        return Collections.unmodifiableList(mVirtualBundleLists);
    }

    @Override
    public String getBulkShipmentMsg() {
        return null;
    }

    @Override
    public String getReturnPolicyMessage() {
        // The cache is refilled while empty or invalid; a null helper result leaves it unchanged.
        if (!StringUtils.isValid(mReturnPolicyMessage)) {
            String returnPolicyMessage = ReturnPolicy.getReturnPolicyMessage(mReturnPolicy);
            if (returnPolicyMessage != null) {
                mReturnPolicyMessage = returnPolicyMessage;
            }
        }
        return mReturnPolicyMessage;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public String getStatusMessage() {
        return null;
    }

    @Override
    public String getReviewKey() {
        // Builds the review copy twice, once for the check and once for the read, then takes the
        // first review's key, or null when there are no reviews.
        return CollectionUtils.isNotEmpty(getCustomerReviews()) ? getCustomerReviews().get(0).getReviewKey() : null;
    }

    @Override
    @Deprecated
    public String getListingLinkLabelText() {
        return null;
    }

    @Override
    @Deprecated
    public String getFormattedFinalPrice() {
        return null;
    }

    @Override
    @Deprecated
    public String getFormattedLowPrice() {
        return null;
    }

    @Override
    @Deprecated
    public String getFormattedHighPrice() {
        return null;
    }

    @Override
    @Deprecated
    public String getListingId() {
        return null;
    }

    @Override
    public String getPromotionStartDate() {
        // Expects at least one promotion; with none, get(0) on the empty copy throws
        // IndexOutOfBoundsException. The same holds for the end date.
        return getPromotions().get(0).getPromotionStartDate();
    }

    @Override
    public String getPromotionEndDate() {
        return getPromotions().get(0).getPromotioEndDate();
    }

    @Override
    public String getDescription() {
        // Passes the short description through StringUtils.defaultString rather than using the
        // full description field.
        return StringUtils.defaultString(mShortDescription);
    }

    @Override
    public String getAgeRating() {
        return findItemAttributeValue("AGE_RESTRICTION");
    }

    String getOfferPrice(String key) {
        // Shared by the price getters and COMPARATOR_PRICE; a missing offer or price gives "",
        // which the comparator treats as no price.
        String result = "";
        final Offer offer = CollectionUtils.getFirstElement(mOfferList);
        if (offer != null) {
            final Price price = CollectionUtils.getFirstElement(offer.getOfferPriceList());
            result = price == null ? "" : price.getPropertyValue(key);
        }
        return result;
    }

}
