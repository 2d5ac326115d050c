/*
 * Drives location fixes through Robolectric's shadow LocationManager and watches how the app's
 * store-mode state responds. The state is read from StoreManager's geofenced store, the WisManager
 * host fragment, a local store-mode broadcast, and the proximity alerts that the ProximityAlerts
 * shadow records. setUp starts a StubServer on the default port for each test and tearDown stops
 * it, so the next test can bind the same port. The location handling and server calls finish
 * asynchronously on the main looper, so every outcome is awaited with idleUntil polling rather
 * than asserted straight after the fix.
 */
package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.allowLocationAndRunWisConfig;
import static com.elvivik.android.deals.DealsTestSupport.fix;
import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.geofencing.GeofencePerimeterReceiver;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.wis.StoreModeController;
import com.elvivik.android.wis.WisManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.TrackingHandler.Beacon;

/**
 * Store mode: a location fix at a stand-in store puts the app in store mode (the store
 * geofenced, the in-store drawer's host added once the in-store config is loaded), and the
 * proximity alert the app then sets around the store reports crossing its perimeter.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreModeTest {

    /**
     * Built from WisManager's simple name, so the lookups below find the host only if the app adds
     * its fragment under this same tag.
     */
    private static final String WIS_HOST_TAG = WisManager.class.getSimpleName() + ".host";

    private StubServer mServer;
    private ShadowLocationManager mLocation;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, so every test's activity starts with whatever state
        // this helper prepares.
        allowLocationAndRunWisConfig(app);
        mLocation = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed port for the next test's setUp.
        mServer.stop();
    }

    @Test
    public void arrivingAtAStoreSwitchesTheAppIntoStoreMode() throws Exception {
        TopLevelNavigationActivity activity =
                Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();
        // Waiting for the config first means the null host below shows the app is not yet at a
        // store, not that the config is still loading.
        idleUntil("in-store config", () -> TargetApplication.getWisConfigManager().getWisConfig() != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG));

        // standing at the Nicollet Mall store (stores.json id 1375)
        mLocation.simulateLocation(fix(44.9754, -93.2727));

        // The geofenced store is set only after the fix has been handled on the looper, so it is
        // polled for instead of read right away.
        idleUntil("geofenced store", () -> StoreManager.getGeofencedStore() != null);
        assertEquals("1375", StoreManager.getGeofencedStore().getStoreNumber());
        // Awaited last, since the host needs both the store and the loaded config.
        idleUntil("store mode host", () ->
                activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG) != null);
    }

    @Test
    public void aFixFarFromEveryStoreLeavesStoreModeOff() throws Exception {
        TopLevelNavigationActivity activity =
                Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();

        // about 3 miles from the nearest Minneapolis store: found by the search, outside its geofence
        mLocation.simulateLocation(fix(44.9900, -93.2000));

        // Every store-mode broadcast is collected, but only the first is checked, as it carries
        // this fix's geofence result.
        final List<Intent> broadcasts = new ArrayList<Intent>();
        // The receiver is registered before idleUntil runs the main looper, so a result posted
        // there is still caught.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, StoreModeController.STORE_MODE_STATE_CHANGED_FILTER);

        idleUntil("geofence result", () -> !broadcasts.isEmpty());
        // A null target location in the broadcast is how the result says that no store was chosen
        // for this fix.
        assertNull(broadcasts.get(0).getParcelableExtra(StoreModeController.EXTRA_TARGET_LOCATION));
        assertNull(StoreManager.getGeofencedStore());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG));
    }

    @Test
    @Config(shadows = ProximityAlerts.class)
    public void theStoresProximityAlertTracksEntryOnceIn4HoursAndEndsOnExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cast holds only under this test's @Config. The map is the shadow's live field, so
        // alerts added or removed later show up in it.
        Map<PendingIntent, double[]> alerts = ((ProximityAlerts) mLocation).alerts;
        Robolectric.buildActivity(TopLevelNavigationActivity.class).setup();
        mLocation.simulateLocation(fix(44.9754, -93.2727));

        idleUntil("the store's proximity alert", () -> !alerts.isEmpty());
        // LinkedHashMap keeps insertion order, so this is the first alert that was added.
        PendingIntent alert = alerts.keySet().iterator().next();
        // The alert's center must match the fix to within 1e-6 degrees, that is, the alert is set
        // around the store the fix placed the app at.
        assertEquals(44.9754, alerts.get(alert)[0], 1e-6);
        assertEquals(-93.2727, alerts.get(alert)[1], 1e-6);

        // the system sends the alert with the entering extra as the device crosses the perimeter, to
        // the manifest's receiver (Robolectric registers those only from a manifest file it is given)
        app.registerReceiver(new GeofencePerimeterReceiver(), new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // The same preference file and keys that the receiver writes, read directly to see when
        // the entry was recorded.
        SharedPreferences prefs = app.getSharedPreferences("geofence_tracking_prefs", Context.MODE_PRIVATE);
        // PendingIntent.send merges the fill-in intent's extras into the alert's intent, the way
        // the system adds KEY_PROXIMITY_ENTERING when the perimeter is crossed.
        alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        idleUntil("the entry beacon", () -> tracked("store geofence entered"));
        // A default of 0 means the key was never written, so any positive value is a recorded
        // entry time.
        long entered = prefs.getLong("geofence_entry_track_time", 0);
        assertTrue(entered > 0);

        // entering again a moment later, within 4 hours, is not tracked again
        idleUntil("a later moment", () -> System.currentTimeMillis() > entered);
        alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        // A single idle is used instead of a poll, because the expected outcome is that nothing
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entered, prefs.getLong("geofence_entry_track_time", 0));

        alert.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        idleUntil("the exit beacon", () -> tracked("store geofence exited"));
        // The -1 default makes a missing key fail, so the exit must leave the key present with a
        // value of 0.
        assertEquals(0, prefs.getLong("geofence_entry_track_time", -1));
        // The exit also removes the alert, which reaches the shadow's removeProximityAlert and
        // empties the map.
        assertTrue(alerts.isEmpty());
    }

    /**
     * Scans every beacon the server logged under "/b/ss/" for one with a matching pageName. It
     * returns false until one appears, so it can serve as an idleUntil condition.
     */
    private boolean tracked(String pageName) {
        for (Beacon beacon : mServer.tracking().beacons("/b/ss/")) {
            if (pageName.equals(beacon.param("pageName"))) {
                return true;
            }
        }
        return false;
    }

    /** The platform's proximity alerts, which Robolectric's location manager does not keep. */
    @Implements(LocationManager.class)
    public static class ProximityAlerts extends ShadowLocationManager {
        /**
         * Keyed by PendingIntent so that removeProximityAlert with an equal intent deletes the
         * entry. Only latitude and longitude are kept; the radius and expiration are dropped.
         */
        final Map<PendingIntent, double[]> alerts = new LinkedHashMap<PendingIntent, double[]>();

        @Implementation
        protected void addProximityAlert(double latitude, double longitude, float radius, long expiration,
                PendingIntent intent) {
            // Adding an alert again with an equal intent replaces its entry rather than adding a
            // second one.
            alerts.put(intent, new double[] {latitude, longitude});
        }

        @Implementation
        protected void removeProximityAlert(PendingIntent intent) {
            alerts.remove(intent);
        }
    }
}
