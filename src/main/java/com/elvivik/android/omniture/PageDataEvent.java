/*
 * Base for page events: it queues event4 for every instance and copies the PageData values into
 * page name, channel and props.
 */
package com.elvivik.android.omniture;

public class PageDataEvent extends BaseTrackEvent implements PageConstants {

    private final PageData mData;

    public PageDataEvent(final PageData data) {
        mData = data;
        addEvent("event4");
    }

    @Override
    protected String getPageName() {
        return mData.getPageName();
    }

    @Override
    protected String getChannel() {
        return mData.getChannel();
    }

    /**
     * Subclasses call super first, so any prop they set afterwards, such as prop1, replaces these
     * values.
     */
    @Override
    protected void addProps() {
        super.addProps();

        mOmniture.prop1 = mData.getPageType();

        mOmniture.prop2 = mData.getLevel2();
        mOmniture.prop3 = mData.getLevel3();
        mOmniture.prop11 = mData.getLevel4();

        mOmniture.prop12 = mData.getGlobalPage();
    }
}
