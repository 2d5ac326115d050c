/*
 * Represents one weekly ad listing as IProductItemData. Gson fills the raw strings, and the
 * methods derive the display price, the purchasing channel and a locator key from them. Fields the
 * weekly ad does not carry are answered with null or false. Parceling goes through the private
 * readFromParcel, called by the protected Parcel constructor, so a subclass reads these fields
 * first and then appends its own.
 */
package com.elvivik.android.data.weeklyad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.IProductItemData;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.util.StringUtils;

/**
 * One weekly ad listing as the listing, search and hotspot calls return it.
 */
public class AKQAProductItemData implements IProductItemData {

    public static final Creator<AKQAProductItemData> CREATOR = new Creator<AKQAProductItemData>() {
        @Override
        public AKQAProductItemData createFromParcel(Parcel in) {
            return new AKQAProductItemData(in);
        }

        @Override
        public AKQAProductItemData[] newArray(int size) {
            return new AKQAProductItemData[size];
        }
    };

    @SerializedName("title")
    private String mTitle;

    @SerializedName("slug")
    private String mSlug;

    /**
     * Only listings sold online carry a TCIN.
     */
    @SerializedName("availableonlineproductcode")
    private String mTcin;

    @SerializedName("dpci")
    private String mDpci;

    @SerializedName("imageurl")
    private String mImageUrl;

    /**
     * Already display text; nothing here formats it.
     */
    @SerializedName("listingdeal")
    private String mPrice;

    @SerializedName("pricequalifier")
    private String mPriceQualifier;

    @SerializedName("promotionaltag")
    private String mPromotionalTag;

    public AKQAProductItemData() {
    }

    protected AKQAProductItemData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getSlug() {
        return mSlug;
    }

    @Override
    public String getTcin() {
        return mTcin;
    }

    @Override
    public String getDpci() {
        return mDpci;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String getPriceForDisplay(final Context context) {
        // The plain form: the deal price alone, without the qualifier.
        return getPriceForDisplay(context, false);
    }

    /**
     * The deal price; with promotion details the price qualifier follows it, e.g. "$5 each".
     */
    @Override
    public String getPriceForDisplay(final Context context, final boolean includePromoDetails) {
        // Both parts must pass StringUtils.isValid. If either fails, only mPrice is returned, and
        // it may itself be null. For example, "$5" with an invalid qualifier stays "$5" even when
        // details are requested.
        if (includePromoDetails && StringUtils.isValid(mPrice) && StringUtils.isValid(mPriceQualifier)) {
            return mPrice + " " + mPriceQualifier;
        }
        return mPrice;
    }

    @Override
    public String getPromotionalTag() {
        return mPromotionalTag;
    }

    @Override
    public String getBulkShipmentMsg() {
        return null;
    }

    @Override
    public String getTermsAndConditions() {
        return null;
    }

    @Override
    public String getUPC() {
        return null;
    }

    @Override
    @Deprecated
    public boolean isOutOfStock() {
        return false;
    }

    @Override
    public boolean isCollectionParent() {
        return false;
    }

    /**
     * Weekly ad listings are store deals; those with a TCIN can be bought online too.
     */
    @Override
    public PurchasingChannel getPurchasingChannel() {
        // Decided by the TCIN alone. For example, a listing with both a TCIN and a DPCI is
        // ONLINE_AND_IN_STORE, while one with only a DPCI is STORE_ONLY.
        return StringUtils.isValid(mTcin) ? PurchasingChannel.ONLINE_AND_IN_STORE : PurchasingChannel.STORE_ONLY;
    }

    @Override
    public String getLocatorKey() {
        // Picks the key by priority: a valid DPCI first, then a valid TCIN, then the title. For
        // example, no DPCI but TCIN "123" gives "123"; with neither, the title is returned, and it
        // may be null.
        if (isSpecificProduct()) {
            return mDpci;
        }
        return StringUtils.isValid(mTcin) ? mTcin : mTitle;
    }

    @Override
    public boolean isSpecificProduct() {
        // Only a valid DPCI makes a listing one specific product; a TCIN alone does not qualify.
        return StringUtils.isValid(mDpci);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match writeToParcel.
     */
    private void readFromParcel(final Parcel parcel) {
        // Private, so a subclass cannot override what the constructor reads; the subclass reads
        // its own fields after super returns.
        mTitle = parcel.readString();
        mSlug = parcel.readString();
        mTcin = parcel.readString();
        mDpci = parcel.readString();
        mImageUrl = parcel.readString();
        mPrice = parcel.readString();
        mPriceQualifier = parcel.readString();
        mPromotionalTag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel layout. A subclass appends after the last string here, so a new
        // field must go into both methods at the same position.
        parcel.writeString(mTitle);
        parcel.writeString(mSlug);
        parcel.writeString(mTcin);
        parcel.writeString(mDpci);
        parcel.writeString(mImageUrl);
        parcel.writeString(mPrice);
        parcel.writeString(mPriceQualifier);
        parcel.writeString(mPromotionalTag);
    }
}
