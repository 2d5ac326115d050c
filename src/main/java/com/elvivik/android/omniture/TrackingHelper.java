/*
 * Sends custom link-click tracking: each trackLink call builds a new tracker for the application,
 * fills account and server settings through addValues, adds the products, action and location, and
 * fires the tracker's trackLink. generateLogEvent separately renders any tracker's public string
 * fields that pass StringUtils.isValid as readable text.
 */
package com.elvivik.android.omniture;

import android.app.Application;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.StringUtils;

import java.lang.reflect.Field;

public class TrackingHelper {
    private static final boolean            SSL              = true;
    private static final String             TRACKING_SERVER  = "analytics.example";
    private static final String             DC               = "122";
    private static final String             CURRENCY_CODE    = "USD";
    private static final boolean            DEBUG_TRACKING   = false;

    protected static final String           TAG              = "TrackEvent";
    protected static final String           CUSTOM_LINK_TYPE = "o";

    protected static final String           CUSTOM_LINK_PE   = "lnk_o";

    /**
     * Replaced on every trackLink call, so it holds only the tracker of the latest call.
     */
    protected com.c.a_2                     mOmniture;

    public void trackLink(final String action, final String location, final String[] products) {

        trackLink(TargetApplication.getInstance(), action, location, products);
    }

    /**
     * A null parcel sends nothing; otherwise its action and location are sent with no products.
     */
    public void trackLink(final TrackClickParcel parcelable) {
        if (parcelable != null) {
            trackLink(TargetApplication.getInstance(), parcelable.getAction(), parcelable.getLocation(), null);
        }
    }

    public final void trackLink(final Application app, final String action, final String location,
            final String[] products) {
        try {
            // The tracker must exist before addValues, which writes straight into it.
            mOmniture = new com.c.a_2(app);
            addValues();
            mOmniture.products = OmnitureHelper.parseProducts(products);

            // Every link track sends event66, with the action in both prop53 and eVar53 and the
            // location in prop54.
            mOmniture.events = "event66";
            mOmniture.prop53 = action;
            mOmniture.prop54 = location;
            mOmniture.eVar53 = action;

            // The action also serves as the link name; the first argument is null.
            mOmniture.trackLink(null, CUSTOM_LINK_TYPE, action);

        } catch (final Exception e) {
            // Just catch exception if any and continue.
        }
    }

    /**
     * Fills the tracker's account, currency and server settings and takes the visitor ID from
     * TargetApplication.getUUID().
     */
    protected void addValues() {
        mOmniture.account = "REPORT_SUITE_ID,GLOBAL_REPORT_SUITE_ID";
        mOmniture.currencyCode = CURRENCY_CODE;
        mOmniture.dc = DC;
        mOmniture.debugTracking = DEBUG_TRACKING;
        mOmniture.ssl = SSL;
        mOmniture.trackingServer = TRACKING_SERVER;
        mOmniture.visitorID = TargetApplication.getUUID();

    }

    /**
     * Walks the tracker class's public fields by reflection, inherited ones included, and appends
     * each String value that passes StringUtils.isValid as "<name=value>" on its own line; a field
     * that cannot be read is skipped.
     */
    public static String generateLogEvent(final com.c.a_2 tracker) {
        final StringBuilder value = new StringBuilder("Omniture Event: ");
        for (final Field field : com.c.a_2.class.getFields()) {
            try {
                final Object obj = field.get(tracker);
                if (obj instanceof String) {
                    final String s = (String) obj;
                    if (StringUtils.isValid(s)) {
                        value.append("<").append(field.getName()).append("=").append(s).append(">\n");
                    }
                }
            } catch (final Exception e) {
                continue;
            }
        }
        return value.toString();
    }
}
