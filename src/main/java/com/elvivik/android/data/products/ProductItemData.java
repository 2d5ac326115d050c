package com.elvivik.android.data.products;

import java.util.List;

/**
 * Product item data dealing with details for a product by id. Parent type is IProductItemData.
 */
public interface ProductItemData extends IProductItemData {
    /**
     * Matched against getBrand. Its capitalization differs from ManufacturingBrands.
     */
    public static interface Brands {
        /**
         * Interface fields are implicitly public static final, like the explicit ones below.
         */
        public String APPLE = "Apple";
    }

    /**
     * Upper-case form matched against getManufacturingBrand, not getBrand.
     */
    public static interface ManufacturingBrands {
        public static final String APPLE = "APPLE";
    };

    /**
     * getGiftCardDelivery value for gift cards delivered by e-mail.
     */
    public static interface GiftCardDeliveryValues {
        public static final String EMAIL = "E-MAIL";
    }
    
    /**
     * Possible values of getRelationItemType. Compare them with equals.
     */
    public static interface RelationItemTypes {
        public static final String COLLECTION_PARENT = "Collection Parent";
        public static final String VIRTUAL_BUNDLE = "Virtual Bundle";
        public static final String VARIATION_PARENT = "Variation Parent";
    }

    /**
     * Whether or not this item is a variation parent
     * 
     * @return <code>true</code> if this item is a parent containing variation children of a product
     */
    public boolean isVariationParent();

    public String getASIN();

    public String getBrand();

    public String getManufacturingBrand();

    public boolean isGroceryDisclaimer();

    public String getPrice();

    public String getFormattedPrice();

    /**
     * Currency of the price on the item as displayed.
     * 
     * @return Price currency.
     */
    public String getPriceCurrencyCode();

    /**
     * The list price has its own currency code through getListPriceCurrencyCode.
     */
    public String getListPrice();

    public String getFormattedListPrice();

    /**
     * The saved amount has its own currency code and formatted variant.
     */
    public String getAmountSaved();

    public String getAmountSavedCurrencyCode();

    public String getFormattedAmountSaved();

    public String getListPriceCurrencyCode();

    public double getAverageRating();

    public int getTotalReviews();

    public String getProductImageURL();

    public List<PromotionData> getPromotions();

    public boolean isAppleBrand();

    public boolean isShowPriceForStoreOnlyItem();

    public boolean isShowShippingWarning();

    public String getRelationItemType();

    public String getAvailabilityInvCode();

    public CollectionSummaryData getCollectionSummary();

    public boolean hasDrugFact();

    public String getEligibleFor();

    public boolean isLtoItem();

    public VariationSummaryData getVariationSummary();

    public String getGiftCardDelivery();

    /**
     * For items that are part of a variation set this gives the parent TCIN.
     * 
     * @return parent TCIN
     */
    public String getParentTCIN();

    /**
     * For items that are part of a variation set this gives the parent title.
     * 
     * @return parent title
     */
    public String getParentTitle();

    /**
     * Whether or not this variation has a drug fact.
     *
     * @return <code>true</code> if the product variation has a drug fact.
     */
    public boolean hasVariationDrugFact();

    /**
     * This is used to determine if the item is digital
     * 
     * @return <code>true/false</code> if the product is digital
     */
    public boolean isDigitalDownload();

    /**
     * This returns whether the product has an energy guide or not
     * 
     * @return <code>true</code> if the product has an energy guide.
     */
    public boolean hasEnergyGuide();

    /**
     * Whether or not the product has a nutrition fact.
     *
     * @return <code>true/false</code> if the product has a nutrition fact.
     */
    public boolean hasNutritionFact();

    /**
     * @return A String of the lowest price
     */
    @Deprecated
    public String getLowestPrice();

    /**
     * @return A String of the formatted price from the price info
     */
    @Deprecated
    public String getPriceInfoFormattedPrice();

    /**
     * @return A String of the lowest new price
     */
    @Deprecated
    public String getLowestNewPrice();

}
