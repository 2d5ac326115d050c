/*
 * Shared setup for the shell tests: each test gets a fresh stub server before it, and after it the
 * activity is torn down and the server stopped. launch or launchAsIs builds
 * TopLevelNavigationActivity through an ActivityController and keeps both in fields the subclasses
 * read. Time is driven by hand: idle advances the paused main looper, and await mixes that with
 * wall-clock polling. The other helpers fake device state (position, installed apps) or read what
 * the UI shows.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.adapters.ProductItemListAdapter;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.service.TargetConfigUpdateService;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server and the launcher activity for the app shell tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {

    /**
     * One server per test, always on the fixed DEFAULT_PORT.
     */
    protected StubServer server;
    protected ActivityController<TopLevelNavigationActivity> controller;
    protected TopLevelNavigationActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopAll() {
        if (controller != null) {
            // The steps run in lifecycle order, pause before stop before destroy; a test that
            // never launched leaves controller null.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Launches the app as a returning user: onboarding done, first-run peek already seen. */
    protected TopLevelNavigationActivity launch(Intent intent) {
        // Both preferences must be in place before the activity is created; OnboardingTest leaves
        // the first one unset and gets the onboarding.
        OnboardingPrefs.setOnboardingComplete(RuntimeEnvironment.getApplication(), true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        return launchAsIs(intent);
    }

    /**
     * Touches no preference, so a test can set up first-run state itself before calling it.
     */
    protected TopLevelNavigationActivity launchAsIs(Intent intent) {
        controller = intent == null ? Robolectric.buildActivity(TopLevelNavigationActivity.class)
                : Robolectric.buildActivity(TopLevelNavigationActivity.class, intent);
        // setup takes the activity through create, start and resume; idle(0) then runs the tasks
        // already due.
        activity = controller.setup().get();
        idle(0);
        return activity;
    }

    /** Runs the main looper's tasks due within the next millis. */
    protected static void idle(long millis) {
        // Robolectric's paused looper runs nothing by itself; idleFor moves its clock ahead by
        // millis and runs each task that falls due, so idle(0) runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, at most 10 s, for work on real threads. */
    protected void await(String what, Callable<Boolean> condition) throws Exception {
        // Uses a wall-clock deadline, because the looper clock only moves when idle is called.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round first advances the looper 50 ms, so callbacks posted by background
            // threads run before the check; the 20 ms sleep gives those threads real time.
            idle(50);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Puts the device at a position, as its GPS would report it. */
    protected static void setPosition(double latitude, double longitude) {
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
        // A 10 m accuracy and a current timestamp keep the fix from looking coarse or old to code
        // that checks them.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the config refresh the app started, as the system runs an IntentService. */
    protected void runConfigRefresh(Application app) {
        // Started services are only recorded; this finds the one naming TargetConfigUpdateService
        // and runs it on the test thread with create and startCommand (flags 0, start id 1).
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (TargetConfigUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(TargetConfigUpdateService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail("the config refresh was not started");
    }

    /** An app on the device that takes shared plain text (a notes app), as a share chooser offers it. */
    protected static ComponentName installShareTarget() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // An ACTION_SEND intent for text/plain with the default category, as a share chooser
        // sends, resolves to this activity.
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, send);
        return notes;
    }

    protected Fragment contentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
    }

    protected ListView sideNavList() {
        return (ListView) activity.findViewById(R.id.sideNavFragment).findViewById(android.R.id.list);
    }

    /** Taps the side nav item with that title (the last row of that title), as a user does. */
    protected void tapSideNav(String title) {
        tap(title, false);
    }

    /** Taps the breadcrumb with that title (the first row of that title) to go back to its level. */
    protected void tapCrumb(String title) {
        tap(title, true);
    }

    /**
     * Scans every row by AMenuItem title. With first it stops at the first match, otherwise it
     * keeps the last. For example, in the Help sub menu row 1 is the Help crumb, and
     * tapCrumb("Help") taps row 1.
     */
    private void tap(String title, boolean first) {
        ListView list = sideNavList();
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((AMenuItem) list.getAdapter().getItem(i)).getTitle())) {
                found = i;
                if (first) {
                    break;
                }
            }
        }
        if (found < 0) {
            fail("no side nav row " + title);
        }
        // Clicks by position, with the position also passed as the id, so no row view is needed;
        // the 1000 ms idle lets the new screen or sub menu settle.
        list.performItemClick(null, found, found);
        idle(1000);
    }

    /** The URL the content fragment's WebView was asked to load. */
    protected static String loadedUrl(Fragment fragment) {
        WebView webView = (WebView) fragment.getView().findViewById(R.id.webview);
        assertNotNull(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page the server answers for a URL the app hands to a WebView or the browser, which load nothing here. */
    protected static String served(String url) throws java.io.IOException {
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // try-with-resources closes the stream, and finally disconnects, even when reading throws;
        // a failing HTTP status makes getInputStream throw the IOException out of this method.
        try (java.io.InputStream in = page.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            page.disconnect();
        }
    }

    /** The titles of the products the content fragment's list shows. */
    protected Set<String> shownProductTitles() {
        Set<String> titles = new HashSet<String>();
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        // A missing list or adapter gives an empty set rather than a failure.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // A list with header or footer views wraps its adapter, so the product adapter is
            // reached by unwrapping.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ProductItemListAdapter) {
            for (Object item : ((ProductItemListAdapter<?>) adapter).getItems()) {
                titles.add(((ProductItemData) item).getTitle());
            }
        }
        return titles;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static String visibleTexts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false for a view under a hidden ancestor, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add nothing, and each text gets one newline, so two labels A and B give
        // "A\nB\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
