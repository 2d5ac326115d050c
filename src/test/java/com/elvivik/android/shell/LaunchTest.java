/*
 * Launches the home screen with onboarding marked done and checks the starting state: the featured
 * page in the content pane, the header's texts, the side nav entries in order, and the first-run
 * peek that slides the side nav into view. The peek is timed, so the test idles past it and then
 * waits for the left pane. The firstRun preference must be false afterwards.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.elvivik.android.fragment.webcontent.FeaturePageFragment;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.view.DualSlider;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher opens the three-pane home and, on the first run, peeks at the side nav. */
public class LaunchTest extends ShellTestBase {

    @Test
    public void launcherShowsHomeAndPeeksAtSideNavOnFirstRun() throws Exception {
        // Onboarding is marked complete first, so the launch goes straight to the home screen.
        OnboardingPrefs.setOnboardingComplete(RuntimeEnvironment.getApplication(), true);
        launchAsIs(null);

        assertTrue(contentFragment() instanceof FeaturePageFragment);
        assertTrue(loadedUrl(contentFragment()).startsWith(server.getBaseUrl() + "/web/campaign"));
        // The expected string lists the header's shown texts one per line, in view order.
        assertEquals("Menu\nShop\nSearch\nCart\n", visibleTexts(activity.findViewById(R.id.actionBarHeader)));

        List<String> titles = new ArrayList<String>();
        // Titles are read through the adapter, so entries scrolled off screen are included.
        for (int i = 0; i < sideNavList().getAdapter().getCount(); i++) {
            titles.add(((AMenuItem) sideNavList().getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Featured", "Products", "Shopping List", "Weekly Ad", "Deals & Coupons", "Stores",
                "Registries & Lists", "Gift Cards", "Pharmacy", "My Account", "Help"), titles);

        DualSlider slider = (DualSlider) activity.findViewById(R.id.dualSlider);
        assertTrue(slider.isContentPaneShowing());
        // Advances time past the peek's delay; the pane state is still awaited, since the slide
        // may take longer.
        idle(2500);
        await("side nav peek", () -> slider.isLeftPaneShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sideNavContainer).getVisibility());
        // The default of true means a missing key fails too; only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("firstRun", true));
    }
}
