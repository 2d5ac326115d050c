package com.elvivik.android.data.cartwheel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a single offer search result - the result of looking up an individual offer.
 */
public class CartwheelOfferSearchResult implements Parcelable {

    /**
     * The ID of the item that was looked up.
     */
    private String itemId;

    /**
     * Indicates if an offer exists.
     */
    private boolean offerExists;

    /**
     * The item details of an offer.
     */
    private CartwheelItemDetails itemDetails;

    public CartwheelOfferSearchResult() {
        // Empty constructor
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isOfferExists() {
        return offerExists;
    }

    public CartwheelItemDetails getItemDetails() {
        return itemDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is itemId, offerExists byte, itemDetails; the Parcel constructor reads in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeByte((byte) (this.offerExists ? 1 : 0));
        // writeParcelable also records the class name, so a null itemDetails is written and read
        // back as null.
        dest.writeParcelable(this.itemDetails, flags);
    }

    public static final Parcelable.Creator<CartwheelOfferSearchResult> CREATOR = new Parcelable.Creator<CartwheelOfferSearchResult>() {

        @Override
        public CartwheelOfferSearchResult createFromParcel(Parcel source) {
            return new CartwheelOfferSearchResult(source);
        }

        @Override
        public CartwheelOfferSearchResult[] newArray(int size) {
            return new CartwheelOfferSearchResult[size];
        }
    };

    /**
     * Package-private so instances come from CREATOR or the public constructor; offerExists is
     * true only for byte 1.
     */
    CartwheelOfferSearchResult(Parcel source) {
        this.itemId = source.readString();
        this.offerExists = source.readByte() == 1;
        // The CartwheelItemDetails class loader lets the nested object be instantiated.
        this.itemDetails = source.readParcelable(CartwheelItemDetails.class
                .getClassLoader());
    }
}
