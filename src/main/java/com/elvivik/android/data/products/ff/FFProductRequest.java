/*
 * Holds one product entry of a request, a product id and a wanted quantity, which Gson writes
 * under the keys product_id and desired_quantity. The object can also be passed between Android
 * components as a Parcel.
 */
package com.elvivik.android.data.products.ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FFProductRequest implements Parcelable {
    @SerializedName("product_id")
    private String mProductId;
    @SerializedName("desired_quantity")
    private int mDesiredQuantity;

    public FFProductRequest() {

    }

    /**
     * Rebuilds an instance from a Parcel; CREATOR uses it.
     */
    public FFProductRequest(Parcel in) {
        readFromParcel(in);
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public int getDesiredQuantity() {
        return mDesiredQuantity;
    }

    public void setDesiredQuantity(int desiredQuantity) {
        mDesiredQuantity = desiredQuantity;
    }

    // Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FFProductRequest createFromParcel(Parcel source) {
            return new FFProductRequest(source);
        }

        public FFProductRequest[] newArray(int size) {
            return new FFProductRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then quantity; changing one
     * order without the other mixes up the values.
     */
    public void readFromParcel(Parcel source) {
        mProductId = source.readString();
        mDesiredQuantity = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeInt(mDesiredQuantity);
    }
}
