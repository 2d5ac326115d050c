/*
 * Tracks a review sort action: the constructor queues event31, keeps the page number and maps the
 * raw sort key to a readable label, which addProps writes to prop18.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.util.StringUtils;

public class ReviewSortPage extends PageDataEvent {
	String mSortType;
	int mPage;
	
	public ReviewSortPage(ProductPageData data, String sortType, int page) {
		super(data);
		mPage = page;

		addEvent("event31");
		setSortType(sortType);
	}

	@Override
	protected void addProps() {
		super.addProps();

		mOmniture.prop18 = mSortType;
		
		// Page 1 or lower leaves prop15 unset; page 3 yields page 3.
		if (mPage > 1) {
			mOmniture.prop15 = "page "+mPage;
		}
		if (StringUtils.isNotEmpty(mSortType)) {
			mOmniture.prop18 = mSortType;
		}
	}

	/**
	 * Unknown keys map to default; a null sortType throws NullPointerException at the first equals
	 * call.
	 */
	private void setSortType(String sortType) {
		if (sortType.equals("mosthelpful")) {
			mSortType = "most helpful";
		} else if  (sortType.equals("mostrecent")) {
			mSortType = "most recent";
		} else if (sortType.equals("lowestrated")) {
			mSortType = "lowest rated";
		} else if (sortType.equals("highestrated")) {
			mSortType = "highest rated";
		} else {
			mSortType = "default";
		}
	}
}
