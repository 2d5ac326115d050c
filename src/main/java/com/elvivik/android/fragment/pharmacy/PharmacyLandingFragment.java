/*
 * Shows the pharmacy landing screen: a button leading to pharmacy content, and a store-locate
 * button placed in the action bar. onAttach takes the host activity as a NavigationListener, which
 * supplies the action bar manager and the means to show other fragments. The view code relies on
 * both fields being set. onCreateView adds the store button to the action bar and onDestroyView
 * removes the action bar items, so the two stay paired whenever the view is recreated.
 */
package com.elvivik.android.fragment.pharmacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.map.StoreFragments;
import com.elvivik.android.fragment.map.StoreSearchArgs;
import com.elvivik.android.fragment.webcontent.PharmacyFragment;
import com.elvivik.android.location.PlayServicesHelper;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

/**
 * A welcome screen for the pharmacy page itself.
 *
 * Contains a button to open the web pharmacy page, and a store button for the
 * store search.
 */
public class PharmacyLandingFragment extends BaseFragment {

    NavigationListener mNavListener;
    protected ActionBarHost mActionBar;

    /**
     * Creates a new instance of this fragment.
     *
     * @return The newly-created fragment.
     */
    public static PharmacyLandingFragment newInstance() {
        final PharmacyLandingFragment fragment = new PharmacyLandingFragment();
        // An empty bundle still leaves getArguments non-null for this fragment.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mActionBar = mNavListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionBar = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, so onAttach runs again and refreshes the
        // listener and action bar for each new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pharmacy_landing, null);

        Button pharmBtn = (Button) view.findViewById(R.id.pharmacy_mweb_btn);
        // The store button lives in the action bar, not in the inflated layout.
        ImageButton storeBtn = initActionBar(inflater);

        pharmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablets open the pharmacy link from the app configuration through IntentHelper;
                // phones show the in-app PharmacyFragment.
                if (VersionUtils.isTablet(getActivity())) {
                    openWebContent(TargetServices.getConfiguration().getLinkUrls().getPharmacyXDPI());
                } else {
                    mNavListener.showFragment(PharmacyFragment.newInstance());
                }
            }
        });

        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Play Services available, the store search fragment from StoreFragments is
                // shown. Without them, the search view opens for stores with the pharmacy-store
                // flag set.
                if (PlayServicesHelper.isPlayServicesAvailable(getActivity())) {
                    mNavListener.showFragment(StoreFragments.getStoreSearchFragment("", false, "", true,
                                                                                   getString(R.string.stores_search_location)));
                } else {
                    Bundle bundle = StoreSearchArgs.build().setPharmacyStore(true).getBundle();
                    mNavListener.getSearchViewManager().showSearch(SearchType.STORES, bundle);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before super while mActionBar is still set; onDetach clears it only later.
        detachActionBar();
        super.onDestroyView();
    }

    private ImageButton initActionBar(LayoutInflater inflater) {
        ImageButton storeItem = createStoreButton(inflater);
        mActionBar.addToActionBar(storeItem, true);

        return storeItem;
    }

    private void detachActionBar() {
        // Removes every action bar item, not only the store button added in initActionBar.
        mActionBar.removeAllActionBarItems();
    }

    private ImageButton createStoreButton(LayoutInflater inflater) {
        ImageButton btn = (ImageButton) inflater.inflate(R.layout.action_bar_image_button, null);
        btn.setImageResource(R.drawable.nav_weekly_ad_store_white);
        btn.setContentDescription(getString(R.string.pharmacy_contentdesc_locate));

        return btn;
    }

    /**
     * Opens the given web content.
     *
     * @param contentURI the URI to open
     */
    void openWebContent(String contentURI) {
        IntentHelper.openUri(getActivity(), contentURI, null, false);
    }

}
