/*
 * Carries one suggested address (address lines, city, state and zip code), filled by Gson from
 * JSON and passed between Android components as a Parcelable. writeToParcel and readFromParcel use
 * the same field order. AddressSuggestionCreator rebuilds instances through the Parcel
 * constructor, which delegates to readFromParcel.
 */
package com.elvivik.android.data.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddressSuggestion implements Parcelable {
	
	@SerializedName("addressLine")
	private List<String> mAddressLines;
	
	@SerializedName("city")
	private String mCity;
	
	@SerializedName("state")
	private String mState;
	
	@SerializedName("zipCode")
	private String mZipCode;
	
	public AddressSuggestion(){
		
	}
	
	public AddressSuggestion(Parcel in) {
		readFromParcel(in);
	}
	
	public List<String> getAddressLines() {
		return mAddressLines;
	}
	
	public String getCity() {
		return mCity;
	}
	
	public String getState() {
		return mState;
	}
	
	public String getZipCode() {
		return mZipCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Order must match readFromParcel: lines, city, state, zip code. Changing one side alone
		 // misreads every later field.
		 dest.writeList(mAddressLines);
	     dest.writeString(mCity);
	     dest.writeString(mState);
	     dest.writeString(mZipCode);
	}
	
	public void readFromParcel(Parcel in) {
	     // Parcel.readList adds items into the list it is given rather than creating one, so the
	     // list must exist before the read.
	     if (mAddressLines == null) {
	         mAddressLines = new ArrayList<String>();
	     }
	     in.readList(mAddressLines, getClass().getClassLoader());
	     mCity = in.readString();
	     mState = in.readString();
	     mZipCode = in.readString();
	}
	  
	public static final Parcelable.Creator CREATOR = new AddressSuggestionCreator();
}
