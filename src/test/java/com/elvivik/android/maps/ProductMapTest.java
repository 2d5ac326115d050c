/*
 * Checks the product page's in-store map by driving the app under Robolectric. One test launches
 * already inside the store and polls with await until the map settles on the product's level and
 * pins. It then checks that every pin is on that level, that the aisle slider names E23, and that
 * the store lookup request reached the server. The other test opens the page from about 3 miles
 * away and only then pushes a location fix at the store. It waits for StoreManager to report the
 * geofenced store and for the aisle slider to appear on the page that is already open.
 */
package com.elvivik.android.maps;

import static com.elvivik.android.deals.DealsTestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;
import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The product page's store map opens on the product's level with the product's pin. */
public class ProductMapTest extends MapsTestBase {

    @Test
    public void productPageMapShowsTheProductsZoneAndPin() throws Exception {
        launchInStore();
        openProductPage("headphones", "Wireless Over-Ear Headphones");
        View page = contentFragment().getView();

        // The map lives inside the product page's own view, so it is looked up there rather than
        // on the activity.
        PIMapView map = (PIMapView) page.findViewById(R.id.pi_map);
        // headphones are in aisle E23 on the venue's second level; the map opens on the first
        await("the product's level", () -> map.getCurrentZone() != null
                && zone(1).equals(map.getCurrentZone().getZoneUUID()));
        // Waiting for a non-empty pin list matters: the loop below would pass without checking
        // anything if it ran over no pins.
        await("the product's pin", () -> !pins(map).isEmpty());
        // Each pin's zone must match the level the map opened on, so no pin from the first level
        // may linger on this level's map.
        for (PILocation pin : pins(map)) {
            assertEquals(zone(1), pin.zone);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.pdp_map_slider).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.map_gripper_aisle)).getText().toString().contains("E23"));
        assertRequested("GET /pi/stores/1375/lookup?");
    }

    @Test
    public void walkingIntoTheStoreShowsTheOpenProductsAisle() throws Exception {
        // about 3 miles from the store: the page opens without a store map
        setPosition(44.9900, -93.2000);
        // The shadow location manager is what lets the test push positions later with
        // simulateLocation.
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The network provider is enabled before launch, so the app can receive the fix that is
        // simulated once the page is open.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        launch(null);
        openProductPage("headphones", "Wireless Over-Ear Headphones");
        View page = contentFragment().getView();

        // This fix is the only change between the two awaits, so store mode and the aisle must
        // both follow from it without the page being reopened.
        locations.simulateLocation(fix(STORE_LAT, STORE_LON));
        await("store mode in " + STORE, () -> StoreManager.getGeofencedStore() != null
                && STORE.equals(StoreManager.getGeofencedStore().getStoreNumber()));
        // isShown, unlike getVisibility, also needs every ancestor to be visible, so a slider
        // inside a hidden container does not satisfy the wait.
        await("the product's aisle", () -> page.findViewById(R.id.pdp_map_slider).isShown()
                && ((TextView) page.findViewById(R.id.map_gripper_aisle)).getText().toString().contains("E23"));
    }
}
