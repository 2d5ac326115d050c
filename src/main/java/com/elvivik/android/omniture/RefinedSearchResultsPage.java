/*
 * Extends search results tracking with the chosen refinements: after the parent's props are set,
 * prop55 and prop56 receive pipe-delimited text that RefinementFormatter builds from the stored
 * list.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.l.SearchType;

import java.util.List;

public class RefinedSearchResultsPage extends SearchResultsPage {

    List<RefinementType> mRefinements;
    
    /**
     * Propagates the parent's exception for unsupported search types; the refinement list is
     * stored as given.
     */
    public RefinedSearchResultsPage(String searchTerm, int resultCount, int page, SearchType searchType, String sortType,
            List<RefinementType> refinements) throws Exception {
        super(searchTerm, resultCount, page, searchType, sortType);
        mRefinements = refinements;
    }

    @Override
    protected void addProps() {
        super.addProps();
        
        mOmniture.prop55 = RefinementFormatter.getPipeDelimitedRefinementTypes(mRefinements);
        mOmniture.prop56 = RefinementFormatter.getPipeDelimitedRefinementTypesAndAttributePairs(mRefinements);
    }
}
