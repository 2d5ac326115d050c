/*
 * Opens the side menu with the left action button, then waits until the server has logged a
 * tracking beacon whose pageName is the menu-open page, and checks that beacon's path prefix and
 * channel. beacon() scans every beacon under /b/ss/ and returns the first match, or null while
 * none has arrived.
 */
package com.elvivik.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvivik.android.omniture.PageConstants;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;

import stubserver.TrackingHandler.Beacon;

/** A tracked screen view goes through the analytics tracker to the tracking endpoint. */
public class ScreenViewBeaconTest extends ShellTestBase {

    @Test
    public void openingTheMenuSendsAPageViewBeacon() throws Exception {
        launch(null);
        assertTrue(activity.isContentPaneShowing());

        activity.findViewById(R.id.btnActionLeft).performClick();

        String page = PageConstants.ANDROID_PREFIX + "panel navigation open";
        // The beacon may arrive after the click returns, so it is awaited before being read; the
        // second lookup returns the same first match.
        await("the page view beacon", () -> beacon(page) != null);
        Beacon beacon = beacon(page);
        // The path is also the failure message, so a wrong prefix shows the whole path.
        assertTrue(beacon.path, beacon.path.startsWith("/b/ss/targetmevdroidprod,targetmevglobalprod/"));
        assertEquals(page, beacon.param("channel"));
    }

    private Beacon beacon(String pageName) {
        for (Beacon beacon : server.tracking().beacons("/b/ss/")) {
            if (pageName.equals(beacon.param("pageName"))) {
                return beacon;
            }
        }
        return null;
    }
}
