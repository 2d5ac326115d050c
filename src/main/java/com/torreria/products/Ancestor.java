/*
 * An immutable pair naming one level of a product's place in the store. It can be passed in a
 * Parcel: writeToParcel writes name and then title, and CREATOR reads them back through the
 * private constructor in the same order.
 */
package com.torreria.products;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One level of where a product sits in the store, e.g. name "Aisle", title "G12".
 */
public class Ancestor implements Parcelable {

    public final String name;
    public final String title;

    public Ancestor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    /**
     * The read order must match writeToParcel, or name and title swap.
     */
    private Ancestor(Parcel in) {
        name = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
    }

    /**
     * Android needs this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Ancestor> CREATOR = new Parcelable.Creator<Ancestor>() {
        @Override
        public Ancestor createFromParcel(Parcel source) {
            return new Ancestor(source);
        }

        @Override
        public Ancestor[] newArray(int size) {
            return new Ancestor[size];
        }
    };
}
