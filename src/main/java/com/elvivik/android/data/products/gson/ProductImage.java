/*
 * One product image: a URL plus a comma-separated string of alternate image numbers. Gson reads
 * both, and they travel through Parcels in URL-then-numbers order. extractAlternateImages splits
 * the number string and appends the parts to a list the caller supplies.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;

import java.util.List;

public class ProductImage implements Parcelable {

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("imageAltNumber")
    private String mImageAltNumber;

    private static final String IMAGE_ALT_NUMBER_DELIMITER = ",";

    public ProductImage(){

    }

    public ProductImage(Parcel parcel){
        readFromParcel(parcel);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImageAltNumber() {
        return mImageAltNumber;
    }

    /**
     * Appends to the caller's list without clearing it, and adds nothing when StringUtils.isValid
     * rejects the string. Example: "2,3,4" adds "2", "3" and "4". Spaces are kept, so "2, 3" adds
     * "2" and " 3". String.split drops trailing empty parts, so "2,3," adds only "2" and "3".
     */
    public void extractAlternateImages(List<String> alternateImages) {
        if(StringUtils.isValid(mImageAltNumber)){
            final String[] imgArr = mImageAltNumber.split(IMAGE_ALT_NUMBER_DELIMITER);
            for (int i=0; i<imgArr.length; i++) {
                alternateImages.add(imgArr[i]);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the URL and then the alternate numbers, the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        mImageUrl = in.readString();
        mImageAltNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mImageUrl);
        out.writeString(mImageAltNumber);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ProductImage createFromParcel(Parcel in) {
            return new ProductImage(in);
        }

        @Override
        public ProductImage[] newArray(final int size) {
            return new ProductImage[size];
        }
    };
}
