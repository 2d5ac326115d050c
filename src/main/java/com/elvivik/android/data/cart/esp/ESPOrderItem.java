package com.elvivik.android.data.cart.esp;

import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.cart.Attachment;

import java.util.List;

/**
 * Gson-mapped ESP entry. Every value, including price, quantity and the added flag, stays a raw
 * String as received.
 */
public class ESPOrderItem {

    // ESP Catentry id
    @SerializedName("espCatentryId")
    private String mESPCatentryId;

    // The price of the ESP order item
    @SerializedName("espPrice")
    private String mEspPrice;

    // The name of the esp order item
    @SerializedName("espName")
    private String mEspName;

    // A flag determining whether the ESP is added to Cart
    @SerializedName("espAddedFlag")
    private String mEspAddedFlag;

    // Description about ESP Order Item
    @SerializedName("espAuxDescription")
    private String mEspAuxDescription;

    // ESP Attachments if any
    @SerializedName("espAttachments")
    private List<Attachment> mEspAttachments;

    // Quantity
    @SerializedName("espQuantity")
    private String mEspQuantity;

    /**
     * @return - The item description, with its HTML converted to plain text
     */
    public String getEspAuxDescription() {
        // Markup is converted through Html.fromHtml on every call, so each call builds a new
        // String instead of caching the plain text.
        return Html.fromHtml(mEspAuxDescription).toString();
    }

    /**
     * @return the ESP Catentry Id
     */
    public String getESPCatentryId() {
        return mESPCatentryId;
    }

    /**
     * @return The price of the ESP order item.
     */
    public String getEspPrice() {
        return mEspPrice;
    }

    /**
     * @return A flag determining whether the ESP order item has been added to the cart or not.
     */
    public String getEspAddedFlag() {
        return mEspAddedFlag;
    }

    /**
     * @return The name of the espOrderItem
     */
    public String getEspName() {
        return mEspName;
    }

    /**
     * @return The quantity of the ESP order item.
     */
    public String getEspQuantity() {
        return mEspQuantity;
    }
    
    /**
     * @return the list of ESP attachments
     */
    public List<Attachment> getESPAttachments() {
        // Returns the list held by this item, not a copy, so changes made by callers show up here.
        return mEspAttachments;
    }

}
