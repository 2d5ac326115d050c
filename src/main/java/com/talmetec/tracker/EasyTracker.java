/*
 * A static entry point whose only effect is starting the singleton RequestDispatcher; the activity
 * passed in is not read.
 */
package com.talmetec.tracker;

import android.app.Activity;

import com.talmetec.RequestDispatcher;

/**
 * Starts tracking from the first activity: beacons tracked before this call wait in the
 * dispatcher and are sent once it starts.
 */
public class EasyTracker
{
    public static void start(Activity activity)
    {
        RequestDispatcher.getInstance().start();
    }
}
