/*
 * Store product built in code instead of parsed: every value, including whether it is specific and
 * its locator key, is set directly through setters, and the getters return these values unchanged.
 * Besides identity, image and location, it carries the id, type and title of the deal it was built
 * for. It travels through Android parcels.
 */
package com.elvivik.android.data.pointinside;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.data.products.IStoreProduct;

public class PiDetailedProduct implements IStoreProduct {

    /**
     * Returned as is by isSpecificProduct; unlike the base product, nothing here derives it from
     * the DPCI.
     */
    private boolean mIsSpecificProduct;

    /**
     * Stored as given; getLocatorKey does not fall back to the TCIN or the title when it is null.
     */
    private String mLocatorKey;

    private String mTitle;

    private String mDpci;

    private String mTcin;

    /**
     * May stay null; writeParcelable and readParcelable carry a null value through the parcel.
     */
    private IProductLocation mProductLocation;

    private String mImagePattern;

    private String mDealId;

    private String mDealType;
    
    private String mDealTitle;
    
    /**
     * Package-private, so only code in this package, such as the deals transformer, creates blank
     * instances to fill through the setters.
     */
    PiDetailedProduct() {
    }

    @Override
    public boolean isSpecificProduct() {
        return mIsSpecificProduct;
    }

    @Override
    public String getLocatorKey() {
        return mLocatorKey;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDpci() {
        return mDpci;
    }

    @Override
    public String getTcin() {
        return mTcin;
    }
    
    public String getDealId() {
        return mDealId;
    }
    
    public String getDealType() {
        return mDealType;
    }
    
    public String getDealTitle() {
        return mDealTitle;
    }

    public IProductLocation getProductLocation() {
        return mProductLocation;
    }

    public String getImagePattern() {
        return mImagePattern;
    }

    public void setIsSpecificProduct(boolean isSpecificProduct) {
        this.mIsSpecificProduct = isSpecificProduct;
    }

    public void setLocatorKey(String locatorKey) {
        this.mLocatorKey = locatorKey;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDpci(String dpci) {
        this.mDpci = dpci;
    }

    public void setTcin(String tcin) {
        this.mTcin = tcin;
    }

    public void setProductLocation(IProductLocation productLocation) {
        this.mProductLocation = productLocation;
    }

    public void setImagePattern(String imagePattern) {
        this.mImagePattern = imagePattern;
    }

    public void setDealType(String dealType) {
        this.mDealType = dealType;
    }

    public void setDealId(String dealId) {
        this.mDealId = dealId;
    }

    public void setDealTitle(String dealTitle) {
        this.mDealTitle = dealTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PiDetailedProduct> CREATOR =
            new Parcelable.Creator<PiDetailedProduct>() {
                @Override
                public PiDetailedProduct createFromParcel(Parcel in) {
                    return new PiDetailedProduct(in);
                }

                @Override
                public PiDetailedProduct[] newArray(int size) {
                    return new PiDetailedProduct[size];
                }
            };

    public PiDetailedProduct(Parcel in) {
        // The class loader lets readParcelable find the concrete location class that writeToParcel
        // wrote.
        final ClassLoader classLoader = PiDetailedProduct.class.getClassLoader();
        // The flag comes back true only for 1; the eight strings follow and the location comes
        // last, so any change to the write order must be made here too.
        mIsSpecificProduct = in.readInt() == 1;
        mTitle = in.readString();
        mTcin = in.readString();
        mDpci = in.readString();
        mImagePattern = in.readString();
        mLocatorKey = in.readString();
        mDealId = in.readString();
        mDealType = in.readString();
        mDealTitle = in.readString();
        mProductLocation = in.readParcelable(classLoader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(mIsSpecificProduct ? 1 : 0);
        dest.writeString(mTitle);
        dest.writeString(mTcin);
        dest.writeString(mDpci);
        dest.writeString(mImagePattern);
        dest.writeString(mLocatorKey);
        dest.writeString(mDealId);
        dest.writeString(mDealType);
        dest.writeString(mDealTitle);
        dest.writeParcelable(mProductLocation, flags);
    }
}
