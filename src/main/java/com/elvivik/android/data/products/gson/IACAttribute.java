/*
 * Holds three lists of IACDetail entries that Gson fills from the "IACGroup", "IACId" and
 * "IACSubGroup" keys, and carries them across Android Parcels. The getters return read-only views,
 * so callers cannot add to or remove from the lists. readFromParcel and writeToParcel must use the
 * same order (group, id, subgroup), or each list ends up in the wrong field.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IACAttribute implements Parcelable {

    /**
     * Starts as an empty list so that readFromParcel has a list to read into; the same holds for
     * the other two lists.
     */
    @SerializedName("IACGroup")
    private List<IACDetail> mIACGroupList = new ArrayList<IACDetail>();

    @SerializedName ("IACId")
    private List<IACDetail> mIACIdList = new ArrayList<IACDetail>();

    @SerializedName ("IACSubGroup")
    private List<IACDetail> mIACSubGroupList = new ArrayList<IACDetail>();

    public IACAttribute(){

    }

    public IACAttribute(Parcel parcel){
        this.readFromParcel(parcel);
    }

    public List<IACDetail> getIACGroup() {
        return Collections.unmodifiableList(mIACGroupList);
    }

    public List<IACDetail> getIACId() {
        return Collections.unmodifiableList(mIACIdList);
    }

    public List<IACDetail> getIACSubGroups() {
        return Collections.unmodifiableList(mIACSubGroupList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readList adds the parcelled items to the existing lists, and this class's loader resolves
     * the IACDetail items.
     */
    public void readFromParcel(Parcel parcel) {
        parcel.readList(mIACGroupList, this.getClass().getClassLoader());
        parcel.readList(mIACIdList, this.getClass().getClassLoader());
        parcel.readList(mIACSubGroupList, this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order in readFromParcel.
        out.writeList(mIACGroupList);
        out.writeList(mIACIdList);
        out.writeList(mIACSubGroupList);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public IACAttribute createFromParcel(Parcel in) {
            return new IACAttribute(in);
        }

        @Override
        public IACAttribute[] newArray(final int size) {
            return new IACAttribute[size];
        }
    };
}
