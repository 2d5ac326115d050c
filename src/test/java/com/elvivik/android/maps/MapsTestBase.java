/*
 * Base for in-store map tests. launchInStore places the device at a store's coordinates, enables
 * the network location provider and launches the app. It then delivers a location fix and waits
 * until the app has geofenced into that store and has its venue cached. pins collects the
 * locations of the map's pin overlays. zone asks the test server for a level's zone id of STORE,
 * so tests can check which level the map shows.
 */
package com.elvivik.android.maps;

import static com.elvivik.android.deals.DealsTestSupport.fix;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.elvivik.android.stores.StoresTestBase;
import com.elvivik.android.util.StoreManager;
import com.torreria.android.api.PIMapsAccessor;
import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapOverlay;
import com.torreria.maps.PIMapOverlayItem;
import com.torreria.maps.PIMapView;
import com.torreria.maps.PointInsideMapOverlay;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * In-store map screens against the stand-in server: the shopper stands in a mapped store, so the
 * app is in store mode there and has the store's venue.
 */
public abstract class MapsTestBase extends StoresTestBase {

    /** Nicollet Mall (stores.json 1375): a pilot store with a two-level venue. */
    protected static final String STORE = "1375";
    /**
     * Coordinates of STORE, used by the no-argument launchInStore.
     */
    protected static final double STORE_LAT = 44.9754;
    protected static final double STORE_LON = -93.2727;

    /** Launches the app with the device standing in the store, until store mode has the venue. */
    protected void launchInStore() throws Exception {
        launchInStore(STORE, STORE_LAT, STORE_LON);
    }

    /** Launches the app with the device standing in that store, until store mode has its venue. */
    protected void launchInStore(String store, double lat, double lon) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The position is set before launch, so the app starts with the device already at the
        // store.
        setPosition(lat, lon);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Enabled before launch, so the app's location requests can reach the network provider.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        launch(null);
        // The fix is delivered after launch, so listeners the app registered while starting
        // receive it.
        locations.simulateLocation(fix(lat, lon));
        // Store mode must be in the requested store, compared by store number, not just in any
        // store.
        await("store mode in " + store, () -> StoreManager.getGeofencedStore() != null
                && store.equals(StoreManager.getGeofencedStore().getStoreNumber()));
        // Reads the venue from the cache only, so the wait ends once the app has downloaded and
        // stored it.
        await("the store's venue", () -> new PIMapsAccessor.SimpleVenueLoader(app, store).accessFromCache() != null);
    }

    /** Where the map's pins are. */
    protected static List<PILocation> pins(PIMapView map) {
        // Only PointInsideMapOverlay overlays count as pins; other overlays are skipped. The list
        // keeps overlay order, then item order.
        List<PILocation> pins = new ArrayList<PILocation>();
        for (PIMapOverlay overlay : map.getOverlays()) {
            if (overlay instanceof PointInsideMapOverlay) {
                for (PIMapOverlayItem item : ((PointInsideMapOverlay) overlay).getItems()) {
                    pins.add(item.getOptions().getLocation());
                }
            }
        }
        return pins;
    }

    /** The zone UUID of a venue level of the store, as the venue feed names it. */
    protected String zone(int index) {
        // Always asks for STORE, not for the store passed to launchInStore.
        return server.maps().zoneId(STORE, index);
    }
}
