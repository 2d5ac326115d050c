package com.elvivik.android.deals;

import static com.elvivik.android.deals.DealsTestSupport.fix;
import static com.elvivik.android.deals.DealsTestSupport.idleUntil;
import static com.elvivik.android.deals.DealsTestSupport.runWisConfigService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationActivity;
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
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Store mode (job J47): a location fix at a stand-in store puts the app in store mode (the store
 * geofenced, the in-store drawer's host added once the in-store config is loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreModeTest {

    private static final String WIS_HOST_TAG = WisManager.class.getSimpleName() + ".host";

    private StubServer mServer;
    private ShadowLocationManager mLocation;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocation = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        mLocation.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        runWisConfigService(app);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void arrivingAtAStoreSwitchesTheAppIntoStoreMode() throws Exception {
        TopLevelNavigationActivity activity =
                Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();
        idleUntil("in-store config", () -> TargetApplication.getWisConfigManager().getWisConfig() != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG));

        // standing at the Nicollet Mall store (stores.json id 1375)
        mLocation.simulateLocation(fix(44.9754, -93.2727));

        idleUntil("geofenced store", () -> StoreManager.getGeofencedStore() != null);
        assertEquals("1375", StoreManager.getGeofencedStore().getStoreNumber());
        idleUntil("store mode host", () ->
                activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG) != null);
    }

    @Test
    public void aFixFarFromEveryStoreLeavesStoreModeOff() throws Exception {
        TopLevelNavigationActivity activity =
                Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();

        // about 3 miles from the nearest Minneapolis store: found by the search, outside its geofence
        mLocation.simulateLocation(fix(44.9900, -93.2000));

        final List<Intent> broadcasts = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, StoreModeController.STORE_MODE_STATE_CHANGED_FILTER);

        idleUntil("geofence result", () -> !broadcasts.isEmpty());
        assertNull(broadcasts.get(0).getParcelableExtra(StoreModeController.EXTRA_TARGET_LOCATION));
        assertNull(StoreManager.getGeofencedStore());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(WIS_HOST_TAG));
    }
}
