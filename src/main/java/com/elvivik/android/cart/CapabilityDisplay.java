package com.elvivik.android.cart;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.StringUtils;

public class CapabilityDisplay {
	private int mLargeResourceId;
	private int mMediumResourceId;
	private int mSmallResourceId;
	private int mDisplayResId;
	private boolean mFilterable;
	private String mFilterDisplayString;
	private String mFilterKey;
	
	/**
	 * Uses -1 for the filter string, so the label comes from the display name.
	 */
	public CapabilityDisplay(int displayStringId, int largeResourceId, int mediumResourceId, int smallResourceId, String filterKey, boolean filterable) {
		this(displayStringId, largeResourceId, mediumResourceId, smallResourceId, filterKey, filterable, -1);
	}
	
	public CapabilityDisplay(int displayStringId, int largeResourceId, int mediumResourceId, int smallResourceId, String filterKey, boolean filterable, int filterStringResId) {
		mLargeResourceId = largeResourceId;
		mMediumResourceId = mediumResourceId;
		mSmallResourceId = smallResourceId;
		mDisplayResId = displayStringId;
		mFilterable = filterable;
		
		// The label is resolved once here, so a later locale change is not reflected. -1 means no
		// dedicated filter string, and the title-cased display name is used instead.
		mFilterDisplayString = filterStringResId == -1 ? StringUtils.titleCase(TargetApplication.getInstance().getString(mDisplayResId)) : TargetApplication.getInstance().getString(filterStringResId);
		mFilterKey = filterKey;
	}
	
	/**
	 * Get the icon resource for the given size.
	 * @param iconSize the icon to get
	 * @return int id of the resource, or -1 for an unknown size
	 */
	public int getResource(IconSize iconSize) {
		// A null or any other size returns -1.
		return iconSize == IconSize.LARGE ? mLargeResourceId : 
				iconSize == IconSize.MEDIUM ? mMediumResourceId :
					iconSize == IconSize.SMALL ? mSmallResourceId : -1;
	}
	
	/**
	 * @return the string resource id of the capability's display name
	 */
	public int getDisplayStringId() {
		return mDisplayResId;
	}
	
	public boolean isFilterable() {
		return mFilterable;
	}
	
	public String getFilterKey() {
		return mFilterKey;
	}
	
	@Override
	public String toString() {
		// Returns the filter label, so adapters that call toString() show that label.
		return mFilterDisplayString;
	}
}
