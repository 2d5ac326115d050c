/*
 * Builds the side navigation list from the top-level items that TopLevelNavigationManager gives
 * for the activity, with an adapter that shares one breadcrumb list with the manager. Every click
 * is first reported to the host's NavigationItemHandler. It then goes either to the manager's
 * category navigation or straight back to that handler. On a fresh start, an application-wide
 * lifecycle callback waits for the activity's first resume and then opens the first item. On a
 * recreation, the manager restores its state from the saved bundle instead.
 */
package com.elvivik.android.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.activity.TopLevelNavigationManager;
import com.elvivik.android.adapters.NavMenuAdapter;
import com.elvivik.android.navigation.AMenuItem;
import com.elvivik.android.navigation.MenuItemType;
import com.elvivik.android.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The side navigation list of the launcher activity. It shows the top-level items, hands each
 * top-level item with a sub menu to its category navigation, and opens the first item (Featured)
 * in the content pane on first launch.
 */
public class SideNavFragment extends ListFragment {

    private NavigationItemHandler mItemHandler;

    private NavMenuAdapter mAdapter;

    /**
     * Shared with every category navigation, which keeps its breadcrumbs in it.
     */
    private final List<AMenuItem> mBreadCrumbs = new ArrayList<AMenuItem>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is the host activity itself, held from attach on; every click and the
        // initial launch go through it.
        mItemHandler = TypeUtils.asRequiredType(activity, NavigationItemHandler.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is looked up from the activity each time rather than kept in a field, here
        // and in the other callbacks.
        final TopLevelNavigationManager manager = TopLevelNavigationManager.from(getActivity());
        final List<AMenuItem> topLevelItems = manager.onActivityCreated(getActivity());

        mAdapter = new NavMenuAdapter(getActivity(), topLevelItems, mBreadCrumbs);
        setListAdapter(mAdapter);
        // getListView needs the fragment's view, which is why this wiring waits for
        // onActivityCreated.
        manager.initAdapter(getListView(), mAdapter, mItemHandler, mBreadCrumbs);

        // A null bundle means a first launch, not a recreation. The first top-level item is opened
        // later, and get(0) needs the list to hold at least one item.
        if (savedInstanceState == null) {
            getActivity().getApplication().registerActivityLifecycleCallbacks(
                    new InitialLaunch(topLevelItems.get(0)));
        } else {
            manager.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A save can come before onActivityCreated has built the adapter; the manager's state is
        // saved only once the list is wired.
        if (getActivity() != null && mAdapter != null) {
            TopLevelNavigationManager.from(getActivity()).onSaveInstanceState(outState);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        final TopLevelNavigationManager manager = TopLevelNavigationManager.from(getActivity());
        final AMenuItem item = mAdapter.getItem(position);
        mItemHandler.notifyItemSelected(item);

        // Items below the top level go to the category navigation with their list position. A
        // top-level item is first offered to the manager, which returns false when the item has no
        // sub menu.
        if (item.getType() != MenuItemType.TOP_LEVEL) {
            manager.handleCategoryNav(position, item);
        } else if (!manager.handleEnterTopLevelNav(item.getTopLevelMenuItemType())) {
            // A top-level item without a sub menu opens its screen at once.
            mAdapter.setSelectedPosition(position);
            // The redraw shows the new selected position before the screen opens.
            mAdapter.notifyDataSetChanged();
            mItemHandler.handleItemSelected(item, null);
        }
    }

    /**
     * Opens the first item when the activity resumes, before onResumeFragments. The initial launch
     * also handles the launch intent, which may run pending fragment transactions; the support
     * library refuses that while it dispatches onActivityCreated, and a post to the main looper
     * would run after onResumeFragments had handled the intent under the first item.
     */
    private final class InitialLaunch implements Application.ActivityLifecycleCallbacks {

        private final AMenuItem mItem;

        InitialLaunch(AMenuItem item) {
            mItem = item;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // These callbacks are application-wide and fire for every activity, so only this
            // fragment's own activity counts.
            if (activity == getActivity()) {
                // Unregistering before the item opens means the first item opens on the first
                // resume only.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                mItemHandler.handleInitialLaunch(mItem, null);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == getActivity()) {
                // If the activity is destroyed before it ever resumed, the callback is removed
                // here so that it does not outlive the activity.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /**
     * Moves the focus to the navigation list when the side pane is shown.
     */
    public void requestFocus() {
        // Before the view is created, or after it is destroyed, there is no list to focus and the
        // call does nothing.
        if (getView() != null) {
            getListView().requestFocus();
        }
    }
}
