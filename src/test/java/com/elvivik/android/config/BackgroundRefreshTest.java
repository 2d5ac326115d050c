/*
 * Checks that each caching service the app or its launcher starts brings the stub server's changed
 * data into the app. setUp starts the server and points the config refresh at it. A test edits the
 * server's data and opens the launcher with launch(), which queues the services. runStartedService
 * then replays the queued intent on a real worker thread and waits for it, and the test asserts on
 * the app's managers. Each built service and the launcher are kept in fields so tearDown can
 * destroy them before the server stops.
 */
package com.elvivik.android.config;

import static com.elvivik.android.core.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.data.searchoverrides.SearchOverride;
import com.elvivik.android.service.TargetCategoryCachingUpdateService;
import com.elvivik.android.service.TargetConfigManager;
import com.elvivik.android.service.TargetConfigUpdateService;
import com.elvivik.android.service.TargetSearchOverridesUpdateService;
import com.elvivik.android.service.WisConfigUpdateService;
import com.elvivik.android.util.DebugSettings;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.WisHandler;

/**
 * The background refresh: the application and the launcher start the caching services; each one,
 * run on its worker thread, takes what changed on the server into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

    private StubServer server;
    private Application app;
    private ActivityController<TopLevelNavigationActivity> launcher;
    /**
     * Every service built by runStartedService, kept so tearDown can destroy it and so end its
     * worker thread.
     */
    private final List<IntentServiceController<?>> services = new ArrayList<IntentServiceController<?>>();

    @Before
    public void setUp() throws Exception {
        // Started first, because the config URL written next is read from the running server.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication();
        // the debug setting that sends the config refresh to the stand-in server
        DebugSettings.setConfigUrl(app, server.getConfigUrl());
        // Both settings are written before any service runs, so the refresh they steer goes to the
        // server the tests edit.
        DebugSettings.setUseCustomConfigEndpoint(app, true);
    }

    @After
    public void tearDown() {
        // Services go first, then the launcher runs through pause, stop and destroy, and the
        // server is stopped last.
        for (IntentServiceController<?> service : services) {
            service.destroy();
        }
        // Null when the test never called launch(), as in the in-store config test.
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the launcher as a returning user; its onResume starts the caching services. */
    private TopLevelNavigationActivity launch() {
        // Both marks are stored before the activity is built, because setup() runs create and
        // resume at once and onResume decides what to start.
        OnboardingPrefs.setOnboardingComplete(app, true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstRun", false).commit();
        launcher = Robolectric.buildActivity(TopLevelNavigationActivity.class).setup();
        return launcher.get();
    }

    /**
     * Runs the started service of that class on its own worker thread, as the system does, until
     * it stops itself; then runs what it posted to the main thread.
     */
    private <T extends IntentService> void runStartedService(Class<T> type) throws Exception {
        // Reads every start request recorded so far without consuming it, so one test can look for
        // any class. Only the first intent naming the class is replayed; later ones are ignored.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                // startCommand hands the intent to the service's own worker thread, so handling
                // runs off the main thread as on a device. Start id 1 is the id the service's own
                // stop call matches once its queue is empty.
                IntentServiceController<T> service = Robolectric.buildIntentService(type, intent).create().startCommand(0, 1);
                services.add(service);
                // An IntentService stops itself when its queue is done, so isStoppedBySelf marks
                // the end of the work. idleUntil keeps the main looper running meanwhile, since
                // the work may post to it.
                idleUntil(type.getSimpleName() + " to finish", () -> shadowOf(service.get()).isStoppedBySelf());
                // One more idle runs what the worker posted just before it stopped, which the
                // assertions read.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no recorded intent names the class, meaning the app never asked to start
        // it.
        fail(type.getSimpleName() + " was not started");
    }

    @Test
    public void configServiceTakesTheServersConfig() throws Exception {
        // Set before launch so the fetched config already has the cart off. The first assertion
        // shows the setting starts out on.
        server.config().set("native_cart.enabled", false);
        launch();
        assertTrue(DebugSettings.isNativeCartEnabled());

        runStartedService(TargetConfigUpdateService.class);

        assertFalse(DebugSettings.isNativeCartEnabled());
        assertTrue(server.requests().contains("GET /android/configuration/config.json"));
        // the refreshed copy is kept: the next start of the app reads it instead of the bundled one
        assertFalse(new TargetConfigManager(app).getConfig().getNativeCart().isEnabled());
    }

    @Test
    public void configRequiringANewerVersionShowsTheUpgradePrompt() throws Exception {
        // The prompt is checked hidden right after launch, so only the refreshed config, which
        // asks for a newer version, can show it.
        server.config().setAppVersion("99.0");
        server.config().setShowUpgradeDialog(true);
        TopLevelNavigationActivity activity = launch();
        View prompt = activity.findViewById(R.id.upgrade_dialog).findViewById(R.id.upgradeLayout);
        assertFalse(prompt.isShown());

        runStartedService(TargetConfigUpdateService.class);

        assertTrue(prompt.isShown());
    }

    @Test
    public void categoryServiceCachesTheServersTree() throws Exception {
        // Node 101 is renamed and node 104 is added under node 10, so both a changed entry and a
        // new entry must reach the cache.
        server.categories().renameCategory(101, "Televisions");
        server.categories().addCategory(10, 104, "Cameras");
        launch();

        runStartedService(TargetCategoryCachingUpdateService.class);

        assertEquals("Televisions", TargetApplication.getCategoryCachingManager().getCategoryForId("101").getCategoryName());
        // The child names of node 10 are collected so a failure message lists what the cache
        // holds.
        List<String> electronics = new ArrayList<String>();
        for (BrowseNodeData child : TargetApplication.getCategoryCachingManager().getCategoryForId("10").getChildren()) {
            electronics.add(child.getCategoryName());
        }
        assertTrue(electronics.toString(), electronics.contains("Cameras"));
    }

    @Test
    public void searchOverridesServiceCachesTheServersOverrides() throws Exception {
        server.categories().addSearchOverride("Cameras", "104", "", "camera", "cameras");
        launch();

        runStartedService(TargetSearchOverridesUpdateService.class);

        SearchOverride match = null;
        // Keeps the last override that matches the keyword; it must carry the node id it was added
        // with.
        for (SearchOverride override : TargetApplication.getSearchOverridesManager().getSearchOverridList().getAndroidOverrides()) {
            if (override.matchesKeyWord("Camera")) {
                match = override;
            }
        }
        assertNotNull(match);
        assertEquals("104", match.getBrowseNodeId());
    }

    @Test
    public void wisConfigServiceLoadsTheInStoreConfig() throws Exception {
        JsonArray heroes = server.handler(WisHandler.class).config().getAsJsonArray("heroItems");
        // Removes the server's first hero item, so the expected count is the server's changed
        // list.
        heroes.remove(0);
        List<Intent> loaded = new ArrayList<Intent>();
        // Registered before the service runs so the load broadcast is caught. The first assertion
        // then checks it came exactly once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.add(intent);
            }
        }, new IntentFilter(WisConfigUpdateService.ACTION_BROADCAST_WIS_CONFIG_LOADED));

        // started by the application itself
        runStartedService(WisConfigUpdateService.class);

        assertEquals(1, loaded.size());
        assertEquals(heroes.size(), TargetApplication.getWisConfigManager().getWisConfig().getHeroItems().size());
    }
}
