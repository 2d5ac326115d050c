/*
 * Tracks an app launch: event4 and event80 are queued at construction, page name and channel are
 * both "android:launch", and props 1, 2, 3 and 12 repeat the launch labels.
 */
package com.elvivik.android.omniture;

public class LaunchEvent extends BaseTrackEvent {

    public static final String LAUNCH = "launch";
    public static final String ANDROID_LAUNCH = "android:launch";

    public LaunchEvent() {
        addEvent("event4");
        addEvent("event80");
    }

    @Override
    protected String getPageName() {
        return ANDROID_LAUNCH;
    }

    @Override
    protected String getChannel() {
        return ANDROID_LAUNCH;
    }

    @Override
    protected void addProps() {
        super.addProps();
        mOmniture.prop1 = LAUNCH;
        mOmniture.prop2 = ANDROID_LAUNCH;
        mOmniture.prop3 = ANDROID_LAUNCH;
        mOmniture.prop12 = LAUNCH;
    }
}
