/*
 * Groups a store's opening hours as a time format and a list of Hours entries.
 * getDefaultTextMessage reads the message of the first entry. The Parcel methods write the format,
 * a separate text message and the list, and read them back in that order.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.Hours;
import com.elvivik.android.data.stores.OperatingHours;

import java.util.ArrayList;
import java.util.List;

class OperatingHoursImpl implements OperatingHours {

    @Override
    public String getTimeFormat() {
        return mTimeFormat;
    }
    
    public void setTimeFormat(String timeFormat) {
        this.mTimeFormat = timeFormat;
    }
    
    @Override
    public List<Hours> getHours() {
        return mHours;
    }
    
    public void setHours(List<Hours> hours) {
        this.mHours = hours;
    }

    @Override
    public String getDefaultTextMessage() {
        // Returns "" for an empty list; otherwise it returns the first entry's text message, which
        // may itself be null.
        return this.mHours.isEmpty() ? "" : this.mHours.get(0).getTextMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTimeFormat);
        dest.writeString(mTextMessage);
        dest.writeList(mHours);
    }
    
    OperatingHoursImpl(Parcel in) {
        mTimeFormat = in.readString();
        mTextMessage = in.readString();
        // Appends into the list the field initializer created and keeps the entries in order, so
        // the first entry, and with it the default message, survives a round trip.
        in.readList(mHours, Hours.class.getClassLoader());
    }

    
    public static final Parcelable.Creator<OperatingHoursImpl> CREATOR = new Parcelable.Creator<OperatingHoursImpl>() {
        @Override
        public OperatingHoursImpl createFromParcel(Parcel source) {
            return new OperatingHoursImpl(source);
        }
        
        @Override
        public OperatingHoursImpl[] newArray(int size) {
            return new OperatingHoursImpl[size];
        }
    };
    
    public OperatingHoursImpl() {}

    String mTextMessage;
    List<Hours> mHours = new ArrayList<Hours>();
    String mTimeFormat;
}
