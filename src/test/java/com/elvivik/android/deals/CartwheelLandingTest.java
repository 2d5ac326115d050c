/*
 * Tests the Cartwheel landing screen reached through the side nav. Each test opens it with
 * openLanding and taps views through tap, which returns the activity that tap started. Whether the
 * Cartwheel app counts as installed depends on the package manager's shadow, so the installed case
 * registers a launcher activity for the package before the screen opens.
 */
package com.elvivik.android.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvivik.android.fragment.cartwheel.CartwheelLandingFragment;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Cartwheel landing: side nav Deals & Coupons > Cartwheel; its button opens the
 * Cartwheel app when installed, else the app's store page; the thumbnail plays the promo video.
 */
public class CartwheelLandingTest extends ShellTestBase {

    private void openLanding() {
        launch(null);
        tapSideNav("Deals & Coupons");
        tapSideNav("Cartwheel");
        // Fails early if the side nav led elsewhere, so later taps never act on another fragment.
        assertTrue(contentFragment() instanceof CartwheelLandingFragment);
    }

    private Intent tap(int id) {
        contentFragment().getView().findViewById(id).performClick();
        // Takes the next started activity off the shadow's queue, so each tap's result is read
        // once and in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutTheAppTheButtonOpensItsStorePageAndTheThumbnailThePromoVideo() {
        openLanding();
        String cartwheel = activity.getString(R.string.cartwheel_app_package);

        Intent store = tap(R.id.btn_launch_cartwheel);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No activity is registered for the package, so the button falls back to the store page
        // for that package id.
        assertEquals("market://details?id=" + cartwheel, store.getDataString());

        Intent video = tap(R.id.cartwheel_video_thumbnail);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.getBaseUrl() + "/web/cartwheel/video", video.getDataString());
    }

    @Test
    public void withTheAppInstalledTheButtonLaunchesIt() {
        String cartwheel = RuntimeEnvironment.getApplication().getString(R.string.cartwheel_app_package);
        ComponentName main = new ComponentName(cartwheel, cartwheel + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registered before openLanding, so the package manager already reports a launcher
        // activity for the package when the button is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        openLanding();

        Intent launched = tap(R.id.btn_launch_cartwheel);
        assertEquals(main, launched.getComponent());
        // The launch intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
