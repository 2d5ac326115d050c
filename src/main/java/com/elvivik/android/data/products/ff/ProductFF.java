/*
 * Holds one product from a response, its id and the StoreFF entries for it, filled by Gson from
 * product_id and stores and used through IProductFF. Parcelling writes the id and then the store
 * list, and the Parcel constructor reads them back in that order.
 */
package com.elvivik.android.data.products.ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.stores.StoreFF;

import java.util.ArrayList;
import java.util.List;

public class ProductFF implements IProductFF {
    @SerializedName("product_id")
    private String mProductId;
    @SerializedName("stores")
    private List<StoreFF> mListStores;

    public static final Parcelable.Creator<ProductFF> CREATOR = new Parcelable.Creator<ProductFF>() {
        @Override
        public ProductFF createFromParcel(Parcel in) {
            return new ProductFF(in);
        }

        @Override
        public ProductFF[] newArray(int size) {
            return new ProductFF[size];
        }
    };

    /**
     * Leaves both fields null; Gson fills them.
     */
    public ProductFF() {

    }

    public ProductFF(Parcel in) {
        mProductId = in.readString();
        // readList appends into the given list, so it must exist
        mListStores = new ArrayList<>();
        in.readList(mListStores, getClass().getClassLoader());
    }

    @Override
    public String getProductId() {

        return mProductId;
    }

    @Override
    public List<StoreFF> getStoreList() {

        return mListStores;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        // A null store list is written with no elements and is read back as an empty list.
        dest.writeList(mListStores);
    }

}
