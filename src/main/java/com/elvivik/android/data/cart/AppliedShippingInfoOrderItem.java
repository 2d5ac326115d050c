/*
 * Shipping details for one order item: recipient names, address id and lines, city, state or
 * province, zip, country, ship mode, expected delivery date, price and quantity, all as strings.
 * Gson fills it from JSON, and it can also cross a Parcel, where writeToParcel writes fourteen
 * values and readFromParcel reads them back. Parcel values carry no names, so both methods must
 * list the fields in the same order, or every later field would shift.
 */
package com.elvivik.android.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppliedShippingInfoOrderItem implements Parcelable {
    
    @SerializedName("addressId")
    private String mAddressId;
    @SerializedName("addressLine")
    private List<String> mAddressLines = new ArrayList<String>();
    @SerializedName("city")
    private String mCity;
    @SerializedName("country")
    private String mCountry;
    @SerializedName("expectedDeliveryDate")
    private String mExpectedDeliveryDate;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("middleName")
    private String mMiddleName;
    @SerializedName("orderItemId")
    private String mOrderItemId;
    @SerializedName("price")
    private String mPrice;
    @SerializedName("quantity")
    private String mQuantity;
    @SerializedName("shipModeCode")
    private String mShipModeCode;
    @SerializedName("stateOrProvinceName")
    private String mStateOrProvinceName;
    @SerializedName("zipCode")
    private String mZipCode;
    
    public String getAddressId() {
        return mAddressId;
    }
    
    public List<String> getAddressLines() {
        return mAddressLines;
    }
    
    public String getCity() {
        return mCity;
    }
    
    public String getCountry() {
        return mCountry;
    }
    
    public String getExpectedDeliveryDate() {
        return mExpectedDeliveryDate;
    }
    
    public String getFirstName() {
        return mFirstName;
    }
    
    public String getLastName() {
        return mLastName;
    }
    
    public String getMiddleName() {
        return mMiddleName;
    }
    
    public String getOrderItemId() {
        return mOrderItemId;
    }
    
    public String getPrice() {
        return mPrice;
    }
    
    public String getQuantity() {
        return mQuantity;
    }
    
    public String getShipModeCode() {
        return mShipModeCode;
    }
    
    public String getStateOrProvinceName() {
        return mStateOrProvinceName;
    }
    
    public String getZipCode() {
        return mZipCode;
    }
    
    /**
     * Used by CREATOR; fields start at their declared defaults and are then overwritten from the
     * Parcel.
     */
    public AppliedShippingInfoOrderItem(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        mAddressId = in.readString();
        // readList appends, so reading into an instance that already has lines keeps the old ones
        // in front.
        in.readList(mAddressLines, getClass().getClassLoader());
        mCity = in.readString();
        mCountry = in.readString();
        mExpectedDeliveryDate = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mMiddleName = in.readString();
        mOrderItemId = in.readString();
        mPrice = in.readString();
        mQuantity = in.readString();
        mShipModeCode = in.readString();
        mStateOrProvinceName = in.readString();
        mZipCode = in.readString();
    }

    /**
     * Raw Creator type; the framework calls createFromParcel when unparcelling and calls newArray
     * to size typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AppliedShippingInfoOrderItem createFromParcel(Parcel in) {
            return new AppliedShippingInfoOrderItem(in);
        }

        public AppliedShippingInfoOrderItem[] newArray(int size) {
            return new AppliedShippingInfoOrderItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // The order here must match readFromParcel: address id, address lines, then the twelve
        // remaining strings from city to zip code.
        out.writeString(mAddressId);
        out.writeList(mAddressLines);
        out.writeString(mCity);
        out.writeString(mCountry);
        out.writeString(mExpectedDeliveryDate);
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeString(mMiddleName);
        out.writeString(mOrderItemId);
        out.writeString(mPrice);
        out.writeString(mQuantity);
        out.writeString(mShipModeCode);
        out.writeString(mStateOrProvinceName);
        out.writeString(mZipCode);
    }

}
