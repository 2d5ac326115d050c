/*
 * Builds the stores menu: fixed "near me" and city/zip search entries, then the geofenced store,
 * my store and recent stores, each store item tagged with its store number. Selecting an item
 * clears the sub-level list and passes the item and its arguments to the listener, and the item's
 * tag bundle stands in for the caller's arguments. getContentFragmentFor turns the item constant
 * into a stores-near-me fragment or a store fragment built from those arguments, and returns null
 * for any other value.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.map.StoreFragments;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.StoreManager;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class StoresCategoryNavigation extends CategoryNavigation {

    /**
     * getContentFragmentFor switches on these same values. The geofenced store and my store share
     * MY_STORE_ID, so both open the same kind of store fragment.
     */
    private static final int MY_STORE_ID = 1;
    private static final int RECENT_STORE = 2;
    private static final int STORES_NEAR_ME = 3;

    public StoresCategoryNavigation(FragmentActivity activity, AMenuItem topLevelMenuItem) {
        super(activity, topLevelMenuItem);
    }

    @Override
    public void handleItemNav(int position, Bundle fragmentArgs) {
        final AMenuItem menuItem = mAdapter.getItem(position);
        final Bundle tagBundle = menuItem.getTagBundle();
        // When the item has a tag bundle it replaces fragmentArgs, so store items pass their store
        // number and the search item passes its search type.
        if (tagBundle != null) {
            super.handleItemNav(position, tagBundle);
        } else {
            super.handleItemNav(position, fragmentArgs);
        }
    }

    @Override
    protected void loadLevelOneItems() {
        ArrayList<AMenuItem> navItems = new ArrayList<>();

        // Items are added in list order: near me, search, geofenced store, my store, then recent
        // stores.
        MenuItem storesNearMe = MenuItem.createItem(STORES_NEAR_ME,
                getActivity().getString(R.string.stores_nav_near_me), R.drawable.stores_near_me_selector,
                getTopLevelMenuItemType());
        storesNearMe.setIconOnRight(true);
        navItems.add(storesNearMe);
        MenuItem searchItem = MenuItem.createSearchItem(getActivity().getString(R.string.stores_nav_city_zip),
                R.drawable.nav_search_selector, getTopLevelMenuItemType());
        Bundle bundle = new Bundle();
        // The search item carries the STORES search type as a string under "default" rather than a
        // store number.
        bundle.putString("default", SearchType.STORES.toString());
        searchItem.setTagBundle(bundle);
        searchItem.setIconOnRight(true);
        navItems.add(searchItem);

        BaseTargetLocation geofencedStore = StoreManager.getGeofencedStore();
        // A store is listed only when it exists and has a non-empty name, and its number is put in
        // the tag under "storeNumber" for the store fragment.
        if (geofencedStore != null && !TextUtils.isEmpty(geofencedStore.getName())) {
            Bundle bundleGeofencedStore = new Bundle();
            bundleGeofencedStore.putString("storeNumber", geofencedStore.getStoreNumber());
            MenuItem geofencedStoreItem = MenuItem.createItem(MY_STORE_ID, geofencedStore.getName(),
                                                              R.drawable.nav_stores_geofenced_store_selector,
                                                              TopLevelMenuType.STORES);
            geofencedStoreItem.setTagBundle(bundleGeofencedStore);
            navItems.add(geofencedStoreItem);
        }

        BaseTargetLocation myStore = StoreManager.getCurrentMyStore(getActivity());
        if (myStore != null && !TextUtils.isEmpty(myStore.getName())) {
            Bundle bundleMyStore = new Bundle();
            bundleMyStore.putString("storeNumber", myStore.getStoreNumber());
            MenuItem myStoreItem = MenuItem.createItem(MY_STORE_ID, myStore.getName(),
                    R.drawable.nav_stores_my_store_selector, TopLevelMenuType.STORES);
            myStoreItem.setTagBundle(bundleMyStore);
            navItems.add(myStoreItem);
        }

        List<BaseTargetLocation> recentStores = StoreManager.getRecentStores(getActivity());
        if (recentStores != null && !recentStores.isEmpty()) {
            // isEqualTo is called with myStore and geofencedStore even when they are null, and it
            // skips stores already added above. For example, with recent stores A and B and my
            // store A, only B is added as a recent item.
            for (BaseTargetLocation recentStore : recentStores) {
                // don't re-add stores that are already in the nav. list
                if (!recentStore.isEqualTo(myStore) && !recentStore.isEqualTo(geofencedStore)) {
                    Bundle bundleStore = new Bundle();
                    bundleStore.putString("storeNumber", recentStore.getStoreNumber());
                    MenuItem recentStoreItem = MenuItem.createItem(RECENT_STORE, recentStore.getName(),
                                                                   R.drawable.nav_stores_recent_store_selector,
                                                                   TopLevelMenuType.STORES);
                    recentStoreItem.setTagBundle(bundleStore);
                    navItems.add(recentStoreItem);
                }
            }
        }

        // The list is published in one call once all items are built, and no loader is started for
        // this level.
        updateNavItems(navItems);
        resetProgressPosition();
    }

    @Override
    protected void loadSubLevelAndNotify(AMenuItem navItem, Bundle fragmentArgs) {
        // Empty caller args fall back to the item's tag bundle, and a null tag leaves the empty
        // bundle in place. fragmentArgs must not be null, since isEmpty is called on it.
        if (fragmentArgs.isEmpty()) {
            if (navItem.getTagBundle() != null) {
                fragmentArgs = navItem.getTagBundle();
            }
        }
        resetProgressPosition();
        // Store items have no sub-level, so the sub-level list is replaced with an empty one
        // before the selection is reported.
        updateNavItems(new ArrayList<AMenuItem>());
        mListener.handleItemSelected(navItem, fragmentArgs);
    }

    @Override
    public Fragment getContentFragmentFor(int position, Bundle fragmentArgs) {
        // Any position other than the three constants leaves this null, and null is returned.
        Fragment newFragment = null;
        switch (position) {
        case STORES_NEAR_ME:
            newFragment = StoreFragments.getStoresNearMeFragment();
            break;
        case MY_STORE_ID:
        case RECENT_STORE:
            // Both items lead to the store fragment for the given arguments
            newFragment = StoreFragments.getMyStoreOrRecentStoreFragment(fragmentArgs);
            break;
        default:
            break;
        }
        return newFragment;
    }

    @Override
    public int getNavIndexForFeatured() {
        // Featured for stores doesn't have any item
        // So we override this to point to the item at index 2.
        return RECENT_STORE;
    }
}
