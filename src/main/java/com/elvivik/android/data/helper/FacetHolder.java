/*
 * Mutable entry for a facet list, tagged HEADER or ROW, holding a selection flag, the FacetData
 * and a header name. Its fields are public, so they can be changed directly as well as through the
 * setter.
 */
package com.elvivik.android.data.helper;

import com.elvivik.android.data.products.FacetData;

public class FacetHolder {
	
	public enum DType {
		HEADER, ROW
	}
	
	public boolean mSelected;
	public DType mDType;
	public FacetData mFacetData;
	public String mHeaderName;
	
	public FacetHolder(DType dtype, boolean isSelected, FacetData facetData, String headerName) {
		mFacetData = facetData;
		mSelected = isSelected;
		mDType = dtype;
		mHeaderName = headerName;
	}
	
	public void setSelected(boolean isSelected) {
		mSelected = isSelected;
	}
	
	public boolean getSelected() {
		return mSelected;
	}
	

}
