package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.fragment.onboarding.OnboardingContainerFragment;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J4: the first-run onboarding picks a store by query, shows its features and sets it as My Store. */
public class OnboardingTest extends ShellTestBase {

    @Test
    public void onboardingByQuerySetsMyStore() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstRun", false).commit();
        launchAsIs(null);
        idle(600);
        OnboardingContainerFragment onboarding = (OnboardingContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OnboardingContainerFragment.FRAG_TAG);
        assertNotNull(onboarding);

        Button next = (Button) activity.findViewById(R.id.btn_next);
        assertEquals("Set my store", next.getText().toString());
        next.performClick();
        idle(500);
        // the test device has no location, so the store is looked up by query
        assertEquals("FindByQuery", String.valueOf(onboarding.getCurrentPage()));

        EditText query = (EditText) activity.findViewById(R.id.query_input);
        query.setText("55403");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView stores = (ListView) activity.findViewById(R.id.find_store_listview);
        await("stores near 55403", () -> stores.getAdapter().getCount() > 0);
        idle(100);
        assertEquals("Nicollet Mall", ((TextView) stores.getChildAt(0).findViewById(R.id.storeName)).getText());

        stores.performItemClick(stores.getChildAt(0), 0, 0);
        idle(500);
        assertEquals("StoreFeatures", String.valueOf(onboarding.getCurrentPage()));
        assertEquals("1375", StoreManager.getCurrentMyStore(activity).getStoreNumber());

        await("store features", () -> activity.findViewById(R.id.btn_continue) != null
                && activity.findViewById(R.id.btn_continue).isShown());
        activity.findViewById(R.id.btn_continue).performClick();
        idle(500);
        assertEquals("SignIn", String.valueOf(onboarding.getCurrentPage()));
        activity.findViewById(R.id.btn_continue).performClick();
        idle(500);
        assertEquals("Finished", String.valueOf(onboarding.getCurrentPage()));
        assertEquals("Nicollet Mall", ((TextView) activity.findViewById(R.id.finished_store_title)).getText());
        activity.findViewById(R.id.btn_finished).performClick();
        idle(500);
        assertTrue(OnboardingPrefs.isOnboardingComplete(activity));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(OnboardingContainerFragment.FRAG_TAG));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionBarHeader).getVisibility());
    }
}
