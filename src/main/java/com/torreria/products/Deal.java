/*
 * A deal and its images that can be passed between Android components in a Parcel. writeToParcel
 * and the private Parcel constructor must handle the fields in the same order. Dates travel as
 * longs, with a reserved value standing for null, and the images travel as a typed list of Image,
 * which follows the same pattern.
 */
package com.torreria.products;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A deal running on products of a venue.
 */
public class Deal implements Parcelable {

    public String dealId;
    public String dealType;
    public String title;
    public List<Image> images;
    public Date startDate;
    public Date endDate;

    public Deal() {
    }

    /**
     * The fields are read in the exact order writeToParcel writes them. Reordering either side
     * corrupts every field after the change.
     */
    private Deal(Parcel in) {
        dealId = in.readString();
        dealType = in.readString();
        title = in.readString();
        images = in.createTypedArrayList(Image.CREATOR);
        startDate = readDate(in);
        endDate = readDate(in);
    }

    /**
     * Long.MIN_VALUE marks a null date. A real date at that instant would also come back as null.
     */
    private static Date readDate(Parcel in) {
        final long time = in.readLong();
        return time == Long.MIN_VALUE ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealId);
        dest.writeString(dealType);
        dest.writeString(title);
        // A null list is written as an empty one, so after a round trip images is an empty list,
        // never null.
        dest.writeTypedList(images == null ? new ArrayList<Image>() : images);
        writeDate(dest, startDate);
        writeDate(dest, endDate);
    }

    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };

    /**
     * An image of a deal or product.
     */
    public static class Image implements Parcelable {

        /**
         * This is the only field carried through the Parcel.
         */
        public String url;

        public Image() {
        }

        private Image(Parcel in) {
            url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
