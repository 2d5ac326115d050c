/*
 * Runs the first-run onboarding end to end in two ways: finding a store by a typed query and then
 * signing in through the sign-in activity, or finding one near a GPS fix and then skipping
 * sign-in. Each test calls startOnboarding, pickFirstStore, continueToSignIn and finish in that
 * order. Each helper asserts the page the previous one should have left the container on.
 * mOnboarding is set by startOnboarding and read by all the later helpers.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.activity.MyTargetSignInActivity;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.onboarding.OnboardingContainerFragment;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The first-run onboarding picks a store (by query, or near the device's position), shows its
 * features, signs in through the sign-in screen or skips it, and sets My Store.
 */
public class OnboardingTest extends ShellTestBase {

    /**
     * Looked up by FRAG_TAG in startOnboarding; it is null until then, so every other helper must
     * run after it.
     */
    private OnboardingContainerFragment mOnboarding;

    @Test
    public void onboardingByQuerySignsInAndSetsMyStore() throws Exception {
        startOnboarding();
        // the test device has no location settings, so the store is looked up by query
        assertEquals("FindByQuery", String.valueOf(mOnboarding.getCurrentPage()));

        EditText query = (EditText) activity.findViewById(R.id.query_input);
        query.setText("55403");
        // Fires the keyboard's search action, which starts the store lookup; pickFirstStore then
        // waits for the list to fill.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pickFirstStore("Nicollet Mall");
        assertEquals("1375", StoreManager.getCurrentMyStore(activity).getStoreNumber());

        continueToSignIn();
        activity.findViewById(R.id.btn_sign_in).performClick();
        idle(0);
        // A start for a result is only recorded by Robolectric, not run, so the sign-in screen is
        // built by hand below from the recorded intent.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyTargetSignInActivity.class.getName(), started.intent.getComponent().getClassName());

        // The sign-in screen comes to the front, the user signs in, it finishes with its result.
        controller.pause();
        ActivityController<MyTargetSignInActivity> signIn =
                Robolectric.buildActivity(MyTargetSignInActivity.class, started.intent).setup();
        controller.stop();
        Activity screen = signIn.get();
        await("sign-in form", () -> screen.findViewById(R.id.account_login_button) != null);
        ((EditText) screen.findViewById(R.id.account_email)).setText("ann.lund@example.com");
        ((EditText) screen.findViewById(R.id.account_password)).setText("Secret123");
        screen.findViewById(R.id.account_login_button).performClick();
        // Polls, idling the main looper each round, until the sign-in screen has called finish
        // after the login.
        await("signed in", screen::isFinishing);
        signIn.pause();
        // Hands the sign-in screen's result code and data to the shell as a returned result,
        // before the shell is restarted and resumed.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        controller.restart().resume();
        signIn.stop().destroy();
        // Gives the shell 500 ms of looper time after the result, so the onboarding can reach its
        // Finished page.
        idle(500);

        assertTrue(AuthHolder.isSignedIn());
        assertEquals("ann.lund@example.com", AuthHolder.getLogonId());
        finish("Nicollet Mall");
        assertEquals("1375", StoreManager.getCurrentMyStore(activity).getStoreNumber());
    }

    @Test
    public void onboardingNearTheDeviceSetsMyStore() throws Exception {
        // Without an activity for the location settings action, the onboarding opens on
        // FindByQuery, as the other test shows; with one and a position, it opens on
        // FindByLocation.
        addLocationSettings();
        // about a mile west of the St Paul Midway store, outside its geofence
        setPosition(44.9556, -93.1860);
        startOnboarding();
        assertEquals("FindByLocation", String.valueOf(mOnboarding.getCurrentPage()));

        pickFirstStore("St Paul Midway");
        assertEquals("887", StoreManager.getCurrentMyStore(activity).getStoreNumber());

        continueToSignIn();
        // On the SignIn page btn_continue skips signing in, so the user stays signed out.
        activity.findViewById(R.id.btn_continue).performClick();
        idle(500);
        assertFalse(AuthHolder.isSignedIn());
        finish("St Paul Midway");
    }

    /** First launch: the onboarding shows itself over the first content; its welcome page's button. */
    private void startOnboarding() throws Exception {
        // a fresh install: nobody signed in, no My Store (both are cached in statics between tests)
        AuthHolder.clearData();
        StoreManager.unsetMyStore(RuntimeEnvironment.getApplication());
        // Sets the same firstRun flag as launch, but leaves onboarding not complete, so the
        // onboarding shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        launchAsIs(null);
        // 600 ms of looper time lets the container be added over the first content before it is
        // looked up by tag.
        idle(600);
        mOnboarding = (OnboardingContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OnboardingContainerFragment.FRAG_TAG);
        assertNotNull(mOnboarding);

        Button next = (Button) activity.findViewById(R.id.btn_next);
        assertEquals("Set my store", next.getText().toString());
        next.performClick();
        idle(500);
    }

    /** Taps the first store the page lists, which must be the one named; its features show. */
    private void pickFirstStore(String name) throws Exception {
        ListView stores = (ListView) activity.findViewById(R.id.find_store_listview);
        // Polls until the list is shown and has rows; the 100 ms idle then lets rows lay out so
        // getChildAt(0) is a row.
        await("stores listed", () -> stores.isShown() && stores.getAdapter().getCount() > 0);
        idle(100);
        assertEquals(name, ((TextView) stores.getChildAt(0).findViewById(R.id.storeName)).getText());
        // Position 0 and id 0 run the list's item click listener as a tap on the first row would.
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        idle(500);
        assertEquals("StoreFeatures", String.valueOf(mOnboarding.getCurrentPage()));
    }

    private void continueToSignIn() throws Exception {
        // The button must be both in the hierarchy and shown before the tap, or the click would
        // not be a real one.
        await("store features", () -> activity.findViewById(R.id.btn_continue) != null
                && activity.findViewById(R.id.btn_continue).isShown());
        activity.findViewById(R.id.btn_continue).performClick();
        idle(500);
        assertEquals("SignIn", String.valueOf(mOnboarding.getCurrentPage()));
    }

    /** The finished page names the store; its button leaves the onboarding for good. */
    private void finish(String store) {
        assertEquals("Finished", String.valueOf(mOnboarding.getCurrentPage()));
        assertEquals(store, ((TextView) activity.findViewById(R.id.finished_store_title)).getText());
        activity.findViewById(R.id.btn_finished).performClick();
        idle(500);
        // After the finished button, onboarding is recorded complete, its fragment is removed and
        // the shell's action bar header shows again.
        assertTrue(OnboardingPrefs.isOnboardingComplete(activity));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(OnboardingContainerFragment.FRAG_TAG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionBarHeader).getVisibility());
    }

    /** A device with location settings, as a phone has them. */
    private static void addLocationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering this component and its filter with the shadow package manager makes the
        // location settings action resolve on the test device.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.LocationSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
    }
}
