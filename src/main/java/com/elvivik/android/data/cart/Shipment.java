/*
 * Holds one shipment that Gson reads from JSON: the delivery address, ship mode, quantities and
 * dates, the order items it contains, and contact details for gift card, digital item and store
 * pickup recipients. All values are returned exactly as received, as strings or lists, with no
 * parsing or defaulting, so absent keys give null. Several getters have names that differ from
 * their JSON keys, so check which field each one returns.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shipment {

    @SerializedName("signatureRequired")
    private String mSignatureRequired;

    /**
     * Read from the key "otherPhone" and returned by getPhoneNumber.
     */
    @SerializedName("otherPhone")
    private String mPhoneNumber;

    @SerializedName("addressLine")
    private List<String> mAddressLine;

    @SerializedName("shipModeCode")
    private String mShipModeCode;

    @SerializedName("shipModeId")
    private String mShipModeId;

    @SerializedName("zipCode")
    private String mZipCode;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("addressId")
    private String mAddressId;

    /**
     * The quantity is text and is never converted, unlike Order.getTotalQuantity, which parses its
     * count.
     */
    @SerializedName("shipmentQuantity")
    private String mShipmentQuantity;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("stateOrProvinceName")
    private String mStateOrProvinceName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("shipModeDescription")
    private String mShipModeDescription;

    @SerializedName("shipmentNumber")
    private String mShipmentNumber;

    /**
     * Returned as the raw text received; no date parsing happens here.
     */
    @SerializedName("expectedDeliveryDate")
    private String mExpectedDeliveryDate;

    /**
     * Unlike the item list in Order, this one has no initializer. A shipment without the key
     * therefore yields null rather than an empty list.
     */
    @SerializedName("orderItem")
    private List<OrderItem> mOrderItem;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("city")
    private String mCity;

    /**
     * Gift card recipient details come from keys that start with "giftCardTo" or
     * "mobileGiftCardTo".
     */
    @SerializedName("giftCardToEmail")
    private String mGiftcardRecipientEmail;

    @SerializedName("giftCardToName")
    private String mGiftCardRecipientName;

    @SerializedName("mobileGiftCardToPhone")
    private String mGiftCardRecipientMobileNumber;

    /**
     * The alternate pickup person's details are kept apart from the primary pickup person fields
     * below. The accessor names use "Pickup", while the keys use "PickUp".
     */
    @SerializedName("altPickUpPersonName")
    private String mAltPickUpPersonName;

    @SerializedName("altPickUpPersonPhone")
    private String mAltPickUpPersonPhone;

    @SerializedName("altPickUpPersonEmail")
    private String mAltPickUpPersonEmail;

    @SerializedName("pickUpPersonName")
    private String mPickUpPersonName;

    @SerializedName("pickUpEmail")
    private String mPickUpPersonEmail;

    @SerializedName("deliveredToEmail")
    private String mDigitalItemRecipientEmail;

    @SerializedName("deliveredToName")
    private String mDigitalItemRecipientName;

    public String getSignatureRequired() {
        return mSignatureRequired;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public List<String> getAddressLine() {
        return mAddressLine;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getAddressId() {
        return mAddressId;
    }

    public String getShipmentQuantity() {
        return mShipmentQuantity;
    }

    public String getShipModeDescription() {
        return mShipModeDescription;
    }

    public String getShipModeCode() {
        return mShipModeCode;
    }

    public String getStateOrProvinceName() {
        return mStateOrProvinceName;
    }

    public String getShipModeId() {
        return mShipModeId;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getShipmentNumber() {
        return mShipmentNumber;
    }

    public String getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }

    public List<OrderItem> getOrderItem() {
        return mOrderItem;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getCity() {
        return mCity;
    }

    /**
     * Returns the email read from "deliveredToEmail"; there is no separate id field.
     */
    public String getDigitalItemRecipientId() {
        return mDigitalItemRecipientEmail;
    }

    public String getDigitalItemRecipientName() {
        return mDigitalItemRecipientName;
    }

    /**
     * Returns the email read from "giftCardToEmail".
     */
    public String getGiftCardRecipientId() {
        return mGiftcardRecipientEmail;
    }

    public String getGiftCardRecipientName() {
        return mGiftCardRecipientName;
    }

    /**
     * Read from "mobileGiftCardToPhone" and kept as text, so any formatting in the number is
     * preserved.
     */
    public String getGiftCardRecipientMobileNumber() {
        return mGiftCardRecipientMobileNumber;
    }

    public String getAltPickupPersonEmail() {
        return mAltPickUpPersonEmail;
    }

    public String getAltPickupPersonName() {
        return mAltPickUpPersonName;
    }

    public String getAltPickupPersonPhone() {
        return mAltPickUpPersonPhone;
    }

    public String getPickupPersonName() {
        return mPickUpPersonName;
    }

    public String getPickupPersonEmail() {
        return mPickUpPersonEmail;
    }
}
