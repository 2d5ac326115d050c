/*
 * Tracks a browse page sorted by the user: the constructor turns the sort parameter into a
 * readable label, which addProps puts in prop16 after the parent's props.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.fragment.SortComponent;

public class BrowseSortTrackEvent extends BrowsePageData {
	
	String mSortType;
		
	public BrowseSortTrackEvent(BrowseNodeData browseNode, String sortTypeParam, int scrollPosition) {
		super(browseNode, scrollPosition);
		setSortType(sortTypeParam);
	}


    @Override
    protected void addProps() {

		super.addProps();
		
		mOmniture.prop16 = mSortType;
	}
	
    @Override
    protected void addEvars() {

    	super.addEvars();
    }
    
    /**
     * To convert simplified sort types for omniture
     * */
    private void setSortType(String sortTypeParam) {

    	// sortTypeParam must be non-null because equals is called on it; a value matching none of
    	// the four constants leaves mSortType null, so prop16 is set to null.
    	if(sortTypeParam.equals(SortComponent.BEST_SELLER_SORT_TYPE_PARAM)) {
    		mSortType = "best seller";
    	}
    	else if (sortTypeParam.equals(SortComponent.NEW_SORT_TYPE_PARAM)) {
    		mSortType = "new";
    	}
    	else if (sortTypeParam.equals(SortComponent.PRICE_ASC_SORT_TYPE_PARAM)) {
    		mSortType = "price low-high";
    	}
    	else if (sortTypeParam.equals(SortComponent.PRICE_DESC_SORT_TYPE_PARAM)) {
    		mSortType = "price high-low";
    	}
    }

}
