/*
 * Builds tracking values for a search results screen, deriving everything in the constructor so
 * the hooks only read fields. A 12-digit all-numeric term counts as a UPC entry: it queues
 * event14, keeps the raw term and skips search type, paging, result count and sort handling. Other
 * terms pick channel, page prefix and global page by search type, throw for any type other than
 * WEEKLYAD and PRODUCTS, build the page name from the page number and lowercase the term.
 * addValues, addProps, getPageName and getChannel then copy these fields into mOmniture.
 */
package com.elvivik.android.omniture;

import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.StringUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Omniture Helper class for searches. Note: This only needs to be constructed and trackEvent called to work.
 */
public class SearchResultsPage extends BaseTrackEvent {
    /**
     * These initial values remain for UPC entries, which set only mSearchTerm, mPageName and the
     * UPC flag.
     */
    private String mSearchTerm = "";
    private String mResultCount = "";
    private String mPage = "";
    private String mSortTerm = "default";
    private String mChannel = "";
    private String mGlobalPage = "";
    private String mPagePrefix = "";
    private String mPageName = "";
    private boolean isUPCEntry = false;
    private String mStoreNumber = "";
    private SearchType mSearchType;

    private static final String PRODUCT_GLOBAL = "product: search results";

    public SearchResultsPage(String searchTerm, int resultCount, int page, SearchType searchType, String sortType) throws Exception {

        mSearchType = searchType;

        // UPC entered.
        if (Pattern.matches("[0-9]+", searchTerm) && searchTerm.length() == 12) {
            isUPCEntry = true;
            mSearchTerm = searchTerm;
            addEvent("event14");
            mPageName = "android: upc manual entry";
        } else {
            addEvent("event4");

            // Set shared fields by search type. 
            if (searchType == SearchType.WEEKLYAD) {
                mGlobalPage = "weekly ad: search results";
                mChannel = "android: weekly ad";
                mPagePrefix = mChannel + ": search results";
            } else if (searchType == SearchType.PRODUCTS) {
                mGlobalPage = PRODUCT_GLOBAL;
                mChannel = "android: search results";
                mPagePrefix = mChannel;
            } else {
                // A null searchType also fails here, because name() throws NullPointerException.
                throw new Exception("Unsupported search type: " + searchType.name());
            }

            // Only events on page 1 and no sort used.
            if (page == 1) {
                // event1 is queued here only for page 1 with the sort key default; a null sortType
                // throws at this equals call.
                if (sortType.equals("default")) {
                    addEvent("event1");
                }

                // No page name for pg. 1.
                mPageName = mPagePrefix;
            } else {
                mPage = "page " + page;
                // Example: page 2 of a PRODUCTS search gives mPage page 2 and mPageName android:
                // search resultspage 2.
                mPageName = mPagePrefix + mPage;
            }

            // Zero results.
            if (resultCount == 0) {
                addEvent("event1");
                addEvent("event2");
                // Example: Shoes with zero results becomes null: shoes.
                mSearchTerm = "null: " + searchTerm.toLowerCase(Locale.US);
                mResultCount = "zero";
            } else {
                mSearchTerm = searchTerm.toLowerCase(Locale.US);
                mResultCount = Integer.toString(resultCount);
            }

            mSortTerm = OmnitureHelper.parseSortType(sortType);
        }
    }

    public void setStoreNumber(String storeNumber) {
        mStoreNumber = storeNumber;
    }

    @Override
    protected void addValues() {
        super.addValues();

        if (StringUtils.isValid(mSearchTerm)) {
            mOmniture.eVar1 = mSearchTerm;
        }

        if (StringUtils.isValid(mStoreNumber)) {
            mOmniture.eVar6 = mStoreNumber;
        }

        // A UPC entry also reports the raw term in eVar10.
        if (isUPCEntry) {
            mOmniture.eVar10 = mSearchTerm;
        }

        mOmniture.eVar30 = "non-browse";
        mOmniture.eVar31 = "non-browse";

        // eVar32 is search for PRODUCTS searches and for UPC entries of any search type.
        if (mSearchType == SearchType.WEEKLYAD) {
            mOmniture.eVar32 = "weeklyad search";
        } else {
            mOmniture.eVar32 = "search";
        }
    }

    @Override
    protected String getPageName() {
        return mPageName;
    }

    @Override
    protected String getChannel() {
        return mChannel;
    }

    @Override
    protected void addProps() {
        super.addProps();

        // Set page level formatting and set grid mode.
        if (mSearchType == SearchType.WEEKLYAD) {
            mOmniture.prop1 = mPagePrefix;
            mOmniture.prop2 = mPagePrefix;
        } else {
            mOmniture.prop1 = "search results";
            mOmniture.prop2 = mPageName;
        }

        mOmniture.prop3 = mPageName;

        if (StringUtils.isValid(mSearchTerm)) {
            mOmniture.prop5 = mSearchTerm.toLowerCase(Locale.ENGLISH);
        }

        mOmniture.prop6 = mResultCount;

        // For UPC entries mResultCount stays empty, so prop6 is empty and prop7 gets the initial
        // sort value default.
        if (!mResultCount.equals("zero")) {
            mOmniture.prop7 = mSortTerm;
        }

        addGridModeProp();

        mOmniture.prop11 = mPageName;
        mOmniture.prop12 = mGlobalPage;

        // mPage is non-empty only beyond page 1.
        if (StringUtils.isValid(mPage)) {
            mOmniture.prop14 = mPage;
            mOmniture.prop24 = mPage;
        }
    }
}
