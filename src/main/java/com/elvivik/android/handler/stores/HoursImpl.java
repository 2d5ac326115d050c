/*
 * Describes one entry of opening hours: an interval, short and full names, a text message and a
 * list of time periods. getDefaultTimePeriod gives the first period or a blank one. The Parcel
 * methods write the four strings and then the list, and read them back in that order into the list
 * the field initializer created.
 */
package com.elvivik.android.handler.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.stores.Hours;
import com.elvivik.android.data.stores.TimePeriod;

import java.util.ArrayList;
import java.util.List;

class HoursImpl implements Hours {
    
    @Override
    public String getInterval() {
        return mInterval;
    }
    
    public void setInterval(String interval) {
        this.mInterval = interval;
    }
    
    @Override
    public String getShortName() {
        return mShortName;
    }
    
    public void setShortName(String shortName) {
        this.mShortName = shortName;
    }
    
    @Override
    public String getFullName() {
        return mFullName;
    }
    
    public void setFullName(String fullName) {
        this.mFullName = fullName;
    }
    
    @Override
    public List<TimePeriod> getTimePeriods() {
        return mTimePeriods;
    }
    
    public void setTimePeriods(List<TimePeriod> timePeriods) {
        this.mTimePeriods = timePeriods;
    }

    /**
     * Returns the first period. For a null or empty list it returns a new blank TimePeriodImpl
     * that is not stored, so callers never receive null from here.
     */
    @Override
    public TimePeriod getDefaultTimePeriod() {
        if (mTimePeriods != null && !mTimePeriods.isEmpty())
            return mTimePeriods.get(0);
        
        return new TimePeriodImpl();
    }
    
    @Override
    public String getTextMessage() {
        return mTextMessage;
    }

    public void setTextMessage(String textMessage) {
        this.mTextMessage = textMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInterval);
        dest.writeString(mShortName);
        dest.writeString(mFullName);
        dest.writeString(mTextMessage);
        dest.writeList(mTimePeriods);
    }

    HoursImpl(Parcel in) {
        mInterval = in.readString();
        mShortName = in.readString();
        mFullName = in.readString();
        mTextMessage = in.readString();
        // readList appends to the ArrayList already built by the field initializer and keeps the
        // periods in order, so the default period is the same after a round trip.
        in.readList(mTimePeriods, TimePeriod.class.getClassLoader());
    }

    public static final Parcelable.Creator<HoursImpl> CREATOR = new Parcelable.Creator<HoursImpl>() {
        @Override
        public HoursImpl createFromParcel(Parcel source) {
            return new HoursImpl(source);
        }
        
        @Override
        public HoursImpl[] newArray(int size) {
            return new HoursImpl[size];
        }
    };

    public HoursImpl() {}

    private String mInterval;
    private String mShortName;
    private String mFullName;
    /**
     * Starts as an empty list, so a fresh instance returns an empty list from getTimePeriods, not
     * null.
     */
    private List<TimePeriod> mTimePeriods = new ArrayList<TimePeriod>();
    private String mTextMessage;
}
