package com.elvivik.android.data.weeklyad;

public class AKQAProductDetailData extends AKQAProductItemData implements android.os.Parcelable {
 public int describeContents(){return 0;}
 public void writeToParcel(android.os.Parcel p, int f){}
}
