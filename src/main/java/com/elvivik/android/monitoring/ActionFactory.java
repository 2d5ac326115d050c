/*
 * Gives out reporters; every call returns a fresh NoOpReporter, whatever the name.
 */
package com.elvivik.android.monitoring;

public class ActionFactory {

    public static Reporter getNewAction(String name) {
        return new NoOpReporter();
    }
}
