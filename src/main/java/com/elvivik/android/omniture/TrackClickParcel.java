/*
 * Carries a click's action and location through an Android Parcel so TrackingHelper.trackLink can
 * report them after the parcel is rebuilt.
 */
package com.elvivik.android.omniture;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackClickParcel implements Parcelable {

    private String mAction;
    private String mLocation;

    public TrackClickParcel(final String action, final String location) {
        this.mAction = action;
        this.mLocation = location;
    }

    /**
     * Rebuilds the object by reading the two strings in the order writeToParcel wrote them.
     */
    public TrackClickParcel(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Returns 0, as the contents hold only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Action must be written before location because readFromParcel reads them in that order.
        dest.writeString(mAction);
        dest.writeString(mLocation);
    }

    public void readFromParcel(Parcel in) {
        mAction = in.readString();
        mLocation = in.readString();
    }

    /**
     * Returns the same CREATOR the platform uses to rebuild instances.
     */
    public static Parcelable.Creator<TrackClickParcel> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<TrackClickParcel> CREATOR = new Parcelable.Creator<TrackClickParcel>() {

        @Override
        public TrackClickParcel createFromParcel(final Parcel in) {
            return new TrackClickParcel(in);
        }

        @Override
        public TrackClickParcel[] newArray(final int size) {
            return new TrackClickParcel[size];
        }

    };

    public String getAction() {
        return mAction;
    }

    public String getLocation() {
        return mLocation;
    }
}
