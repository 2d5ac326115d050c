package com.elvivik.android.handler.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.FacetData;
import com.elvivik.android.util.StringUtils;

/**
 * Facet with a lazily cached HTML-free copy of its value. The parcel holds five fields in a fixed
 * order, and the constructor and writeToParcel must keep that order.
 */
class FacetDataImpl implements Parcelable, FacetData {    
	private String mValue;
    private String mValue_HTMLFree;
    private int mCount;
	private String mDimensionId;
	private String mEndecaNId;
	
	public FacetDataImpl() { }
	
	/**
	 * Parcelable implementation
	 */
	public FacetDataImpl(Parcel in) {
		// Fields are read by position, so this order must match writeToParcel exactly. The cached
		// HTML-free value travels too, and may be null.
		mValue = in.readString();
		mValue_HTMLFree = in.readString();
		mCount = in.readInt();
		mDimensionId = in.readString();
		mEndecaNId = in.readString();
	}
	
	/**
	 * Parcelable Creator Implementation
	 */
	public static final Parcelable.Creator CREATOR = new FacetDataImplCreator();

	/**
	 * parcelable method
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable object implementation
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mValue);
		dest.writeString(mValue_HTMLFree);
		dest.writeInt(mCount);
		dest.writeString(mDimensionId);
		dest.writeString(mEndecaNId);
	}

	/**
	 * Returns the value associated with the data facet, with any HTML
	 * markup removed.
	 * 
	 * @return the facet value
	 */
	@Override
	public String getValue() {
		// Null means not computed yet. A null extraction result leaves the cache empty, so the
		// extraction runs again on the next call.
		if (mValue_HTMLFree == null) {
			mValue_HTMLFree = StringUtils.extractContentFromHtml(mValue);
		}
		return mValue_HTMLFree;
	}
	
	/**
	 * Sets the value associated with the data facet.
	 * 
	 * @param value the data facet value
	 */
	public void setValue(String value) {
		mValue = value;
		// Guard in getValue will extract content
		mValue_HTMLFree = null;
	}
	
	/**
	 * Returns the number of results found containing the data facet value (count).
	 * 
	 * @return the number of results containing the facet value
	 */
	@Override
	public int getCount() {
		return mCount;
	}
	
	/**
	 * Sets the number of results found containing the data facet value 
	 * 
	 * @param count the data facet count
	 */
	public void setCount(int count) {
		mCount = count;
	}
	
	/**
     * Returns the ID of the dimension associated with the Facet.
     * 
     * @return the dimension ID associated with the facet
     */
    @Override
    public String getDimensionId() {
    	return mDimensionId;
    }
    
    /**
     * Returns the Endeca NId associated with the Facet
     * 
     * @return the NId associated with the facet
     */
    @Override
    public String getEndecaNId() {
    	return mEndecaNId;
    }
	
	/**
     * Sets dimensionId.
     * 
     * @param pDimensionId the ID of the dimension associated with the Facet
     */
    public void setDimensionId(String pDimensionId) {
    	mDimensionId = pDimensionId;
    }
    
    /**
     * Sets EndecaNId
     * 
     * @param endecaNId the NID associated with the facet
     */
    public void setEndecaNId(String endecaNId) {
    	mEndecaNId = endecaNId;
    }	
}
