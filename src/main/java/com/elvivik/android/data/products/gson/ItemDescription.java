/*
 * Holds a product's feature bullet texts, filled by Gson from the "features" key and passed
 * between Android components as a Parcelable. writeToParcel writes the list as one string list,
 * and the Parcel constructor, reached through CREATOR, reads it back into the list the field
 * initializer already made.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature bullets of a product ("features": ["..", ".."]).
 */
public class ItemDescription implements Parcelable {

    @SerializedName("features")
    private List<String> mFeatureList = new ArrayList<String>();

    public ItemDescription() {
    }

    public ItemDescription(Parcel in) {
        // Fills the field's existing list, which the initializer created before this constructor
        // body runs.
        in.readStringList(mFeatureList);
    }

    /**
     * The live list: callers may edit it in place.
     */
    public List<String> getFeatureList() {
        return mFeatureList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mFeatureList);
    }

    public static final Parcelable.Creator<ItemDescription> CREATOR = new Parcelable.Creator<ItemDescription>() {
        @Override
        public ItemDescription createFromParcel(Parcel in) {
            return new ItemDescription(in);
        }

        @Override
        public ItemDescription[] newArray(int size) {
            return new ItemDescription[size];
        }
    };
}
