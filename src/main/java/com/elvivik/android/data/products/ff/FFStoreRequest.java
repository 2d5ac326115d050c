/*
 * Wraps the id of one store in a request, sent by Gson as store_id and carried through a Parcel as
 * a single string.
 */
package com.elvivik.android.data.products.ff;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FFStoreRequest implements Parcelable {
    public FFStoreRequest() {

    }

    /**
     * CREATOR uses this; the store id is the only value read.
     */
    public FFStoreRequest(Parcel in) {
        readFromParcel(in);
    }

    @SerializedName("store_id")
    private String mStoreId;

    public String getStoreId() {

        return mStoreId;
    }

    public void setStoreId(String storeId) {

        mStoreId = storeId;
    }

    // Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FFStoreRequest createFromParcel(Parcel source) {
            return new FFStoreRequest(source);
        }

        public FFStoreRequest[] newArray(int size) {
            return new FFStoreRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel source) {
        mStoreId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes just the id, so any field added here must be written and read in the same order.
        dest.writeString(mStoreId);
    }
}
