package com.elvivik.android.stores;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Store screens against the stand-in server: the device position through the host's
 * LocationManager, screens shown through the launcher activity.
 */
public abstract class StoresTestBase extends ShellTestBase {

    /** Puts the device at a position, as its GPS would report it. */
    protected void setPosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Shows a screen the way the app's own entries do. */
    protected Fragment show(Fragment fragment) {
        activity.showFragment(fragment);
        idle(500);
        return fragment;
    }

    /** The rows the store list shows, each as its store name and distance texts. */
    protected List<String[]> storeRows(Fragment fragment) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        List<String[]> rows = new ArrayList<String[]>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(new String[] {text(row, R.id.storeName), text(row, R.id.storeDistance),
                    text(row, R.id.fiatAvailabilityTextIndicator)});
        }
        return rows;
    }

    /** Waits until the store list has rows and returns them. */
    protected List<String[]> awaitStoreRows(final Fragment fragment) throws Exception {
        await("store list", () -> !storeRows(fragment).isEmpty());
        return storeRows(fragment);
    }

    protected void awaitShown(final Fragment fragment, final String text) throws Exception {
        await("'" + text + "' shown", () -> fragment.getView() != null
                && visibleTexts(fragment.getView()).contains(text));
    }

    protected boolean requested(String prefix) {
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected void assertRequested(String prefix) {
        assertTrue("no request " + prefix + " in " + server.requests(), requested(prefix));
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
