/*
 * Adds the selected refinements to browse tracking. After BrowsePageData fills its props, prop55
 * gets the refinement names joined by "|" and prop56 gets each name:attribute pair, for example
 * "color|size" and "color:red|size:m". A null list gives empty strings for both.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.data.products.BrowseNodeData;

import java.util.List;

public class RefinedBrowsePageData extends BrowsePageData {

    private List<RefinementType> mRefinements;

    public RefinedBrowsePageData(BrowseNodeData browseNodeData, int pageNumber,
            List<RefinementType> refinements) {
        super(browseNodeData, pageNumber);
        mRefinements = refinements;
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop55 = RefinementFormatter.getPipeDelimitedRefinementTypes(mRefinements);
        mOmniture.prop56 = RefinementFormatter.getPipeDelimitedRefinementTypesAndAttributePairs(
                mRefinements);
    }
}
