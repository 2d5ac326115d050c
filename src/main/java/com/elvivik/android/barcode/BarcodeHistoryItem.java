/*
 * Models a scanned-barcode history entry that carries only an id (mTcin), a title and a promotion
 * flag. It meets the IBarcodeScanItemData contract by returning null or false from the other
 * getters, and getPurchasingChannel throws instead. The three fields round-trip through an Android
 * Parcel: writeToParcel writes them, CREATOR rebuilds an item through the Parcel constructor, and
 * readFromParcel reads them back in the same order. getLocatorKey prefers the id and falls back to
 * the title.
 */
package com.elvivik.android.barcode;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.util.StringUtils;

/**
 * Data structure for storing information related to Barcode History items.
 */
public class BarcodeHistoryItem implements IBarcodeScanItemData {

    /**
     * Starts false when built from an id and title; only setPromotion or a parcel read changes it.
     * It travels through the parcel as the int 1 or 0.
     */
    private boolean mHasPromotion;

    /**
     * Create an item based on supplied params.
     *
     * @param destId
     * @param title
     */
    public BarcodeHistoryItem(final String destId, final String title) {
        mTcin = destId;
        mTitle = title;
    }

    /**
     * Set up from a parcel.
     *
     * @param parcel
     */
    public BarcodeHistoryItem(final Parcel parcel) {
        // All state comes from readFromParcel, so the parcel must have been written by
        // writeToParcel.
        readFromParcel(parcel);
    }

    /**
     * Parcelable creator.
     */
    // CHECKSTYLE:OFF
    public static final Parcelable.Creator<BarcodeHistoryItem> CREATOR = new Parcelable.Creator<BarcodeHistoryItem>() {

        public BarcodeHistoryItem createFromParcel(final Parcel source) {
            // Android calls this when unparceling, so each item read from a parcel goes through
            // the Parcel constructor.
            return new BarcodeHistoryItem(source);
        }

        public BarcodeHistoryItem[] newArray(final int size) {
            return new BarcodeHistoryItem[size];
        }
    };

    // CHECKSTYLE:ON

    /**
     * Build the item from the parcel.
     *
     * @param source
     */
    public void readFromParcel(final Parcel source) {
        // The read order must match writeToParcel exactly (id, title, flag); reordering one side
        // without the other puts the title into the id field.
        mTcin = source.readString();
        mTitle = source.readString();
        // Only the value 1 restores true; 0, or any other int, gives false.
        mHasPromotion = source.readInt() == 1;
    }

    @SuppressWarnings({ "PMD.EmptyMethodInAbstractClassShouldBeAbstract" })
    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTcin);
        dest.writeString(mTitle);
        // Encodes the flag as an int, true as 1 and false as 0, which readFromParcel decodes.
        dest.writeInt(mHasPromotion ? 1 : 0);
    }

    // Actual data.
    private String mTitle;
    private String mTcin;

    @Override
    public String getTcin() {
        return mTcin;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getPriceForDisplay(final Context context) {
        return null;
    }

    @Override
    public String getPriceForDisplay(final Context context, final boolean includeTitle) {
        return null;
    }

    @Override
    public String getPromotionalTag() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getDpciDeptId() {
        return null;
    }

    @Override
    public String getDpciClassId() {
        return null;
    }

    @Override
    public String getDpciItemId() {
        return null;
    }

    @Override
    public boolean isAvailableOnTargetDotCom() {
        return false;
    }

    @Override
    public boolean isAvailableInLocalStore() {
        return false;
    }

    @Override
    public boolean showFiats() {
        return false;
    }

    @Override
    public boolean isAvailableInSurroundingStores() {
        return false;
    }

    @Override
    public String getAvailabilityMessage() {
        return null;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public String getPrimaryUpc() {
        return null;
    }

    @Override
    public String getASIN() {
        return null;
    }

    @Override
    public String getSellStatus() {
        return null;
    }

    @Override
    public String getWebCatalogNumber() {
        return null;
    }

    @Override
    public String getSellingChannel() {
        return null;
    }

    @Override
    @Deprecated
    public boolean isOutOfStock() {
        return false;
    }

    @Override
    public PurchasingChannel getPurchasingChannel() {
        // History items have no purchasing channel, so callers must not ask for one; this throws
        // an IllegalStateException rather than returning null.
        throw new IllegalStateException("Barcode history items do not have purchasing channel");
    }

    @Override
    public String getBulkShipmentMsg() {
        return null;
    }

    @Override
    public String getUPC() {
        return null;
    }

    @Override
    public String getDpci() {
        return null;
    }

    @Override
    public String getLocatorKey() {
        final String tcin = getTcin();
        // When StringUtils.isValid rejects the id, the title becomes the key. For example, a valid
        // id "123" gives "123"; a rejected id with title "Lamp" gives "Lamp".
        return StringUtils.isValid(tcin) ? tcin : getTitle();
    }

    @SuppressWarnings("checkstyle:magicnumber")
    @Override
    public boolean isSpecificProduct() {
        return false;
    }

    @Override
    public boolean isCollectionParent() {
        return false;
    }

    @Override
    public String getTermsAndConditions() {
        return null;
    }

    @Override
    public boolean hasPromotion() {
        return mHasPromotion;
    }

    @Override
    public void setPromotion(final boolean hasPromotion) {
        // Outside of parceling, this is the only way to change the flag after construction.
        mHasPromotion = hasPromotion;
    }


}
