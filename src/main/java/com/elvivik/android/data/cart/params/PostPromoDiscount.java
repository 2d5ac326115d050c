/*
 * Carries a promo code request, with fields sent under the JSON keys promoCode, taskType and
 * pageName, and it can be passed between Android components as a Parcelable. The no-argument
 * constructor and setters build an instance for sending. The Parcel constructor, used by CREATOR,
 * restores an instance through readFromParcel, which must read the three strings in the order
 * writeToParcel writes them.
 */
package com.elvivik.android.data.cart.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostPromoDiscount implements Parcelable {

    @SerializedName("promoCode")
    private String mPromoCode;
    @SerializedName("taskType")
    private String mTaskType;
    @SerializedName("pageName")
    private String mPageName;

    /**
     * @return the promoCode
     */
    public String getPromoCode() {
        return mPromoCode;
    }

    public String getTaskType() {
        return mTaskType;
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPromoCode(String promoCode) {
        this.mPromoCode = promoCode;
    }

    public void setTaskType(String taskType) {
        this.mTaskType = taskType;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public PostPromoDiscount()
    {}

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PostPromoDiscount createFromParcel(Parcel p) {
            return new PostPromoDiscount(p);
        }

        @Override
        public PostPromoDiscount[] newArray(int size) {
            return new PostPromoDiscount[size];
        }
    };

    public PostPromoDiscount(Parcel copy) {
        readFromParcel(copy);
    }

    /**
     * The order is promo code, task type, page name. Swapping two lines would swap those values
     * after a round trip, and a null string comes back as null.
     */
    public void readFromParcel(Parcel in) {
        this.mPromoCode = in.readString();
        this.mTaskType = in.readString();
        this.mPageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mPromoCode);
        out.writeString(this.mTaskType);
        out.writeString(this.mPageName);
    }
}
