/*
 * Adds nothing to the core session; the protected constructor allows only subclasses to create it.
 */
package com.elnetec.apm.uem.mobile.android.data;

/**
 * The agent session under the name the lifecycle code uses.
 */
public class Session extends com.elnetec.uem.core.session.Session {

    protected Session() {
    }
}
