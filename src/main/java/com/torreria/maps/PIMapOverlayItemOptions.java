/*
 * Holds the options for one map overlay item: a location, a title, a snippet and a zone index.
 * Instances are made through the nested Builder and can be changed afterwards with setter-style
 * methods. They cross component boundaries as Parcelables: writeToParcel writes the four fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.torreria.maps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PIMapOverlayItemOptions implements Parcelable {

	private PILocation mLocation;
	private String mTitle;
	private String mSnippet;
	/**
	 * Stays 0 unless the builder or zoneIndex() sets it.
	 */
	private int mZoneIndex;
	
	private PIMapOverlayItemOptions(Builder builder) {
		
		mLocation = builder.location;
		mTitle = builder.title;
		mSnippet = builder.snippet;
		mZoneIndex = builder.zoneIndex;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The field order here is the wire format, and the Parcel constructor reads the fields in
		// exactly this sequence. Reordering or adding a field on only one side would shift every
		// later read.
		dest.writeParcelable(mLocation, 0);
		dest.writeString(mTitle);
		dest.writeString(mSnippet);
		dest.writeInt(mZoneIndex);
	}
	
	private PIMapOverlayItemOptions(Parcel source) {
		// Do deserialization
		// in the same order in which they were serialized
		
		mLocation = source.readParcelable(PILocation.class.getClassLoader());
		mTitle = source.readString();
		mSnippet = source.readString();
		mZoneIndex = source.readInt();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls.
	 */
	public static Parcelable.Creator<PIMapOverlayItemOptions> CREATOR
		= new Parcelable.Creator<PIMapOverlayItemOptions>() {

		@Override
		public PIMapOverlayItemOptions createFromParcel(Parcel source) {
			
			return new PIMapOverlayItemOptions(source);
		}

		@Override
		public PIMapOverlayItemOptions[] newArray(int size) {
			
			return new PIMapOverlayItemOptions[size];
		}
		
	};
	
	/**
	 * @return the location
	 */
	public PILocation getLocation() {
		return mLocation;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @return the snippet
	 */
	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * @return the zoneIndex
	 */
	public int getZoneIndex() {
		return mZoneIndex;
	}

	/**
	 * @param location the location to set
	 */
	public void location(PILocation location) {
		// These setters change the object in place, so changing a field after the object is stored
		// in a hash-based collection also changes its hashCode.
		mLocation = location;
	}

	/**
	 * @param title the title to set
	 */
	public void title(String title) {
		mTitle = title;
	}

	/**
	 * @param snippet the snippet to set
	 */
	public void snippet(String snippet) {
		mSnippet = snippet;
	}

	/**
	 * @param zoneIndex the zoneIndex to set
	 */
	public void zoneIndex(int zoneIndex) {
		mZoneIndex = zoneIndex;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PIMapOverlayItemOptions)) return false;
		
		PIMapOverlayItemOptions item = (PIMapOverlayItemOptions) o;
		
		// Arrays.equals compares the fields pairwise with equals, so two null titles count as
		// equal, and the boxed zone index is compared by value.
		return Arrays.equals(new Object[] { mLocation, mTitle, mSnippet, mZoneIndex },
				new Object[] { item.mLocation, item.mTitle, item.mSnippet, item.mZoneIndex });
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same four values in the same order as equals, so equal options give equal
		// hashes.
		return Arrays.hashCode(new Object[] { mLocation, mTitle, mSnippet, mZoneIndex });
	}


	/**
	 * Builds the options of an overlay item.
	 */
	public static class Builder {
		PILocation location;
		String title;
		String snippet;
		int zoneIndex;

		public Builder location(PILocation location) {
			this.location = location;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder zoneIndex(int zoneIndex) {
			this.zoneIndex = zoneIndex;
			return this;
		}

		public PIMapOverlayItemOptions build() {
			// Each call makes a new options object from the builder's current values, so the
			// builder can be reused.
			return new PIMapOverlayItemOptions(this);
		}
	}
}
