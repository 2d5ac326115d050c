package com.elvivik.android.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.widget.Toast;

import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.blackfriday.BlackFridayAdFragment;
import com.elvivik.android.fragment.builder.StoreSlugFragmentBuilder;
import com.elvivik.android.fragment.onboarding.StoreFeaturesListener;
import com.elvivik.android.fragment.onboarding.StoreFeaturesLoadTask;
import com.elvivik.android.loaders.blackfriday.BlackFridayDealsListener;
import com.elvivik.android.loaders.blackfriday.BlackFridayDealsLoaderCallbacks;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.promotionpages.StoreNumberLoaderCallbacks;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation for the Black Friday ad. With a relevant store it shows the deal list when the store
 * has the "mapping" feature, and otherwise the weekly ad page for the store slug. Without a store
 * it offers a single set-store item.
 */
public class BlackFridayNavigation extends CategoryNavigation implements StoreFeaturesListener,
        BlackFridayDealsListener {

    /**
     * Key defined for a Boolean state variable: <br>
     * {@value #IS_CHANGING_STORE_KEY}<br>
     * If true, we are in the Store search flow so we handle this appropriately in
     * <code>{@link #updateMenuItemsOnSetStore()}</code> we end up initiating the right flow (weekly ad/black friday).
     */
    private static final String IS_CHANGING_STORE_KEY = "isChangingStoreKey";

    /**
     * Key for the store tag.
     */
    protected static final String STORE_TAG_KEY = "store";

    /**
     * True from the moment a store search is launched from this nav until the next store update.
     * It is saved in instance state so it survives recreation, and any other navigation clears it.
     */
    private boolean mIsChangingStore;

    private StoreFeaturesLoadTask mTask;

    private final StoreSlugCallback mStoreSlugCallback = new StoreSlugCallback(this);

    /**
     * Package-private so StoreSlugCallback can pass it on. It is read once from configuration at
     * construction.
     */
    String mBlackFridayPromoCode;
    private final NavigationListener mNavigationListener;

    /**
     * Default Constructor. Sets the top level MenuItemType in the parent class.
     * 
     * @param activity the activity using this navigation
     * @param topLevelMenuItemType type for this navigation
     */
    public BlackFridayNavigation(FragmentActivity activity, AMenuItem topLevelMenuItemType) {
        super(activity, topLevelMenuItemType);
        // The hosting activity must implement NavigationListener. showContent also casts
        // getActivity() to it directly.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mBlackFridayPromoCode = TargetServices.getConfiguration().getWeeklyAd().getWeeklyAdBlackFridayPromoCode();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Bundle.getBoolean gives false when the key is absent.
        mIsChangingStore = savedInstanceState.getBoolean(IS_CHANGING_STORE_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_CHANGING_STORE_KEY, mIsChangingStore);
    }

    @Override
    protected void loadLevelOneItems() {
        if (StoreManager.hasRelevantStore(getActivity())) {
            BaseTargetLocation store = StoreManager.getMostRelevantStore(getActivity());
            // Empties the list before the deals search starts, since the search may finish later.
            updateNavItems(new ArrayList<AMenuItem>());
            initiateBlackFridayDealsSearch(store);
        } else {
            resetProgressPosition();
            ArrayList<AMenuItem> subCategories = new ArrayList<AMenuItem>();
            // Prompt the user to set store
            MenuItem storesItem = MenuItem.createSearchItem(getActivity().getString(
                    R.string.black_friday_ad_set_store), R.drawable.nav_weekly_ad_store_selector,
                    getTopLevelMenuItemType());
            Bundle bundle = new Bundle();
            // handleSearch turns this back into a SearchType with valueOf, so it must be the exact
            // enum name.
            bundle.putString("default", SearchType.STORES.name());
            storesItem.setTagBundle(bundle);
            storesItem.setIconOnRight(true);
            subCategories.add(storesItem);
            updateNavItems(subCategories);
            // message to the user could be annoying if left side nav is not visible
            if (!mNavigationListener.isContentPaneShowing()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.black_friday_ad_set_store_toast),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This navigation has no sub-levels, so nothing is loaded here.
     */
    @Override
    protected void loadSubLevelAndNotify(AMenuItem parentItem, Bundle bundle) {

    }

    /**
     * Starts the Black Friday deals search for the given store <br>
     * 
     * @param targetLocation
     */
    private void initiateBlackFridayDealsSearch(BaseTargetLocation targetLocation) {
        // A null location starts nothing and leaves the emptied list in place.
        if (targetLocation != null) {
            if (targetLocation.getStoreFeatures() == null) {
                // Features come back through onStoreFeaturesLoadSuccess or
                // onStoreFeaturesLoadError.
                mTask = new StoreFeaturesLoadTask(this);
                mTask.execute();
            } else {
                onStoreFeaturesAvailable(targetLocation);
            }
        }
    }

    /**
     * Load Black Friday Ad Fragment in the Fragment Container.
     * 
     * @param blackFridayDeals
     */
    final void showBlackFridayAdPage(ArrayList<PiBlackFridayDeal> blackFridayDeals) {
        resetProgressPosition();
        Bundle args = BlackFridayAdFragment.createBundle(blackFridayDeals);
        mNavigationListener.showFragment(BlackFridayAdFragment.newInstance(args), BlackFridayAdFragment.TAG);
        mNavigationListener.showContentPane(true);
    }

    /**
     * Load Weekly Ad webpage in the Fragment Container. This will be used when webpage is available for the current
     * store that's already set.
     * 
     * @param storeSlug
     */
    final void showBlackFridayWeeklyAdPage(String storeSlug, String blackFridayPromotionCode) {
        resetProgressPosition();
        mNavigationListener.showFragment(new StoreSlugFragmentBuilder(storeSlug, blackFridayPromotionCode));
        mNavigationListener.showContentPane(true);
    }

    /**
     * Update the level 1 navigation.
     */
    public void updateMenuItemsOnSetStore() {
        if (!StoreManager.hasRelevantStore(getActivity())) {
            resetProgressPosition();
            // No store is set: restore the navigation to how it looked before.
            handleEnterNav();
        } else {
            resetProgressPosition();
            handleEnterNav();
            // Empties the list and marks row 1 as both selected and in progress.
            mAdapter.replaceData(new ArrayList<AMenuItem>(), mBreadCrumbs);
            mAdapter.setProgressPosition(1);
            mAdapter.setSelectedPosition(1);
            if (mIsChangingStore) {
                // open up nav pane so user can see weekly ad
                mNavigationListener.showNavigationPane();
                // Cleared so the navigation pane opens only once per store change.
                mIsChangingStore = false;
            }
        }
    }

    /**
     * Launches the search for the default search type of the selected item.
     * 
     * @param position The item position within the list
     * @param selectedItem The item that was selected
     */
    @Override
    public void handleSearch(int position, AMenuItem selectedItem) {
        mCurrentPosition = position;
        // The tag bundle must hold a "default" SearchType name. A missing or unknown name makes
        // valueOf throw.
        SearchType defaultSearchType = SearchType.valueOf(selectedItem.getTagBundle().getString("default"));
        mIsChangingStore = (defaultSearchType == SearchType.STORES);
        mNavigationListener.getSearchViewManager().showSearch(defaultSearchType);
    }

    /**
     * Displays an error toast, resets the progress position and shows the content pane.
     * 
     * @param e the e
     */
    protected void showErrorToast(Exception e) {
        resetProgressPosition();
        String message = ErrorHelper.getErrorMessage(getActivity(), e);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        showContent();
    }

    /**
     * Shows the content pane.
     */
    private void showContent() {
        ((NavigationListener) getActivity()).showContentPane(true);
    }

    @Override
    public Fragment getContentFragmentFor(int menuItemId, Bundle itemBundle) {
        return BlackFridayAdFragment.newInstance(itemBundle);
    }

    @Override
    public void handleBreadCrumbNav(int position, AMenuItem item) {
        // Any navigation action drops the pending store change, so a later store update does not
        // open the pane.
        mIsChangingStore = false;
        super.handleBreadCrumbNav(position, item);
        resetProgressPosition();
    }

    @Override
    public void handleItemNav(int position, Bundle tag) {
        mIsChangingStore = false;
        super.handleItemNav(position, tag);
    }

    @Override
    public void handleSubLevelNav(List<AMenuItem> newNavItems, AMenuItem parentItem, int position) {
        mIsChangingStore = false;
        super.handleSubLevelNav(newNavItems, parentItem, position);
    }

    @Override
    public void onBlackFridayDealsLoaded(LoaderResult<List<PiBlackFridayDeal>> loaderResult) {
        // A null result, null data or an empty list all end in the error toast.
        if (loaderResult != null && loaderResult.getData() != null && !loaderResult.getData().isEmpty()) {
            List<PiBlackFridayDeal> blackFridayDeals = loaderResult.getData();
            // Posting defers showing the fragment to a later pass of the handler's looper, instead
            // of running it inside the loader callback.
            Message.obtain(new BlackFridayDealsHandler(this, blackFridayDeals)).sendToTarget();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.black_friday_ad_error),
                    Toast.LENGTH_SHORT).show();
            showContent();
        }

    }

    @Override
    public void onStoreFeaturesLoadSuccess(TargetLocation pTargetLocation) {
        mTask = null;
        onStoreFeaturesAvailable(pTargetLocation);
    }

    @Override
    public void onStoreFeaturesLoadError() {
        // Without store features, this falls back to the weekly ad page.
        mTask = null;
        fetchBlackFridayWeeklyAdData();
    }

    private void onStoreFeaturesAvailable(BaseTargetLocation targetLocation) {
        if (targetLocation.getStoreFeatures().isFeatureAvailable("mapping")) {
            Bundle extras = new Bundle();
            // The deals loader reads the store number under "storeId".
            extras.putString("storeId", targetLocation.getStoreNumber());
            BlackFridayDealsLoaderCallbacks.startLoader(getActivity(), getActivity().getSupportLoaderManager(), extras,
                    this);
        } else {
            fetchBlackFridayWeeklyAdData();
        }
    }

    private LoaderManager getLoaderManager() {
        return getActivity().getSupportLoaderManager();
    }

    private void fetchBlackFridayWeeklyAdData() {
        // A stored non-blank slug is used directly. Otherwise the slug loader runs, and
        // StoreSlugCallback stores the result.
        String slug = StoreManager.getAKQAStoreSlug(getActivity());
        if (StringUtils.isNotBlank(slug)) {
            Handler handler = new WeeklyAdHandler(this, slug, mBlackFridayPromoCode);
            Message.obtain(handler).sendToTarget();
        } else {
            StoreNumberLoaderCallbacks.startLoader(getActivity(), this.getLoaderManager(), mStoreSlugCallback);
        }
    }
}
