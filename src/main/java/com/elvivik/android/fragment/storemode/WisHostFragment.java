/*
 * Hosts the landing page as a child fragment in the container of its own inflated layout, adding
 * WisLandingFragment only when the child back stack is empty. On resume, once onboarding is
 * complete and the page has not been marked seen, it opens the drawer, shows the shopping list in
 * the main content behind it and records the page as seen. That happens only while the content
 * pane is showing.
 */
package com.elvivik.android.fragment.storemode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.wis.OnboardingPrefs;
import com.elvivik.android.wis.WisManager;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

/**
 * This fragment hosts the What's In Store landing page as a child fragment.
 */
public class WisHostFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated layout provides the wis_host_root container that showInitialWisPage adds
        // the landing page into.
        return inflater.inflate(R.layout.wis_host_root, container, false /* attachToRoot */);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            showInitialWisPage();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();

        // The seen flag is set only inside the content-pane branch below, so if the pane is hidden
        // the drawer is tried again on a later resume.
        if (OnboardingPrefs.isOnboardingComplete(activity) && !OnboardingPrefs.isWisSeen(activity)) {
            final NavigationListener nav =
                    TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
            if (nav.isContentPaneShowing()) {
                nav.getStoreModeManager().getWisManager().openWisDrawer();
                loadShoppingListBehindWis(nav);
                OnboardingPrefs.setWisSeen(activity);
            }
        }
    }

    private void showInitialWisPage() {
        final FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.add(R.id.wis_host_root, WisLandingFragment.getInstance());
        // commit schedules the transaction rather than running it at once, which lets it be issued
        // in onCreate before this fragment's view exists.
        t.commit();
    }

    /**
     * Shows the shopping list in the main content host behind the What's In Store drawer.
     */
    private static void loadShoppingListBehindWis(final NavigationListener nav) {
        final ShoppingListFragment list = ShoppingListFragment.getInstance();
        // The arguments Bundle comes from ShoppingListFragment.getInstance and is changed in place
        // before the fragment is shown.
        final Bundle sargs = list.getArguments();
        sargs.putBoolean(WisManager.ARG_REQUEST_MAIN_CONTENT_HOST, true);
        sargs.putBoolean("isFromWis", true);
        nav.showFragment(list, ShoppingListFragment.FRAG_TAG);
    }
}
