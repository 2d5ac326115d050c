/*
 * Holds one cart line item that Gson reads from JSON: price, quantity, registry, pickup, gift and
 * shipping details, mostly kept as the strings received. A few accessors derive values.
 * getQuantity and getPriceValue parse numbers with a zero fallback, isFreeGift parses a boolean
 * and getProduct takes the first product. getName caches the name after passing it through
 * StringUtils.extractContentFromHtml. The pickup store name and the out-of-stock flag can be
 * changed after parsing through their setters.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.cart.esp.ServicePlanOrderItem;
import com.elvivik.android.data.products.gson.Offer;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderItem implements IOrderItem {

    @SerializedName("Availability")
    private String mAvailability;

    @SerializedName("quantity")
    private String mQuantity;

    /**
     * Attachments, ESP order items and discount offers start as empty lists, so they stay empty
     * rather than null when their keys are absent. The other lists have no initializer and are
     * null in that case.
     */
    @SerializedName("attachments")
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    @SerializedName("orderItemId")
    private String mOrderItemId;

    @SerializedName("orderItemPrice")
    private String mOrderItemPrice;

    @SerializedName("freeGift")
    private String mFreeGift;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("espOrderItem")
    private List<ESPOrderItem> mEspOrderItems = new ArrayList<ESPOrderItem>();

    @SerializedName("Product")
    private List<Product> mProducts;

    @SerializedName("catalogEntryId")
    private String mCatalogEntryId;

    @SerializedName("adjustment")
    private List<Adjustment> mAdjustment;

    @SerializedName("partNumber")
    private String mPartNumber;

    @SerializedName("inventoryStatus")
    private String mInventoryStatus;

    @SerializedName("name")
    private String mName;

    /**
     * The keys "Price" and "price" differ only in letter case. JSON keys are case-sensitive, so
     * they fill two separate lists, returned by getPrice and getCartReviewSummaryPrice.
     */
    @SerializedName("Price")
    private List<Price> mPrice;

    @SerializedName("eyeBrow")
    private String mEyeBrow;

    @SerializedName("poDate")
    private String mPreOrderDate;

    @SerializedName("itemAttributes")
    private List<ItemAttributes> mItemAttributes;

    @SerializedName("price")
    private List<Price> mCartReviewSummaryPrice;

    @SerializedName("registryName")
    private String mRegistryName;

    @SerializedName("registryId")
    private String mRegistryId;

    @SerializedName("decryptedRegistryId")
    private String mDecryptedRegistryId;

    @SerializedName("registryType")
    private String mRegistryType;

    /**
     * Kept as the received string. isBulkyItem returns it unparsed, so callers must interpret the
     * text.
     */
    @SerializedName("isBulky")
    private String mBulkyItem;

    @SerializedName("storeName")
    private String mStoreName;

    @SerializedName("shippingMode")
    private String mShippingMode;

    @SerializedName("discountOrderItem")
    private List<Offer> mDiscountAmountList = new ArrayList<Offer>();

    /**
     * Defaults to false and is changed through setOutOfStockItem.
     */
    private boolean isOutOfStockItem = false;

    @SerializedName("freeItems")
    private List<FreeItem> mFreeGiftCards;

    @SerializedName("rewardOptions")
    private List<RewardOptions> mRewardOptions;

    @SerializedName("returnPolicy")
    private String mReturnPolicy;

    @SerializedName("giftMessage")
    private String mGiftMessage;

    @SerializedName("giftWrappingCharge")
    private String mGiftWrappingCharge;

    @SerializedName("salesTax")
    private String mSalesTax;

    @SerializedName("shippingCharge")
    private String mShippingCharge;

    /**
     * A primitive boolean, so it is false when the key is absent.
     */
    @SerializedName("isBlackFridayPromo")
    private boolean mIsBlackFridayPromo;

    @SerializedName("shipModeDescription")
    private String mShipModeDescription;

    @Override
    public int getQuantity() {
        // Parses the text as a float and truncates toward zero: "3" and "3.0" give 3, and "2.9"
        // gives 2. Text rejected by StringUtils.isValid gives 0.
        return StringUtils.isValid(mQuantity) ? (int) Float.parseFloat(mQuantity) : 0;
    }

    @Override
    public String getRegistryName() {
        return mRegistryName;
    }

    @Override
    public String getShippingMode() {
        return mShippingMode;
    }

    @Override
    public String getRegistryId() {
        return mRegistryId;
    }

    @Override
    public String getDecryptedRegistryId() {
        return mDecryptedRegistryId;
    }

    @Override
    public String getRegistryType() {
        return mRegistryType;
    }

    @Override
    public String getAvailability() {
        return mAvailability;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getOrderItemId() {
        return mOrderItemId;
    }

    @Override
    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    @Override
    public String getOrderItemPrice() {
        return mOrderItemPrice;
    }

    @Override
    public float getPriceValue() {
        // Starts at 0 so that a missing or unparsable price yields 0. Float.parseFloat throws
        // NullPointerException on null and NumberFormatException on text such as "abc", and both
        // are caught. "19.99" yields 19.99f.
        float price = 0;
        try {
            price = Float.parseFloat(mOrderItemPrice);
        } catch (Exception e) {
            // Do nothing
        }
        return price;
    }

    @Override
    public boolean isFreeGift() {
        // Boolean.parseBoolean returns true only for "true" in any letter case; null, "false",
        // "yes" and "1" all give false.
        return Boolean.parseBoolean(mFreeGift);
    }

    @Override
    public String getFreeGift() {
        return mFreeGift;
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public List<Product> getProducts() {
        return mProducts;
    }

    @Override
    public Product getProduct() {
        // Returns the first product in the list, or null when the list is null or empty.
        return mProducts != null && mProducts.size() > 0 ? mProducts.get(0) : null;
    }

    @Override
    public String getCatalogEntryId() {
        return mCatalogEntryId;
    }

    @Override
    public List<Adjustment> getAdjustment() {
        return mAdjustment;
    }

    @Override
    public String getInventoryStatus() {
        return mInventoryStatus;
    }

    @Override
    public List<Price> getPrice() {
        return mPrice;
    }

    @Override
    public List<Price> getCartReviewSummaryPrice() {
        return mCartReviewSummaryPrice;
    }

    @Override
    public String getPartNumber() {
        return mPartNumber;
    }

    /**
     * Cache for getName, holding the name after HTML content extraction.
     */
    private String mNameHTMLFree;

    @Override
    public String getName() {
        // Extraction runs on the first call that finds a non-null name, and later calls reuse the
        // cached result. A null name yields null. If extraction returns null, it runs again on the
        // next call.
        if (mNameHTMLFree == null && mName != null) {
            mNameHTMLFree = StringUtils.extractContentFromHtml(mName);
        }
        return mNameHTMLFree;
    }

    @Override
    public String getEyeBrow() {
        return mEyeBrow;
    }

    @Override
    public List<ItemAttributes> getItemAttributes() {
        return mItemAttributes;
    }

    @Override
    public ServicePlanOrderItem getServicePlanOrderItem() {
        // This type parses no service plan item, so this always returns null.
        return null;
    }

    @Override
    public String isBulkyItem() {
        return mBulkyItem;
    }

    @Override
    public String getPreOrderDate() {
        return mPreOrderDate;
    }

    @Override
    public String getPickupStoreName() {
        // Starts as the "storeName" value from JSON but may be overwritten by setPickupStoreName.
        return mStoreName;
    }

    @Override
    public void setPickupStoreName(String storeName) {
        mStoreName = storeName;
    }

    @Override
    public void setOutOfStockItem(boolean isOutOfStockItem) {
        this.isOutOfStockItem = isOutOfStockItem;
    }

    @Override
    public boolean isOutOfStockItem() {
        return isOutOfStockItem;
    }

    @Override
    public List<ESPOrderItem> getEspOrderItems() {
        return mEspOrderItems;
    }

    public List<Offer> getDiscountAmountList() {
        return mDiscountAmountList;
    }

    @Override
    public List<FreeItem> getFreeGiftCards() {
        return mFreeGiftCards;
    }

    @Override
    public List<RewardOptions> getRewardOptions() {
        return mRewardOptions;
    }

    @Override
    public String getReturnPolicy() {
        return mReturnPolicy;
    }

    @Override
    public String getGiftMessage() {
        return mGiftMessage;
    }

    @Override
    public String getGiftWrappingCharge() {
        return mGiftWrappingCharge;
    }

    public String getShipModeDescription() {
        return mShipModeDescription;
    }

    public String getSalesTax() {
        return mSalesTax;
    }

    public String getShippingCharge() {
        return mShippingCharge;
    }

    @Override
    public boolean isBlackFridayPromo() {
        return mIsBlackFridayPromo;
    }
}
