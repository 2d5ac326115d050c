/*
 * Tracks one page of a weekly ad flyer, identified by ad name, view type, page number and store
 * number. The constructor queues event4. When the base trackEvent runs, the page name and props
 * are built from these values, and the store number goes into eVar6.
 */
package com.elvivik.android.omniture.weeklyad;

import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Record weekly ad flyer image tracking event.
 */
public class WeeklyAdFlyerEvent extends BaseTrackEvent {

    protected String mAdName;
    protected String mViewType;
    protected int mPageNumber;
    protected String mStoreNumber;

    public WeeklyAdFlyerEvent(String adName, String viewType, int pageNumber, String storeNumber) {
        mAdName = adName;
        mViewType = viewType;
        mPageNumber = pageNumber;
        mStoreNumber = storeNumber;
		addEvent("event4");
    }

    @Override
    protected String getPageName() {

        StringBuilder pageName = new StringBuilder();

        // For ad "spring", view "grid" and page 3 this returns "android: weekly ad: spring: grid:
        // page 3".
        pageName.append("android: ").append("weekly ad: ").append(mAdName).append(": ").append(mViewType).append(": ").append("page ")
                .append(mPageNumber);

        return pageName.toString();
    }

    @Override
    protected String getChannel() {
        return "android: weekly ad";
    }

    @Override
    protected void addValues() {
        super.addValues();
    }

	@Override
	protected void addEvars() {

		super.addEvars();

		mOmniture.eVar6 = mStoreNumber;
		mOmniture.eVar32 = "weekly ad: " + " flyer";
	}

	@Override
	protected void addProps() {
		
		final String COLON_SEPERATOR = ": ";
		
		super.addProps();

        mOmniture.prop1 = "weekly ad: " + " flyer";

        // The same builder is extended step by step: prop2 ends at the ad name, prop3 adds the
        // view type, and prop11 adds the page, which makes prop11 match the page name.
        StringBuilder eventSummary = new StringBuilder();
        eventSummary.append("android: ").append("weekly ad: ").append(mAdName);
        mOmniture.prop2 = eventSummary.toString();
        eventSummary.append(COLON_SEPERATOR).append(mViewType);
        mOmniture.prop3 = eventSummary.toString();

        // Overwrites prop4, already set by the base addProps, with the same text.
        mOmniture.prop4 = "android";

        eventSummary.append(COLON_SEPERATOR).append("page ").append(mPageNumber);
        mOmniture.prop11 = eventSummary.toString();
        StringBuilder prop12 = new StringBuilder();
        prop12.append("weekly ad: ").append(mAdName).append(COLON_SEPERATOR).append(mViewType).append(COLON_SEPERATOR).append("page ").append(mPageNumber);
        mOmniture.prop12 = prop12.toString();
    }    
}
