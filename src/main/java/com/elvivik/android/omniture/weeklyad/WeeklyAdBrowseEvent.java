/*
 * Tracks a browse view in the weekly ad, keyed by two category levels and a store number. The
 * constructor queues event4. When the base trackEvent runs, the page name, evars and props are
 * built from the levels, and the store number is reported in eVar6.
 */
package com.elvivik.android.omniture.weeklyad;

import com.elvivik.android.omniture.BaseTrackEvent;

/**
 * Record weekly ad browse tracking event.
 */
public class WeeklyAdBrowseEvent extends BaseTrackEvent {

	protected String mLevel2;
	protected String mLevel3;
	protected String mStoreNumber;

	public WeeklyAdBrowseEvent(String level2, String level3, String storeNumber) {
		mLevel2 = level2;
		mLevel3 = level3;
		mStoreNumber = storeNumber;
		addEvent("event4");		
	}

	@Override
	protected String getPageName() {

        // With levels "deals" and "toys" this gives "android: weekly ad: deals: toys: ", keeping a
        // trailing separator; a null level appears as the text "null".
        StringBuilder pageName = new StringBuilder();

        pageName.append("android: ");
        pageName.append("weekly ad: ");
        pageName.append(mLevel2).append(": ");
        pageName.append(mLevel3).append(": ");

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
		mOmniture.eVar30 = "weekly ad: weekly ad";
		mOmniture.eVar31 = "weekly ad: " + mLevel2;
		mOmniture.eVar32 = "weeklyad browse";
	}
	
	@Override
	protected void addProps() {
		
		final String COLON_SEPERATOR = ": ";
		
		super.addProps();

        mOmniture.prop1 = "";

        StringBuilder category = new StringBuilder();

        // One builder grows in place: prop2 gets "android: weekly ad: deals", then prop3 and
        // prop11 both get "android: weekly ad: deals: toys".
        category.append("android: ").append("weekly ad: ").append(mLevel2);
        mOmniture.prop2 = category.toString();
        category.append(COLON_SEPERATOR).append(mLevel3);
        mOmniture.prop3 = category.toString();

        mOmniture.prop4 = "android";

        mOmniture.prop11 = category.toString();
        StringBuilder prop12 = new StringBuilder();
        prop12.append("weekly ad: ").append(mLevel2).append(COLON_SEPERATOR).append(mLevel3);
        mOmniture.prop12 = prop12.toString();
    }	
}
