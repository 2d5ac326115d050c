/*
 * Request parameters for adding one product to the cart, with each field bound by Gson to the JSON
 * key in its annotation and stored as a string. Values come from the nested Builder or
 * AddToCart$Builder, which write the package-private fields directly, or from a Parcel. As a
 * Parcelable it can be passed between Android components: writeToParcel and readFromParcel move
 * the same fourteen strings in one fixed order, and CREATOR rebuilds instances through
 * AddToCartCreator.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddToCart implements Parcelable {

    /**
     * Fields are package-private rather than private so the builders in this package can assign
     * them without setters.
     */
    @SerializedName("productId")
    String mProductId;

    @SerializedName("orderItemId")
    String mOrderItemId;

    /**
     * Quantity is text; the builders produce it from an int with String.valueOf.
     */
    @SerializedName("quantity")
    String mQuantity;

    /**
     * This and the other yes/no fields hold "Y" or "N" when set by a builder, or null if never
     * set.
     */
    @SerializedName("isGiftCard")
    String mIsGiftCard;

    @SerializedName("deliveryType")
    String mDeliveryType;

    @SerializedName("esrbRequired")
    String mEsrbRequired;

    @SerializedName("age")
    String mAge;

    @SerializedName("agePrevRestriction")
    String mAgePrevRestriction;

    @SerializedName("espCheck")
    String mEspCheck;

    @SerializedName("warrantyProductId")
    String mWarrantyProductId;

    @SerializedName("registryType")
    String mRegistryType;

    @SerializedName("registryId")
    String mRegistryId;

    @SerializedName("registryName")
    String mRegistryName;

    @SerializedName("pickUpStoreId")
    String mPickUpStoreId;

    /**
     * @return The product ID for this particular add to cart item.
     */
    public String getProductId() {
        return mProductId;
    }

    /**
     * @return The quantity requested for the particular add to cart item.
     */
    public String getQuantity() {
        return mQuantity;
    }

    /**
     * @return "Y" or "N" to indicate whether or not the item is a gift card.
     */
    public String getIsGiftCard() {
        return mIsGiftCard;
    }

    /**
     * @return The delivery type for this particular item.
     */
    public String getDeliveryType() {
        return mDeliveryType;
    }

    /**
     * @return "Y" or "N" to indicate whether or not ESRB is required for the item.
     */
    public String getEsrbRequired() {
        return mEsrbRequired;
    }

    /**
     * @return The age value.
     */
    public String getAge() {
        return mAge;
    }

    /**
     * @return The previous age restriction value.
     */
    public String getAgePrevRestriction() {
        return mAgePrevRestriction;
    }

    public String getOrderItemId() {
        return mOrderItemId;
    }

    /**
     * @return "Y" or "N" to indicate whether or not it is an ESP item.
     */
    public String getEspCheck() {
        return mEspCheck;
    }

    /**
     * True only for the exact string "Y"; null, "N" and a lowercase "y" all give false.
     */
    public boolean isEsp() {
        return (mEspCheck != null && mEspCheck.equals("Y"));
    }

    public String getWarrantyProductId() {
        return mWarrantyProductId;
    }

    public String getRegistryType()  {
        return mRegistryType;
    }

    public String getRegistryId() {
        return mRegistryId;
    }

    /**
     * True only when registry type and registry id are both non-null; empty strings count as
     * present, and the registry name is not checked.
     */
    public boolean isRegIdOrRegType() {
        return ((mRegistryType != null) && (mRegistryId != null));
    }

    public String getRegistryName() {
        return mRegistryName;
    }

    public String getPickUpStoreId() {
        return mPickUpStoreId;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The write order here, not the declaration order, defines the parcel layout: orderItemId,
     * declared second, is written eighth. readFromParcel must read in exactly this order, or each
     * later field would receive a neighbour's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mQuantity);
        dest.writeString(mIsGiftCard);
        dest.writeString(mDeliveryType);
        dest.writeString(mEsrbRequired);
        dest.writeString(mAge);
        dest.writeString(mAgePrevRestriction);
        dest.writeString(mOrderItemId);
        dest.writeString(mEspCheck);
        dest.writeString(mWarrantyProductId);
        dest.writeString(mRegistryType);
        dest.writeString(mRegistryId);
        dest.writeString(mRegistryName);
        dest.writeString(mPickUpStoreId);
    }

    /**
     * Reads the fourteen strings back in the order writeToParcel wrote them, so a new field must
     * go at the same position in both methods. A null written by writeString comes back as null.
     */
    public void readFromParcel(Parcel source) {
        mProductId = source.readString();
        mQuantity = source.readString();
        mIsGiftCard = source.readString();
        mDeliveryType = source.readString();
        mEsrbRequired = source.readString();
        mAge = source.readString();
        mAgePrevRestriction = source.readString();
        mOrderItemId = source.readString();
        mEspCheck = source.readString();
        mWarrantyProductId = source.readString();
        mRegistryType = source.readString();
        mRegistryId = source.readString();
        mRegistryName = source.readString();
        mPickUpStoreId = source.readString();
    }

    /**
     * Used by the builders; every field starts null until set.
     */
    public AddToCart() {

    }

    /**
     * Used by AddToCartCreator to rebuild an instance from a parcel positioned at its data.
     */
    public AddToCart(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Android looks up this static field by name to recreate parcelled instances.
     */
    public static final Parcelable.Creator CREATOR = new AddToCartCreator();

    /**
     * Nested builder with the same setters and the same Y/N and quantity conversions as
     * AddToCart$Builder; each setter writes straight into the wrapped instance and returns the
     * builder for chaining.
     */
    public static class Builder {

        private final AddToCart mAddToCart;

        public Builder() {
            mAddToCart = new AddToCart();
        }

        /**
         * Wraps rather than copies the given object, so the setters change the caller's instance.
         */
        public Builder(final AddToCart copy) {
            mAddToCart = copy;
        }

        public AddToCart getAddToCart() {
            return mAddToCart;
        }

        /**
         * @param productId
         * @return Builder
         */
        public Builder setProductId(String productId) {
            mAddToCart.mProductId = productId;
            return this;
        }

        /**
         * @param quantity
         * @return Builder
         */
        public Builder setQuantity(int quantity) {
            // Stores the decimal text of the int, e.g. 2 becomes "2".
            mAddToCart.mQuantity = String.valueOf(quantity);
            return this;
        }

        /**
         * @param isGiftCard
         * @return Builder
         */
        public Builder setIsGiftCard(boolean isGiftCard) {
            mAddToCart.mIsGiftCard = isGiftCard ? "Y" : "N";
            return this;
        }

        /**
         * @param deliveryType
         * @return Builder
         */
        public Builder setDeliveryType(String deliveryType) {
            mAddToCart.mDeliveryType = deliveryType;
            return this;
        }

        /**
         * @param isEsrbRequired
         * @return Builder
         */
        public Builder setEsrbRequired(boolean isEsrbRequired) {
            mAddToCart.mEsrbRequired = isEsrbRequired ? "Y" : "N";
            return this;
        }

        /**
         * @param age
         * @return Builder
         */
        public Builder setAge(String age) {
            mAddToCart.mAge = age;
            return this;
        }

        /**
         * @param age
         * @return Builder
         */
        public Builder setAgePrevRestriction(String age) {
            mAddToCart.mAgePrevRestriction = age;
            return this;
        }

        /**
         * @param parentOrderItemId
         * @return Builder
         */
        public Builder setOrderItemId(String parentOrderItemId) {
            mAddToCart.mOrderItemId = parentOrderItemId;
            return this;
        }

        /**
         * @param isESP
         * @return Builder
         */
        public Builder setEspCheck(boolean isESP) {
            // After setEspCheck(true), isEsp on the built object returns true, because this stores
            // "Y".
            mAddToCart.mEspCheck = isESP ? "Y" : "N";
            return this;
        }

        /**
         * @param warrantyProductId
         * @return Builder
         */
        public Builder setWarrantyProductId(String warrantyProductId) {
            mAddToCart.mWarrantyProductId = warrantyProductId;
            return this;
        }

        /**
         * @param registryType
         * @return Builder
         */
        public Builder setRegistryType(String registryType) {
            mAddToCart.mRegistryType = registryType;
            return this;
        }

        /**
         * @param registryId
         * @return Builder
         */
        public Builder setRegistryId(String registryId) {
            mAddToCart.mRegistryId = registryId;
            return this;
        }

        /**
         * @param registryName
         * @return Builder
         */
        public Builder setRegistryName(String registryName) {
            mAddToCart.mRegistryName = registryName;
            return this;
        }

        /**
         * @param storeId
         * @return Builder
         */
        public Builder setPickUpStoreId(String storeId) {
            mAddToCart.mPickUpStoreId = storeId;
            return this;
        }
    }
}
