package com.elvivik.android.data.cart;

/**
 * Plain mutable bean with no Gson annotations, holding sender, recipient name and recipient info
 * for delivering a gift card.
 */
public class GiftCardDeliveryItem {

    private String mFromName;
    private String mToName;
    private String mRecipientInfo;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public GiftCardDeliveryItem() {

    }

    public String getFromName() {
        return mFromName;
    }

    public void setFromName(String fromName) {
        this.mFromName = fromName;
    }

    public String getToName() {
        return mToName;
    }

    public void setToName(String toName) {
        this.mToName = toName;
    }

    public String getRecipientInfo() {
        return mRecipientInfo;
    }

    public void setRecipientInfo(String recipientInfo) {
        this.mRecipientInfo = recipientInfo;
    }
}
