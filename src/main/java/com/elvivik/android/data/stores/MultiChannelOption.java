/*
 * Parcelable wrapper around one multichannel option string, read by Gson from
 * "multichannel_option" or built in code. Its parcel form is that single string, so writeToParcel
 * and the Parcel constructor must stay in step. CREATOR hands the rebuilding to
 * MultiChannelOptionCreator, which StoreFF depends on when it reads back its option list.
 */
package com.elvivik.android.data.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiChannelOption implements IMultiChannelOption {

    @SerializedName("multichannel_option")
    private String mMultiChannelOption;

    public MultiChannelOption() {
        super();
    }

    public MultiChannelOption(String option) {
        super();
        setMultiChannelOption(option);
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.stores.IMultiChannelOption#getMultiChannelOption()
     */
    @Override
    public String getMultiChannelOption() {
        return mMultiChannelOption;
    }

    public void setMultiChannelOption(String option) {
        mMultiChannelOption = option;
    }

    public MultiChannelOption(Parcel in) {
        mMultiChannelOption = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int arg1) {
        dst.writeString(mMultiChannelOption);
    }

    /**
     * Parcel.readList finds this field by reflection when it rebuilds StoreFF option lists, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<MultiChannelOption> CREATOR = new MultiChannelOptionCreator();
}
