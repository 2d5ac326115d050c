/*
 * Reports failed item mappings with a fixed page name and channel and event63, and writes the
 * failure strings into products.
 */
package com.elvivik.android.omniture;

import java.util.Collection;

import com.elvivik.android.util.StringUtils;

public class ItemMappingFailureEvent extends BaseTrackEvent implements PageConstants {

    private static final String PLATFORM_FAILURE_STRING = "android: item mapping failure";

    private Collection<String> mFailures;

    public ItemMappingFailureEvent(Collection<String> failures) {
        mFailures = failures;
    }

    @Override
    protected String getPageName() {
        return PLATFORM_FAILURE_STRING;
    }

    @Override
    protected String getChannel() {
        return PLATFORM_FAILURE_STRING;
    }

    @Override
    protected void addEvents() {
        // event63 is queued before the base class adds its own events.
        addEvent("event63");
        super.addEvents();
    }

    @Override
    protected void addValues() {
        super.addValues();
        // A leading ";" plus the " ;" separator starts every failure with a semicolon, so failures
        // "a" and "b" become ";a ;b" when join places the separator between items.
        mOmniture.products = ";" + StringUtils.join(mFailures, " ;");
    }

    @Override
    protected void addProps() {
        super.addProps();

        mOmniture.prop1 = "item mapping failure";
        mOmniture.prop2 = PLATFORM_FAILURE_STRING;
        mOmniture.prop3 = PLATFORM_FAILURE_STRING;
        mOmniture.prop11 = PLATFORM_FAILURE_STRING;
        mOmniture.prop12 = "item mapping failure";
    }
}
