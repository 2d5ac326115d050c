/*
 * Launches the app from a set position and waits until VenueProximityManager reports the nearest
 * venue. It then checks that the venue's id matches the one the test server's maps data gives for
 * store 887, and that the nearby-venues request was made.
 */
package com.elvivik.android.maps;

import static org.junit.Assert.assertEquals;

import com.elvivik.android.stores.StoresTestBase;
import com.torreria.feeds.client.model.maps.Venue;
import com.torreria.location.geofence.VenueProximityManager;

import org.junit.Test;

/** On resume the launcher finds the venue nearest to the device. */
public class VenueProximityTest extends StoresTestBase {

    @Test
    public void launcherFindsTheNearestVenue() throws Exception {
        // near St Paul Midway (887); Nicollet Mall (1375) is 8 km away, inside the search radius
        setPosition(44.9560, -93.1700);
        launch(null);

        // storeId is compared as a string, and the null check comes first because the nearest
        // venue stays null until the lookup returns.
        await("the nearest venue", () -> VenueProximityManager.getNearestVenue() != null
                && "887".equals(VenueProximityManager.getNearestVenue().storeId));
        Venue nearest = VenueProximityManager.getNearestVenue();
        // The expected id comes from the server's own maps data, so the test does not hard-code
        // the venue id.
        assertEquals(server.maps().venueIdOfStore("887"), nearest.id);
        assertRequested("GET /pi/feeds/venues/nearby?");
    }
}
