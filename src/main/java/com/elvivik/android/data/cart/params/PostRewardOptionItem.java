/*
 * Pairs a reward option id with a product id for a request, sent under rewardOptionId and
 * productId, and can be parceled. It has setters but no getters, so once built its values leave
 * only through JSON serialization or writeToParcel. Both parcel methods handle the option id first
 * and the product id second.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostRewardOptionItem implements Parcelable {

    @SerializedName("rewardOptionId")
    private String mRewardOptionId;
    @SerializedName("productId")
    private String mProductId;

    public void setRewardOptionId(String rewardOptionId) {
        mRewardOptionId = rewardOptionId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public PostRewardOptionItem()
    {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PostRewardOptionItem createFromParcel(Parcel p) {
            return new PostRewardOptionItem(p);
        }

        @Override
        public PostRewardOptionItem[] newArray(int size) {
            return new PostRewardOptionItem[size];
        }
    };

    public PostRewardOptionItem(Parcel copy) {
        readFromParcel(copy);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mRewardOptionId);
        out.writeString(this.mProductId);
    }

    /**
     * Reads in writeToParcel's order. Only the sequence of reads matters, not where the method
     * sits in the class.
     */
    public void readFromParcel(Parcel in) {
        this.mRewardOptionId = in.readString();
        this.mProductId = in.readString();
    }
}
