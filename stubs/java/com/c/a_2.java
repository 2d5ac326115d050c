/*
 * Stand-in for the page-tracking library class com.c.a_2 (an outside analytics SDK that no
 * registry serves). It keeps the tracking variables the app fills field by field and, on track or
 * trackLink, hands them as one set of name/value pairs to send(), which a tracker built on it
 * overrides to deliver them.
 */
package com.c;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    public String account;
    public String currencyCode;
    public String dc;
    public boolean debugTracking;
    public String server;
    public boolean ssl;
    public String trackingServer;
    public String visitorID;

    public String pageName;
    public String channel;
    public String events;
    public String products;
    public String pe;
    public String pev2;
    public String purchaseID;
    public String state;
    public String zip;

    public String eVar1, eVar2, eVar3, eVar6, eVar7, eVar8, eVar9, eVar10, eVar11, eVar12, eVar13,
            eVar14, eVar15, eVar16, eVar18, eVar19, eVar21, eVar23, eVar25, eVar30, eVar31, eVar32,
            eVar37, eVar49, eVar50, eVar51, eVar53, eVar54, eVar55, eVar56, eVar57, eVar58, eVar65,
            eVar66, eVar68, eVar75;

    public String prop1, prop2, prop3, prop4, prop5, prop6, prop7, prop8, prop9, prop11, prop12,
            prop13, prop14, prop15, prop16, prop17, prop18, prop19, prop20, prop21, prop22, prop23,
            prop24, prop25, prop26, prop27, prop28, prop30, prop32, prop33, prop34, prop39, prop41,
            prop44, prop53, prop54, prop55, prop56, prop57, prop58, prop59;

    private final Application mApplication;

    public a_2(final Application application) {
        mApplication = application;
    }

    /**
     * Tracks a page view with the variables set so far.
     */
    public void track() {
        send(collect());
    }

    /**
     * Tracks a link: the variables set so far plus the link's address, type and name.
     */
    public void trackLink(final String linkURL, final String linkType, final String linkName) {
        final Map<String, String> values = collect();
        putIfSet(values, "linkURL", linkURL);
        putIfSet(values, "linkType", linkType);
        putIfSet(values, "linkName", linkName);
        send(values);
    }

    /**
     * Delivers one tracked call. This base sends nothing; a tracker that sends calls overrides it.
     */
    protected void send(final Map<String, String> values) {
    }

    protected Application getApplication() {
        return mApplication;
    }

    /**
     * Every public variable of this class that is set, by name. Blank strings and false flags are
     * left out.
     */
    private Map<String, String> collect() {
        final Map<String, String> values = new LinkedHashMap<String, String>();
        for (final Field field : a_2.class.getDeclaredFields()) {
            if (!Modifier.isPublic(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                final Object value = field.get(this);
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        values.put(field.getName(), "true");
                    }
                } else if (value != null) {
                    putIfSet(values, field.getName(), value.toString());
                }
            } catch (final IllegalAccessException e) {
                // public fields are always readable
            }
        }
        return values;
    }

    private static void putIfSet(final Map<String, String> values, final String name, final String value) {
        if (value != null && value.length() > 0) {
            values.put(name, value);
        }
    }
}
