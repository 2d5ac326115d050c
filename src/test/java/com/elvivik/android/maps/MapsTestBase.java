package com.elvivik.android.maps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.stores.StoresTestBase;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;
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
    protected static final double STORE_LAT = 44.9754;
    protected static final double STORE_LON = -93.2727;

    /** Launches the app with the device standing in the store, until store mode has the venue. */
    protected void launchInStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setPosition(STORE_LAT, STORE_LON);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        launch(null);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(STORE_LAT);
        fix.setLongitude(STORE_LON);
        fix.setAccuracy(20f);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        await("store mode in " + STORE, () -> StoreManager.getGeofencedStore() != null
                && STORE.equals(StoreManager.getGeofencedStore().getStoreNumber()));
        await("the store's venue", () -> new PIMapsAccessor.SimpleVenueLoader(app, STORE).accessFromCache() != null);
    }

    /** Opens a product's page as a shopper does: the header search, then the product's row in the results. */
    protected void openProductPage(String query, final String title) throws Exception {
        activity.findViewById(R.id.btnActionSearch).performClick();
        idle(300);
        EditText box = (EditText) activity.findViewById(R.id.searchBox);
        box.setText(query);
        idle(0);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the search box starts ACTION_SEARCH at the launcher: hand it in as the system does
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && !Intent.ACTION_SEARCH.equals(started.getAction())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("no search intent started", started != null);
        controller.pause().newIntent(started).resume();
        await("result " + title, () -> resultRow(title) >= 0);
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        int row = resultRow(title);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        idle(500);
    }

    /** The position of the results row showing that title, or -1. */
    private int resultRow(String title) {
        View content = contentFragment() == null ? null : contentFragment().getView();
        ListView list = content == null ? null : (ListView) content.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.itemTitle);
            if (text != null && text.isShown() && title.contentEquals(text.getText())) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** Where the map's pins are. */
    protected static List<PILocation> pins(PIMapView map) {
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
        return server.maps().zoneId(STORE, index);
    }
}
