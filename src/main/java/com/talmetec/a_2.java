/*
 * A tracker subclass that only passes the application up to the AnalyticsTracker constructor and
 * adds nothing of its own.
 */
package com.talmetec;

import android.app.Application;

/**
 * The measurement object of a page view: the caller fills in the page variables and calls track(),
 * which sends them as one beacon through this tracker.
 */
public class a_2 extends AnalyticsTracker
{
    public a_2(Application application)
    {
        super(application);
    }
}
