/*
 * Immutable product data for adding an item to a list: four strings and a purchasing channel, sent
 * between Android components as a Parcelable. writeToParcel and the package-private Parcel
 * constructor must handle the fields in the same order. The separate CREATOR class rebuilds
 * instances from a parcel.
 */
package com.elvivik.android.fragment.collection;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.PurchasingChannel;

public class AddToListProductData implements Parcelable {
    
    /**
     * The fields are package-private and final, so code in this package can read them directly,
     * but nothing can change them after construction.
     */
    final String mTcin;
    
    final String mUpc;
    
    final String mTitle;
    
    final String mDpci;
    
    final PurchasingChannel mPurchasingChannel;
    
    public AddToListProductData(String tcin, String upc, String title, String dpci, PurchasingChannel purchasingChannel) {
        mTcin = tcin;
        mUpc = upc;
        mTitle = title;
        mDpci = dpci;
        mPurchasingChannel = purchasingChannel;
    }
    
    public String getTcin() {
        return mTcin;
    }
    
    public String getUpc() {
        return mUpc;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public String getDpci() {
        return mDpci;
    }
    
    public PurchasingChannel getPurchasingChannel() {
        return mPurchasingChannel;
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds the object from a
     * parcel.
     */
    public static final Parcelable.Creator<AddToListProductData> CREATOR = new AddToListProductDataCreator();
    
    /**
     * Fields must be read in exactly the order writeToParcel wrote them: four strings, then the
     * serializable channel. If the order changes, values end up in the wrong fields.
     */
    AddToListProductData(Parcel parcel) {
        mTcin = parcel.readString();
        mUpc = parcel.readString();
        mTitle = parcel.readString();
        mDpci = parcel.readString();
        // The channel travels through Java serialization, so PurchasingChannel must stay
        // Serializable for the cast to work.
        mPurchasingChannel = (PurchasingChannel) parcel.readSerializable();
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields contain file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTcin);
        dest.writeString(mUpc);
        dest.writeString(mTitle);
        dest.writeString(mDpci);
        dest.writeSerializable(mPurchasingChannel);
    }
}
