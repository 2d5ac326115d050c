/*
 * Returns a new ThreatMetrixProfileController on each call, typed as ProfileController.
 */
package com.elvivik.android.threatmetrix;

public class ProfileControllerFactory {

    public static ProfileController getNewInstance() {
        return new ThreatMetrixProfileController();
    }
}
