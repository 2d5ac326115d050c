/*
 * Models one order item from the usable shipping response together with state stored after
 * parsing. Gson fills the item, price, gift card, registry and shipping-option fields; setters
 * then store the chosen ship mode and address positions and flags such as registry and pickup
 * eligibility. getOrderItemDescription strips HTML lazily and caches the result, and getViewType
 * classifies the item into a RowType from its delivery method, registry id, free-gift value and
 * shipping modes.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.adapters.RowType;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UsableShippingInfoOrderItem {

    @SerializedName("orderItemId")
    private String mOrderItemId;
    @SerializedName("orderItemDescription")
    private String mOrderItemDescription;
    /**
     * Cache of the description with HTML removed; null means not yet computed, and
     * setOrderItemDescription resets it so the next read recomputes from the new text.
     */
    private String mOrderItemDescriptionHTMLFree;
    @SerializedName("orderItemPrice")
    private String mOrderItemPrice;
    @SerializedName("partNumber")
    private String mPartNumber;
    @SerializedName("usableShippingMode")
    private List<UsableShippingMode> mUsableShippingModes = new ArrayList<UsableShippingMode>();
    @SerializedName("attachments")
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    @SerializedName("pickupStoreId")
    private String mPickupStoreId;
    /**
     * Filled from the JSON key "firstName".
     */
    @SerializedName("firstName")
    private String mPickupStoreName;
    @SerializedName("registryId")
    private String mRegistryId;
    /**
     * Set through setIsRegistryItem; getViewType does not read it and decides registry rows from
     * mRegistryId instead.
     */
    private boolean mIsRegistryItem;
    @SerializedName("deliveryMethod")
    private String mDeliveryMethod;
    @SerializedName("giftCardFromName")
    private String mGiftCardFromName;
    @SerializedName("giftCardToName")
    private String mGiftCardToName;
    @SerializedName("mobileGiftCardToPhone")
    private String mMobileGiftCardToPhone;
    @SerializedName("giftCardToEmail")
    private String mGiftCardToEmail;
    /**
     * Kept as a string; getViewType treats the item as a free gift only when it equals "true"
     * exactly, so "TRUE" or "yes" do not count.
     */
    @SerializedName("freeGift")
    private String mFreeGift;
    /**
     * Held as text; setQuantity converts an int into it, e.g. 3 becomes "3".
     */
    @SerializedName("quantity")
    private String mQuantity;
    @SerializedName("defaultShipModeCode")
    private String mDefaultShipModeCode;
    @SerializedName("defaultAddressId")
    private String mDefaultAddressId;
    /**
     * Both positions stay -1 until their setters store a value; this class never reads them or
     * checks them against any list.
     */
    private int mShipmentModePosition = -1;
    private int mAddressPosition = -1;
    @SerializedName("freeItems")
    private List<FreeItem> mFreeItems;
    @SerializedName("rewardOptions")
    private List<RewardOptions> mRewardOptions;
    private boolean mIsPickupEligible;

    public String getDefaultAddressId() {
        return mDefaultAddressId;
    }

    public String getDefaultShipModeCode() {
        return mDefaultShipModeCode;
    }

    public void setOrderItemDescription(String orderItemDescription) {
        mOrderItemDescription = orderItemDescription;
        mOrderItemDescriptionHTMLFree = null;
    }

    /**
     * Computes the HTML-free text on the first read after a change and returns the cached copy
     * after that; a null raw description yields null.
     */
    public String getOrderItemDescription() {
        if (mOrderItemDescriptionHTMLFree == null && mOrderItemDescription != null) {
            mOrderItemDescriptionHTMLFree = StringUtils.extractContentFromHtml(mOrderItemDescription);
        }
        return mOrderItemDescriptionHTMLFree;
    }

    public void setOrderItemId(String orderItemId) {
        mOrderItemId = orderItemId;
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    public String getOrderItemPrice() {
        return mOrderItemPrice;
    }

    public void setQuantity(int quantity) {
        mQuantity = String.valueOf(quantity);
    }

    public String getQuantity() {
        return mQuantity;
    }

    public String getPartNumber() {
        return mPartNumber;
    }

    public String getPickUpStoreId() {
        return mPickupStoreId;
    }

    public String getPickupStoreName() {
        return mPickupStoreName;
    }

    public String getRegistryId() {
        return mRegistryId;
    }

    public List<UsableShippingMode> getUsableShippingModes() {
        return mUsableShippingModes;
    }

    public void setIsRegistryItem(boolean isRegistryItem) {
        this.mIsRegistryItem = isRegistryItem;
    }

    public boolean isRegistryItem() {
        return mIsRegistryItem;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        mDeliveryMethod = deliveryMethod;
    }

    public String getDeliveryMethod() {
        return mDeliveryMethod;
    }

    public void setGiftCardFromName(String giftCardFromName) {
        this.mGiftCardFromName = giftCardFromName;
    }

    public String getGiftCardFromName() {
        return mGiftCardFromName;
    }

    public void setGiftCardToName(String giftCardToName) {
        this.mGiftCardToName = giftCardToName;
    }

    public String getGiftCardToName() {
        return mGiftCardToName;
    }

    public void setGiftCardToPhone(String phone) {
        this.mMobileGiftCardToPhone = phone;
    }

    public String getGiftCardToPhone() {
        return mMobileGiftCardToPhone;
    }

    public void setGiftCardToEmail(String giftCardToEmail) {
        this.mGiftCardToEmail = giftCardToEmail;
    }

    public String getGiftCardToEmail() {
        return mGiftCardToEmail;
    }

    public void setIsPickupEligible(boolean isPickupEligible) {
        this.mIsPickupEligible = isPickupEligible;
    }

    public boolean isPickupEligible() {
        return mIsPickupEligible;
    }

    public void setAttachments(List<Attachment> attachments) {
        mAttachments = attachments;
    }

    public List<Attachment> getAttachments() {
        return mAttachments;
    }

    public List<FreeItem> getFreeItems() {
        return mFreeItems;
    }

    public List<RewardOptions> getRewardOptions() {
        return mRewardOptions;
    }

    public void setIsFreeGift(String isFreeGift) {
        mFreeGift = isFreeGift;
    }

    /**
     * Checks in a fixed order and the first match wins: a delivery method of EMAIL or MOBILE, in
     * any case, beats everything; then a registry id passing StringUtils.isValid; then a free-gift
     * value of exactly "true"; then any usable shipping mode that is LTL; otherwise REGULAR_ITEM.
     * For example, method "email" with registry id "R1" gives EMAIL_GIFTCARD_ITEM, while method
     * "STORE" with the same id gives REGISTRY_ITEM.
     */
    public RowType getViewType() {
        if (StringUtils.isValid(mDeliveryMethod)) {
            if (mDeliveryMethod.equalsIgnoreCase("EMAIL")) {
                return RowType.EMAIL_GIFTCARD_ITEM;
            } else if (mDeliveryMethod.equalsIgnoreCase("MOBILE")) {
                return RowType.MOBILE_GIFTCARD_ITEM;
            }
        }

        if (StringUtils.isValid(mRegistryId)) {
            return RowType.REGISTRY_ITEM;
        } else if (StringUtils.isValid(mFreeGift) && mFreeGift.equals("true")) {
            return RowType.FREE_GIFT;
        } else {
            // Reached only when there is no registry id and no free gift; the loop stops at the
            // first LTL group, and an empty list falls through to REGULAR_ITEM.
            for (UsableShippingMode usableShipMode : mUsableShippingModes) {
                if (usableShipMode.isLTLitem()) {
                    return RowType.LTL_ITEM;
                }
            }
        }
        return RowType.REGULAR_ITEM;
    }

    public void setShipmentModePosition(int shipmentModePosition) {
        mShipmentModePosition = shipmentModePosition;
    }

    public int getShipmentModePosition() {
        return mShipmentModePosition;
    }

    public void setAddressPosition(int shipAddressPosition) {
        mAddressPosition = shipAddressPosition;
    }

    public int getAddressPosition() {
        return mAddressPosition;
    }

}
