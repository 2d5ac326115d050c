/*
 * Gathers the waits and device setup the in-store and deals tests share. idleUntil moves the main
 * looper's clock on in 10 ms steps and sleeps between them, so both delayed main-thread work and
 * real background threads make progress. The location helpers enable network location on the
 * LocationManager shadow and feed it a fix. openDrawerAtStore then waits for the in-store config,
 * sends the fix, and opens the drawer through its handle. hero and recipeRow find views in the
 * opened drawer by their text.
 */
package com.elvivik.android.deals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.service.WisConfigUpdateService;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.android.view.Slider;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waits for work the app does on background threads (loaders, async tasks against the stand-in
 * server): the main looper is idled between short, bounded polls, its clock moved on by each poll
 * so that posted frames (layout passes) run too. Also the steps the in-store tests share: the
 * in-store config service the application starts, a location fix, the drawer opened at a store.
 */
public final class DealsTestSupport {

    /**
     * Every round sleeps at least 10 ms, so at most about 1500 rounds run before the wait fails.
     */
    private static final long TIMEOUT_MS = 15000;
    /**
     * Used both as the looper time moved on each round and as the real sleep between rounds.
     */
    private static final long POLL_MS = 10;

    private DealsTestSupport() {
    }

    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // idleFor advances the paused looper's clock, so delayed posts such as layout frames
            // come due; a plain idle would only run what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(POLL_MS));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Checked after the condition, so the condition gets one last try once the deadline
            // has passed.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The real sleep lets worker threads run and post back before the next round.
            Thread.sleep(POLL_MS);
        }
    }

    /** The host's part: the application starts the in-store config service; run it. */
    public static void runWisConfigService(Application app) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so start requests seen before this
        // service's are dropped. If no intent names the service, nothing runs and the method just
        // returns.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (WisConfigUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                // handleIntent runs the work on the calling thread, so the config is loaded when
                // this returns.
                Robolectric.buildIntentService(WisConfigUpdateService.class, intent).create().handleIntent();
                return;
            }
        }
    }

    public static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * A returning user (the drawer is offered once onboarding is done) standing at the Nicollet
     * Mall store (stores.json id 1375): the launcher waits for the in-store config, takes the
     * location fix and opens the in-store drawer with a tap on its handle.
     */
    static TopLevelNavigationActivity openDrawerAtStore() throws Exception {
        // Both marks are stored before the activity is built, because setup() runs through resume
        // at once.
        OnboardingPrefs.setOnboardingComplete(RuntimeEnvironment.getApplication(), true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        enableNetworkLocation();
        TopLevelNavigationActivity activity = Robolectric.buildActivity(TopLevelNavigationActivity.class).setup().get();
        openDrawerAtStore(activity);
        return activity;
    }

    /**
     * The device as a shopper's phone at the store: location allowed, network location on, and the
     * in-store config service that the application started has run.
     */
    public static void allowLocationAndRunWisConfig(Application app) {
        // Fine and coarse location are granted before the provider is enabled and the service
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        enableNetworkLocation();
        runWisConfigService(app);
    }

    /** The device's network location on, before the launcher starts. */
    public static void enableNetworkLocation() {
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static ShadowLocationManager locations() {
        // The shadow of the application's LocationManager, where providers are switched on and
        // fixes are sent.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * In the started launcher, with network location on: waits for the in-store config, takes the
     * fix at the Nicollet Mall store and opens the in-store drawer with a tap on its handle.
     */
    public static void openDrawerAtStore(TopLevelNavigationActivity activity) throws Exception {
        // The fix is sent only after the config has loaded.
        idleUntil("in-store config", () -> TargetApplication.getWisConfigManager().getWisConfig() != null);
        locations().simulateLocation(fix(44.9754, -93.2727));

        Slider drawer = (Slider) activity.findViewById(R.id.wis_root);
        // The handle is awaited after the fix, and the opening after the click, because both
        // happen over later main-looper rounds.
        idleUntil("drawer handle", () -> drawer.getHandle().isShown());
        drawer.getHandle().performClick();
        idleUntil("drawer open", () -> drawer.isOpened());
    }

    /** The drawer's hero banner whose description starts with that title, or null. */
    public static View hero(Activity activity, String title) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.hero_pager);
        // A null pager ends the loop at once, and null is returned.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            // String.valueOf turns a missing description into the text null, so such a banner only
            // matches a title that starts with that text.
            if (String.valueOf(pager.getChildAt(i).getContentDescription()).startsWith(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown row of the recipe list that names that recipe, or null. */
    public static View recipeRow(Activity activity, String title) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recipe_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that are laid out but hidden are skipped.
            if (row.isShown() && ShellTestBase.visibleTexts(row).contains(title)) {
                return row;
            }
        }
        return null;
    }
}
