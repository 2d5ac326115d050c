/*
 * Fluent builder that fills an AddToCart request by writing its package-private fields directly,
 * returning itself from each setter so calls can be chained. The no-argument constructor starts
 * from an empty AddToCart; the other wraps an existing one. Boolean options are stored as "Y" or
 * "N" and the quantity as its decimal string, matching the string fields that get serialized.
 */
package com.elvivik.android.data.cart.params;

public class AddToCart$Builder {

    /**
     * The one instance every setter changes; it is never replaced, so getAddToCart returns the
     * same object before and after further setter calls.
     */
    private final AddToCart mAddToCart;

    public AddToCart$Builder() {
        mAddToCart = new AddToCart();
    }

    /**
     * Wraps the given object rather than copying it, so each later setter changes the caller's
     * instance too; a null argument makes every setter throw NullPointerException.
     */
    public AddToCart$Builder(final AddToCart copy) {
        mAddToCart = copy;
    }

    public AddToCart getAddToCart() {
        return mAddToCart;
    }

    /**
     * @param productId
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setProductId(String productId) {
        mAddToCart.mProductId = productId;
        return this;
    }

    /**
     * @param quantity
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setQuantity(int quantity) {
        // The int becomes its decimal text, e.g. 3 becomes "3"; no range check is made, so 0 or -1
        // are stored as "0" or "-1".
        mAddToCart.mQuantity = String.valueOf(quantity);
        return this;
    }

    /**
     * @param isGiftCard
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setIsGiftCard(boolean isGiftCard) {
        // true maps to "Y" and false to "N"; the ESRB and ESP setters below use the same mapping.
        mAddToCart.mIsGiftCard = isGiftCard ? "Y" : "N";
        return this;
    }

    /**
     * @param deliveryType
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setDeliveryType(String deliveryType) {
        mAddToCart.mDeliveryType = deliveryType;
        return this;
    }

    /**
     * @param isEsrbRequired
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setEsrbRequired(boolean isEsrbRequired) {
        mAddToCart.mEsrbRequired = isEsrbRequired ? "Y" : "N";
        return this;
    }

    /**
     * @param age
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setAge(String age) {
        mAddToCart.mAge = age;
        return this;
    }

    /**
     * @param age
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setAgePrevRestriction(String age) {
        mAddToCart.mAgePrevRestriction = age;
        return this;
    }

    /**
     * @param parentOrderItemId
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setOrderItemId(String parentOrderItemId) {
        mAddToCart.mOrderItemId = parentOrderItemId;
        return this;
    }

    /**
     * @param isESP
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setEspCheck(boolean isESP) {
        mAddToCart.mEspCheck = isESP ? "Y" : "N";
        return this;
    }

    /**
     * @param warrantyProductId
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setWarrantyProductId(String warrantyProductId) {
        mAddToCart.mWarrantyProductId = warrantyProductId;
        return this;
    }

    /**
     * @param registryType
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setRegistryType(String registryType) {
        mAddToCart.mRegistryType = registryType;
        return this;
    }

    /**
     * @param registryId
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setRegistryId(String registryId) {
        mAddToCart.mRegistryId = registryId;
        return this;
    }

    /**
     * @param registryName
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setRegistryName(String registryName) {
        mAddToCart.mRegistryName = registryName;
        return this;
    }

    /**
     * @param storeId
     * @return AddToCart$Builder
     */
    public AddToCart$Builder setPickUpStoreId(String storeId) {
        mAddToCart.mPickUpStoreId = storeId;
        return this;
    }
}
