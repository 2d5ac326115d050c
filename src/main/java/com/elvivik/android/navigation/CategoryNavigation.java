package com.elvivik.android.navigation;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ListView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.TopLevelNavigationManager;
import com.elvivik.android.adapters.NavMenuAdapter;
import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.fragment.NavigationItemHandler;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses of this class know how to load the navigation items in response to user actions.  This class also implements sub
 * level navigation, which may be overriden by subclasses.
 */
public abstract class CategoryNavigation {

    private static final String LOG_TAG = "ACategoryNavigation";

    /**
     * ID of the fixed "All Target" breadcrumb created on entry.
     */
    private static final int ALL_TARGET_ID = 1001;
    /**
     * ID of the fixed top-level category breadcrumb created on entry.
     */
    private static final int TOP_LEVEL_ID = 1002;

    /** Navigation index of the "All Target" category menu item */
    protected static final int ALL_TARGET_POS = 0;

    /** Navigation index of the top level menu category item */
    protected static final int TOP_LEVEL_POS = ALL_TARGET_POS + 1;

    /** Key under which a menu item's tag bundle keeps its value */
    protected static final String DEFAULT_TAG_KEY = "default";

    /** Text displayed at navigation item that when touched will return to the root category */
    protected static final String ALL_TARGET = TargetApplication.getInstance().getResources().getString(R.string.top_level_menu);

    /**
    * Content description of the navigation item that when touched will return to the root category
    */
    protected static final String ALL_TARGET_CONTENT_DESC = TargetApplication.getInstance().getResources().getString(R.string.top_level_menu_content_description);

    protected final TopLevelNavigationManager mNavigationManager;

    /**
     * Index of the currently selected navigation item
     */
    protected int mCurrentPosition = -1;

    /**
     * Used to prevent new loads if the user decides to cancel a navigation action
     */
    protected boolean mCancelLoad = false;

    /** Parent activity */
    protected final FragmentActivity mActivity;

    /** Handler for navigation item events */
    protected NavigationItemHandler mListener;

    /** The menu item that will be displayed at top level */
    private final AMenuItem mTopLevelMenuItem;

    /**
     * Index 0 is always the "All Target" crumb and index 1 the top-level category. Deeper levels
     * follow in order.
     */
    protected List<AMenuItem> mBreadCrumbs;
    protected AMenuItem mCurrentMenuItem;
    protected NavMenuAdapter mAdapter;
    protected ListView mListView;
    private final NavigationListener mNavListener;

    /*
     * Constructor
     */
    public CategoryNavigation(FragmentActivity activity, AMenuItem topLevelMenuItem) {
        mActivity = activity;
        mTopLevelMenuItem = topLevelMenuItem;
        mBreadCrumbs = new ArrayList<AMenuItem>();

        mNavigationManager = TopLevelNavigationManager.from(mActivity);
        // The activity has to be a NavigationListener, because handleSearch reaches the search
        // view through it.
        mNavListener = TypeUtils.asRequiredType(mActivity, NavigationListener.class);
    }

    protected TopLevelMenuType getTopLevelMenuItemType(){
        return mTopLevelMenuItem.getTopLevelMenuItemType();
    }

    protected String getTopLevelCategoryName() {
        return mTopLevelMenuItem.getTitle();
    }

    protected String getTopLevelCategoryContentDescription() {
        return mTopLevelMenuItem.getContentDescription();
    }

    public void init(ListView listView, NavMenuAdapter adapter,
            NavigationItemHandler listener, List<AMenuItem> breadCrumbs) {

        mListView = listView;
        mAdapter = adapter;
        mListener = listener;
        // This adopts the caller's list instead of copying it, so later breadcrumb changes are
        // visible to the caller.
        mBreadCrumbs = breadCrumbs;
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    protected void updateNavItems(final List<AMenuItem> items) {

        // Breadcrumbs are updated first, so the crumb for the current item is included in what the
        // adapter shows.
        updateBreadCrumbs();
        /* Update the view */
        mAdapter.replaceData(items, new ArrayList<AMenuItem>(mBreadCrumbs));
        // The last crumb is the level being shown, so it is marked as selected.
        mAdapter.setSelectedPosition(mBreadCrumbs.size() - 1);

        // Smooth scrolling is only used on Honeycomb and later. Older versions jump to the top
        // instead.
        if (VersionUtils.hasHoneycomb()) {
            smoothScrollToTop();
        } else {
            setSelectionFromTop();
        }

        if(AccessibilityHelper.isFeedbackSpoken()) {
            int stringId = -1;
            // This expects at least one breadcrumb. The last one names the level being announced.
            AMenuItem lastItem = mBreadCrumbs.get(mBreadCrumbs.size() - 1);
            if (lastItem.getType()
                    == MenuItemType.TOP_LEVEL) {
                stringId = R.string.show_menu;
            } else if (items != null && items.size() > 0) {
                stringId = R.string.show_sub_menu;
            } else {
                stringId = R.string.show_no_sub_menu;
            }
            AccessibilityHelper.showAccessibilityToast(mActivity, mActivity.getString(stringId, lastItem.getContentDescription()));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void smoothScrollToTop() {
        mListView.smoothScrollToPositionFromTop(0, 0);
    }

    private void setSelectionFromTop() {
        // The post delays the jump until the list has taken the new data. mListView is checked
        // again because the runnable runs later.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mListView != null)
                    mListView.setSelectionFromTop(0, 0);
            }
        });
    }

    /**
     * If the current item is a breadcrumb, the crumbs after it are removed. For example, with 4
     * crumbs and position 1, indices 2..3 are removed and 2 remain. Any other item is appended as
     * a new crumb. Nothing happens without a current item or with position -1.
     */
    private void updateBreadCrumbs() {
        if (mCurrentMenuItem == null || mCurrentPosition == -1) {
            return;
        }

        int start;
        int end;

        if (mCurrentMenuItem.getType() == MenuItemType.BREADCRUMB) {
            start = mCurrentPosition + 1;
            end = mBreadCrumbs.size();
            // A position at or past the end of the list is logged, and the crumbs are left
            // unchanged.
            if(start >= 0 && end <= mBreadCrumbs.size() && start <= end) {
                mBreadCrumbs.subList(start, end).clear();
            } else {
                Log.e(LOG_TAG, "IllegalArgumentException : Error clearing arguments from the sublist\nThe following are the values set\nStart = "
                        + start +" End ="+ end + " BreadCrumb size ="+ mBreadCrumbs.size());
            }

        } else {
            // The crumb copies the item's tag bundle, icon side and children flag. Clicking it
            // later can then reload the same level.
            AMenuItem item = MenuItem.createBreadCrumb(
                    mCurrentMenuItem.getId(),
                    mCurrentMenuItem.getTitle(),
                    mCurrentMenuItem.getContentDescription(),
                    mCurrentMenuItem.getResourceId(),
                    getTopLevelMenuItemType(),
                    mCurrentMenuItem.isSearchItem());
            ((MenuItem)item).setTagBundle(mCurrentMenuItem.getTagBundle());
            ((MenuItem)item).setIconOnRight(mCurrentMenuItem.isIconOnRight());
            ((MenuItem)item).setHasChildren(mCurrentMenuItem.hasChildren());
            mBreadCrumbs.add(item);
        }
    }
    /*
     * CategoryNavigation methods
     */
    public void handleEnterNav() {

        mCancelLoad = false;
        // Entry always starts from just the two fixed crumbs.
        mBreadCrumbs.clear();

        MenuItem bcItem = MenuItem.createBreadCrumb(
                ALL_TARGET_ID,
                ALL_TARGET,
                ALL_TARGET_CONTENT_DESC,
                Integer.valueOf(R.drawable.nav_arrow),
                getTopLevelMenuItemType());
        mBreadCrumbs.add(bcItem);

        bcItem = MenuItem.createBreadCrumb(TOP_LEVEL_ID, getTopLevelCategoryName(), getTopLevelCategoryContentDescription(), null, getTopLevelMenuItemType());
        mBreadCrumbs.add(bcItem);

        // With no current item, updateBreadCrumbs adds nothing while the level-one items are
        // shown.
        mCurrentMenuItem = null;

        mAdapter.setProgressPosition(mNavigationManager.getTopLevelPositionFor(mTopLevelMenuItem));

        loadLevelOneItems();
        mCurrentPosition = TOP_LEVEL_POS;
        // Records which top-level menu is active. Browse load results for any other menu are
        // dropped.
        mNavigationManager.setCurrentTopLevelMenuItemType(getTopLevelMenuItemType());
    }

    public void handleBreadCrumbNav(int position, AMenuItem breadMenuItem)
    {
        //Load the top level menu
        if (position == ALL_TARGET_POS)
        {
            /*
             * manually update UI with the top level items and no breadcrumbs
             */

            mBreadCrumbs.clear();
            List<AMenuItem> emptyItems = new ArrayList<AMenuItem>();
            // Shows the top-level items with no breadcrumbs at all.
            mAdapter.replaceData(TopLevelNavigationManager.from(getActivity()).getTopLevelNavItems(), emptyItems);

            mCurrentMenuItem = null;
            mCurrentPosition = -1;
            resetProgressPosition();
            mAdapter.setSelectedPosition(mNavigationManager.getTopLevelPositionFor(mTopLevelMenuItem));
            // Set so that loads still running drop their results instead of replacing the main
            // menu.
            mCancelLoad = true;
            AccessibilityHelper.showAccessibilityToast(mActivity, R.string.show_main_menu);
        }

        //Load the sub level menu
        else if (position == TOP_LEVEL_POS)
        {
            // When the level-one items arrive, updateBreadCrumbs trims every crumb after position
            // 1.
            updateCurrentItem(position, breadMenuItem);

            loadLevelOneItems();
        }

        else // Load the level of the clicked crumb
        {
            updateCurrentItem(position, breadMenuItem);

            // Deeper crumbs reload their level with empty arguments.
            loadSubLevelAndNotify(breadMenuItem, new Bundle());
        }
    }

    /**
     * Returns the current activity instance.
     *
     * @return {@link FragmentActivity} the current activity.
     */
    protected FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * This method is called when an item(other than breadcrumb) in the navigation pane is clicked the
     * sublevel menu items are fetched and then updated to the content fragment
     * @param position - current selected position
     */
    public void handleItemNav(int position, Bundle args) {
        AMenuItem clickedMenuItem = mAdapter.getItem(position);
        // Cleared so the result of this load is shown, even after an earlier return to the main
        // menu.
        mCancelLoad = false;

        updateCurrentItem(position, clickedMenuItem);

        loadSubLevelAndNotify(clickedMenuItem, args);
    }

    private void updateCurrentItem(int position, AMenuItem clickedMenuItem) {
        mCurrentMenuItem = clickedMenuItem;

        mCurrentPosition = position;
        // Progress and selection both move to the clicked position.
        mAdapter.setProgressPosition(position);
        mAdapter.setSelectedPosition(position);
    }

    public void handleSearchInit(int position, AMenuItem menuItem) {
        // Update the navigation items before the search is shown.
        mCurrentPosition = position;
        mCurrentMenuItem = menuItem;
        updateNavItems(new ArrayList<AMenuItem>());
        handleSearch(position, menuItem);
    }

    public void handleSearch(int position, AMenuItem menuItem) {
        mCurrentPosition = position;
        // The tag bundle must hold a SearchType constant name under DEFAULT_TAG_KEY. Enum.valueOf
        // throws for an unknown or null name.
        String searchTypeStr = menuItem.getTagBundle().getString(DEFAULT_TAG_KEY);
        SearchType searchType = SearchType.valueOf(searchTypeStr);
        mNavListener.getSearchViewManager().showSearch(searchType);
    }

    /**
     * This method is called after the app fetches the sublevel menu items.
     * The fetched items are updated in the left menu
     *
     * @param menuItemList - The fetched list is sent as argument
     * @param clickedMenuItem - The item which is clicked is sent as an argument
     */
    public void handleSubLevelNav(List<AMenuItem> menuItemList,AMenuItem clickedMenuItem, int position )
    {

        AccessibilityHelper.showAccessibilityToast(mActivity, mActivity.getString(R.string.show_sub_menu, clickedMenuItem.getContentDescription()));

        updateCurrentItem(position, clickedMenuItem);

        // This appends or trims crumbs for clickedMenuItem, so updateCurrentItem has to run first.
        updateNavItems(menuItemList);

        resetProgressPosition();
    }

    protected void resetProgressPosition() {
        mAdapter.resetProgressPosition();
        // Redraws the list so the cleared progress indicator disappears.
        mAdapter.notifyDataSetChanged();
    }

    protected AMenuItem getTopLevelMenuItem() {
        return mTopLevelMenuItem;
    }

    public abstract Fragment getContentFragmentFor(int menuPosition, Bundle args);
    protected abstract void loadLevelOneItems();
    protected abstract void loadSubLevelAndNotify(AMenuItem selected, Bundle args);

    /**
     * Returns the start index of the featured items.
     *
     * @return the start index of the featured items, default is 0
     */
    public int getNavIndexForFeatured() {
        return 0;
    }

    /**
     * Returns the navigation index of a featured item.
     *
     * @param index the index of the item among the featured items
     * @return the start index of the featured items plus the given index
     */
    public int getNavIndexForFeatured(int index) {
        // For example, a start index of 0 and index 2 give 2. Overriding the no-argument method
        // shifts every featured index.
        return getNavIndexForFeatured() + index;
    }

    protected MenuItem getMenuItemForNode(BrowseNodeData nodeData) {
        String text = overrideDisplayNameForBrowseNode(nodeData, getActivity().getResources());

        MenuItem item =
                MenuItem
                        .createItem(!nodeData.isCreatedFromCache() ? StringUtils.capitalizeFirstCharInWord(text) : text, getTopLevelMenuItemType());

        Bundle bundle = new Bundle();
        // The node is kept under DEFAULT_TAG_KEY so the next level can be loaded from it.
        bundle.putParcelable(DEFAULT_TAG_KEY, nodeData);
        item.setTagBundle(bundle);
        // Every node item is marked as having children.
        item.setHasChildren(true);

        return item;
    }

    /**
     * Performs any logic necessary to modify the display name of the {@link BrowseNodeData}.
     * The default returns the name of the {@link BrowseNodeData} but if the {@link BrowseNodeData}
     * represents a "see more" node it returns a custom string.
     *
     * @param nodeData the {@link BrowseNodeData} to convert to string.
     * @return the display name of the given {@link BrowseNodeData}.
     */
    /*package*/ static String overrideDisplayNameForBrowseNode(BrowseNodeData nodeData, Resources res) {
        return nodeData.isMoreNode() ? res.getString(R.string.browse_see_more) : nodeData.getCategoryName();
    }

    /**
     * Additional {@link MenuItem} instances for the navigation menu.
     *
     * @return a list of additional {@link MenuItem} instances, empty by default.
     */
    protected List<MenuItem> getAdditionalMenuItems() {
        // The default list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }
}
