/*
 * Builds the weekly-ad navigation menu and picks which weekly-ad screen fills the content pane.
 * loadLevelOneItems works out the store slug (from the cache, or from the store-number loader via
 * showStoreSlug) and then starts the store-promotions loader. Each menu item is built with a tag
 * Bundle, and loadSubLevelAndNotify uses the key in that Bundle to choose the next step: a store,
 * a promotion, a single-promotion title or a category. The shared fields mStoreSlug, mStoreName
 * and mPromotionId carry the current selection between these steps and into search arguments. The
 * level flags and mIsChangingStore decide which extra items updateNavItems prepends and whether
 * the navigation pane reopens after a store is set.
 */
package com.elvivik.android.navigation;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.widget.Toast;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.data.weeklyad.AKQAAggregateStoreListPromotionsData;
import com.elvivik.android.data.weeklyad.AKQACategoryData;
import com.elvivik.android.data.weeklyad.AKQAPromotionData;
import com.elvivik.android.data.weeklyad.AKQAStoreData;
import com.elvivik.android.data.weeklyad.AKQAStorePromotionsData;
import com.elvivik.android.fragment.weeklyad.WeeklyAdCoverFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdListFragment;
import com.elvivik.android.fragment.weeklyad.WeeklyAdPromotionFragment;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.promotionpages.CategoriesLoaderCallbacks;
import com.elvivik.android.loaders.promotionpages.StoreNumberLoaderCallbacks;
import com.elvivik.android.loaders.promotionpages.StorePromotionsLoaderCallbacks;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends CategoryNavigation, whose updateNavItems, resetProgressPosition, mAdapter and
 * mBreadCrumbs it uses; the loader listeners and handlers created below are each given this pane.
 */
public class WeeklyAdNavigationPane extends CategoryNavigation {

    /**
     * Keys shared by the saved-state Bundle and the menu tag Bundles; STORE_NAME_KEY and
     * STORE_SLUG_KEY appear in both.
     */
    private static final String STORE_NAME_KEY = "storeNameKey";
    private static final String STORE_SLUG_KEY = "storeSlugKey";
    private static final String PROMOTION_CODE = "code";
    private static final String WEEKLY_AD_PROMO_KEY = "promo";

    /**
     * Fixed sort and page values sent with every categories request in loadWeeklyAdCategories.
     */
    private static final String DEFAULT_SORT_TYPE = "title";
    private static final int DEFAULT_PAGE_NUMBER = 1;
    private static final String IS_CHANGING_STORE_KEY = "isChangingStoreKey";

    private static final String PROMOTION_TAG_KEY = "promotionKey";
    protected static final String STORE_TAG_KEY = "store";
    private static final String WEEKLY_AD_TITLE = "weeklyAdTitle";

    /**
     * mLevelOne is set only by loadLevelOneItems, and mLevelTwo only by loadWeeklyAdTitle when the
     * store has at least one promotion; loadSubLevelAndNotify clears both. updateNavItems reads
     * them to decide between the change-store item and the search item.
     */
    private boolean mLevelOne = false;
    private boolean mLevelTwo = false;
    private String mPromotionId = "";
    private String mStoreName = "";
    private String mStoreSlug = "";
    private String mCode = "";

    /**
     * When true, the next showStorePromotions builds the menu but skips showing content, then
     * clears the flag.
     */
    private boolean mIsShowingFiats;
    /**
     * The last store-promotions list from the loader; not saved in instance state, so it is null
     * until the loader delivers again.
     */
    private List<AKQAStorePromotionsData> mStorePromotions;
    /**
     * Set by handleSearch when a store search opens, and cleared by each navigation handler; while
     * it is true, updateMenuItemsOnSetStore reopens the navigation pane.
     */
    private boolean mIsChangingStore;

    private final StoreSlugLoaderListener mStoreSlugCallback = new StoreSlugLoaderListener(this);
    private final StorePromotionsLoaderListener mPromotionsCallback = new StorePromotionsLoaderListener(this);
    private final CategoriesLoaderListener mCategoriesCallbacks = new CategoriesLoaderListener(this);
    private final CategoryContentHandler mAllItemsHandler = new CategoryContentHandler(this);

    private final NavigationListener mNavigationListener;

    public WeeklyAdNavigationPane(final FragmentActivity activity, final AMenuItem menuNode) {
        super(activity, menuNode);
        // The activity is expected to implement NavigationListener; showContent() later casts
        // getActivity() to the same interface.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onRestoreInstanceState(final Bundle state) {
        // Bundle.getString returns null for a missing key, so after a restore these fields can be
        // null rather than their initial empty strings.
        mPromotionId = state.getString(WEEKLY_AD_PROMO_KEY);
        mIsChangingStore = state.getBoolean(IS_CHANGING_STORE_KEY);
        mStoreName = state.getString(STORE_NAME_KEY);
        mStoreSlug = state.getString(STORE_SLUG_KEY);
        mCode = state.getString(PROMOTION_CODE);
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        state.putString(WEEKLY_AD_PROMO_KEY, mPromotionId);
        state.putBoolean(IS_CHANGING_STORE_KEY, mIsChangingStore);
        state.putString(STORE_NAME_KEY, mStoreName);
        state.putString(STORE_SLUG_KEY, mStoreSlug);
        state.putString(PROMOTION_CODE, mCode);
    }

    @Override
    protected void loadLevelOneItems() {
        mLevelOne = true;
        // With a cached slug, the promotions load starts straight away. Without one, the
        // store-number load runs first, and showStoreSlug caches the slug and calls this method
        // again, which then takes the first branch.
        if (StoreManager.hasRelevantStore(getActivity())) {
            final String cachedStoreSlug = StoreManager.getAKQAStoreSlug(getActivity());
            if (StringUtils.isNotBlank(cachedStoreSlug)) {
                StorePromotionsLoaderCallbacks.startLoader(getActivity(), cachedStoreSlug, getLoaderManager(),
                        mPromotionsCallback);
            }
            else {
                StoreNumberLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), mStoreSlugCallback);
            }
        }
        else {
            // With no store set, the menu holds only a "set store" search item tagged with the
            // STORES search type. updateNavItems adds nothing here, because hasRelevantStore is
            // false.
            resetProgressPosition();
            final List<AMenuItem> newItems = new ArrayList<AMenuItem>();
            final MenuItem storeChoose = MenuItem.createSearchItem(getActivity().getString(R.string.weekly_ad_set_store),
                    R.drawable.nav_weekly_ad_store_selector, getTopLevelMenuItemType());
            final Bundle storeBundle = new Bundle();
            storeBundle.putString("default", SearchType.STORES.name());
            storeChoose.setTagBundle(storeBundle);
            storeChoose.setIconOnRight(true);
            newItems.add(storeChoose);
            updateNavItems(newItems);
            // The prompt toast appears only while the navigation pane, not the content pane, is on
            // screen.
            if (!mNavigationListener.isContentPaneShowing()) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.weekly_ad_set_store_toast),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private LoaderManager getLoaderManager() {
        return getActivity().getSupportLoaderManager();
    }

    /**
     * Called only for a store with several promotions. For example, a store with three promotions
     * yields three items, each tagged with a one-element list under WEEKLY_AD_TITLE. Because
     * mLevelTwo becomes true, updateNavItems adds no search item. showContent then receives a list
     * whose first store has more than one promotion, so the covers path is taken.
     */
    private void loadWeeklyAdTitle(final AKQAStorePromotionsData storePromotion) {
        final List<AMenuItem> newItems = new ArrayList<AMenuItem>();
        for (final AKQAPromotionData promotion : storePromotion.getPromotions()) {
            newItems.add(createStorePromoMenuItem(promotion));
            mLevelTwo = true;
        }
        updateNavItems(newItems);
        resetProgressPosition();
        final List<AKQAStorePromotionsData> aggregateStores = createStorePromosWithSelectedFirst(storePromotion);
        showContent(aggregateStores);
    }

    private MenuItem createStorePromoMenuItem(final AKQAPromotionData promotion) {
        final MenuItem menuItem = MenuItem.createItem(StringUtils.capitalizeFirstCharInWord(promotion.getName()),
                getTopLevelMenuItemType());
        final Bundle menuTags = new Bundle();
        final ArrayList<AKQAPromotionData> promotions = new ArrayList<>();
        promotions.add(promotion);
        menuTags.putParcelableArrayList(WEEKLY_AD_TITLE, promotions);
        menuTags.putString(STORE_NAME_KEY, mStoreName);
        menuTags.putString(STORE_SLUG_KEY, mStoreSlug);
        menuItem.setTagBundle(menuTags);
        return menuItem;
    }

    /**
     * Puts the selected store first, then every other cached store in order, using equals to skip
     * the selected one. For example, cached [A, B, C] with B selected gives [B, A, C]; with
     * nothing cached it gives just [B].
     */
    private List<AKQAStorePromotionsData> createStorePromosWithSelectedFirst(final AKQAStorePromotionsData selectedPromo) {
        final List<AKQAStorePromotionsData> aggregateStores = new ArrayList<AKQAStorePromotionsData>();
        aggregateStores.add(selectedPromo);
        if (mStorePromotions != null) {
            for (final AKQAStorePromotionsData storePromo : mStorePromotions) {
                if (!selectedPromo.equals(storePromo)) {
                    aggregateStores.add(storePromo);
                }
            }
        }
        return aggregateStores;
    }

    /**
     * An empty or null list shows the "no promos" toast. A single promotion starts its categories
     * load, which also sets mPromotionId; with shouldLoadWeekly it then opens that promotion's
     * pages for mStoreSlug, otherwise it posts an empty message to mAllItemsHandler. Several
     * promotions are listed as menu items tagged under PROMOTION_TAG_KEY.
     */
    private void validateAndLoadPromotions(final List<AKQAPromotionData> promotions, final boolean shouldLoadWeekly) {
        if (promotions != null && promotions.size() != 0) {
            if (promotions.size() == 1) {
                final String promoCode = promotions.get(0).getCode();
                loadWeeklyAdCategories(promoCode);
                if (shouldLoadWeekly) {
                    loadWeeklyAdContents(mStoreSlug, promoCode);
                }
                else {
                    Message.obtain(mAllItemsHandler).sendToTarget();
                }
            }
            else if (promotions.size() > 1) {
                // An empty promotion id also stops updateNavItems from adding the search item to
                // this list, and keeps an earlier code out of the search arguments.
                mPromotionId = ""; // Reset promo id
                resetProgressPosition();
                final List<AMenuItem> newItems = new ArrayList<AMenuItem>();
                for (final AKQAPromotionData promo : promotions) {
                    final MenuItem menuItem = MenuItem.createItem(
                            StringUtils.capitalizeFirstCharInWord(promo.getName()), getTopLevelMenuItemType());
                    final Bundle menuTags = new Bundle();
                    menuTags.putParcelable(PROMOTION_TAG_KEY, promo);
                    menuItem.setTagBundle(menuTags);
                    newItems.add(menuItem);
                }
                updateNavItems(newItems);
            }
        }
        else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_promos), Toast.LENGTH_SHORT).show();
            resetProgressPosition();
        }
    }

    /**
     * Shows only the cached entries whose store slug equals mStoreSlug. Each entry must have a
     * non-null slug. When nothing has been cached yet, nothing is shown.
     */
    final void showContentForCurrentStore() {
        final List<AKQAStorePromotionsData> promotions = new ArrayList<AKQAStorePromotionsData>();
        if (mStorePromotions != null) {
            for (final AKQAStorePromotionsData promo : mStorePromotions) {
                if (promo.getStoreData().getSlug().equals(mStoreSlug)) {
                    promotions.add(promo);
                }
            }
            showContent(promotions);
        }
    }

    /**
     * When the list holds exactly one store with exactly one promotion, that promotion's pages
     * open directly. Any other shape, including an empty list, goes to the covers handler with the
     * whole list wrapped.
     */
    private void showContent(final List<AKQAStorePromotionsData> store) {
        final AKQAAggregateStoreListPromotionsData aggregatePromo = new AKQAAggregateStoreListPromotionsData(store);
        if (store.size() == 1 && store.get(0).getPromotions().size() == 1) {
            final AKQAStorePromotionsData promotion = store.get(0);
            loadWeeklyAdContents(promotion.getStoreData().getSlug(), promotion.getPromotions().get(0).getCode());
        }
        else {
            // Posting the message through a Handler runs the display step later, on the handler's
            // looper, rather than inside the current call.
            Message.obtain(new WeeklyAdsCoversHandler(this, aggregatePromo)).sendToTarget();
        }
    }

    private void loadWeeklyAdContents(final String slug, final String promoCode) {
        Message.obtain(new WeeklyAdPromotionHandler(this, slug, promoCode)).sendToTarget();
    }

    @Override
    protected void loadSubLevelAndNotify(final AMenuItem menuItemNode, final Bundle uiState) {
        // Both flags are cleared before the dispatch, so any updateNavItems call from a sub-level
        // can add the search item but never the change-store item.
        mLevelOne = false;
        mLevelTwo = false;
        final Bundle b = menuItemNode.getTagBundle();
        if (b == null) {
            return;
        }
        // Parcelable values in a Bundle need a class loader that can see their classes before they
        // are read; the later branches set the loader for their own data type.
        b.setClassLoader(BrowseNodeData.class.getClassLoader());
        // The key that is present picks the kind of item tapped. Category items from
        // getMenuItemForNode hold their category under "default"; if no category is found there,
        // only the menu is cleared.
        if (b.containsKey("default")) {
            Bundle tagBundle = menuItemNode.getTagBundle();
            tagBundle.setClassLoader(AKQACategoryData.class.getClassLoader());
            final AKQACategoryData category = tagBundle.getParcelable("default");
            updateNavItems(new ArrayList<AMenuItem>());
            if (category != null) {
                final Fragment listFragment = WeeklyAdListFragment.newInstance(category, mStoreSlug, mPromotionId,
                        mStoreName);
                mNavigationListener.showFragment(listFragment);
                // The category list replaces the menu content and opens as a fragment in the
                // content pane.
                mNavigationListener.showContentPane(400);
            }
        }
        else if (b.containsKey(STORE_TAG_KEY)) {
            final AKQAStorePromotionsData storePromo = b.getParcelable(STORE_TAG_KEY);
            final List<AKQAPromotionData> promotions = storePromo.getPromotions();
            mStoreName = b.getString(STORE_NAME_KEY);
            mStoreSlug = b.getString(STORE_SLUG_KEY);
            if (promotions != null && promotions.size() > 1) {
                loadWeeklyAdTitle(storePromo);
            }
            else {
                validateAndLoadPromotions(menuItemNode, promotions, false);
            }
        }
        else if (b.containsKey(PROMOTION_TAG_KEY)) {
            Bundle tagBundle = menuItemNode.getTagBundle();
            tagBundle.setClassLoader(AKQAPromotionData.class.getClassLoader());
            final AKQAPromotionData promo = tagBundle.getParcelable(PROMOTION_TAG_KEY);
            loadWeeklyAdCategories(promo.getCode());
            Message.obtain(mAllItemsHandler).sendToTarget();
        }
        else if (b.containsKey(WEEKLY_AD_TITLE)) {
            final ArrayList<AKQAPromotionData> promotions = b.getParcelableArrayList(WEEKLY_AD_TITLE);
            mStoreName = b.getString(STORE_NAME_KEY);
            mStoreSlug = b.getString(STORE_SLUG_KEY);
            validateAndLoadPromotions(menuItemNode, promotions, true);
        }
    }

    /**
     * menuItemNode must be a MenuItem because of the casts. An item that already has a resource id
     * gets the secondary my-store icon; items without one keep none.
     */
    private void validateAndLoadPromotions(final AMenuItem menuItemNode, final List<AKQAPromotionData> promotions,
            final boolean isLoadPromotion) {
        validateAndLoadPromotions(promotions, isLoadPromotion);
        if (((MenuItem) menuItemNode).getResourceId() != null) {
            ((MenuItem) menuItemNode).setResourceId(R.drawable.nav_stores_my_store_secondary_selector);
        }
    }

    /**
     * Saves promoId into mPromotionId before building the request, so later list fragments, search
     * arguments and updateNavItems all see the new promotion.
     */
    protected void loadWeeklyAdCategories(final String promoId) {
        mPromotionId = promoId;
        final Bundle bundle = new Bundle();
        bundle.putString("akqaStoreSlug", mStoreSlug);
        bundle.putString("akqaPromotion", mPromotionId);
        bundle.putInt("pageNumber", DEFAULT_PAGE_NUMBER);
        bundle.putString("sortype", DEFAULT_SORT_TYPE);

        CategoriesLoaderCallbacks.startLoader(getActivity(), bundle, getLoaderManager(), mCategoriesCallbacks);
    }

    @Override
    protected void updateNavItems(final List<AMenuItem> navItems) {
        // Extra items are added only to a non-empty list while a store is set. At level one the
        // change-store item goes first, unless the device is in a geofenced store. Below that
        // level, when a promotion is chosen and this is not a promotion-title list, the weekly-ad
        // search item goes first.
        if (navItems.size() > 0 && StoreManager.hasRelevantStore(getActivity())) {
            if (mLevelOne) {
                // Do not include change store if we are in a store
                if (!StoreManager.isInGeofencedStore()) {
                    addChangeStoreMenuItem(navItems);
                }
            }
            else if (!mLevelTwo && StringUtils.isNotBlank(mPromotionId)) {
                addSearchMenuItem(navItems);
            }
        }
        super.updateNavItems(navItems);
    }

    /**
     * Prepends a search-type item whose "default" tag is the STORES type name, which handleSearch
     * turns back into a SearchType.
     */
    private void addChangeStoreMenuItem(final List<AMenuItem> navItems) {
        if (navItems != null && navItems.size() > 0) {
            final MenuItem changeStore = MenuItem.createSearchItem(getActivity().getString(R.string.weekly_ad_change_store),
                    R.drawable.nav_weekly_ad_store_selector, getTopLevelMenuItemType());
            final Bundle storeBundle = new Bundle();
            storeBundle.putString("default", SearchType.STORES.name());
            changeStore.setTagBundle(storeBundle);
            changeStore.setIconOnRight(true);
            navItems.add(0, changeStore);
        }
    }

    /**
     * Same shape as the change-store item, but tagged with the WEEKLYAD search type, so
     * handleSearch passes the current slug and promotion id to a weekly-ad search.
     */
    private void addSearchMenuItem(final List<AMenuItem> navItems) {
        if (navItems != null && navItems.size() > 0) {
            final MenuItem search = MenuItem.createSearchItem(getActivity().getString(R.string.search_wa_menu),
                    R.drawable.nav_search_selector, getTopLevelMenuItemType());
            final Bundle searchBundle = new Bundle();
            searchBundle.putString("default", SearchType.WEEKLYAD.name());
            search.setTagBundle(searchBundle);
            search.setIconOnRight(true);
            navItems.add(0, search);
        }
    }

    /**
     * Both branches reset the progress indicator and re-enter the pane. With a store set, the
     * adapter is also emptied, with progress and selection at position 1. The navigation pane
     * reopens only when the store change started from a store search.
     */
    public void updateMenuItemsOnSetStore(final boolean isShowingFiats) {
        mIsShowingFiats = isShowingFiats;
        if (!StoreManager.hasRelevantStore(getActivity())) {
            resetProgressPosition();
            handleEnterNav();
        }
        else {
            resetProgressPosition();
            handleEnterNav();
            mAdapter.replaceData(new ArrayList<AMenuItem>(), mBreadCrumbs);
            mAdapter.setProgressPosition(1);
            mAdapter.setSelectedPosition(1);
            if (mIsChangingStore) {
                mNavigationListener.showNavigationPane();
                mIsChangingStore = false;
            }
        }
    }

    /**
     * The item's "default" tag must hold a SearchType constant name, or valueOf throws. Only a
     * STORES search marks a store change in progress.
     */
    @Override
    public void handleSearch(final int level, final AMenuItem menuItem) {
        mCurrentPosition = level;
        final Bundle searchArgs = NavigationArgsBuilder.build().setStoresSlug(mStoreSlug).setPromotionId(mPromotionId)
                .getBundle();
        final SearchType searchType = SearchType.valueOf(menuItem.getTagBundle().getString("default"));
        mIsChangingStore = searchType == SearchType.STORES;
        mNavigationListener.getSearchViewManager().showSearch(searchType, searchArgs);
    }

    /**
     * Clears the progress indicator, shows the message ErrorHelper builds for the exception, then
     * brings up the content pane.
     */
    protected void showErrorToast(final Exception e) {
        resetProgressPosition();
        final String message = ErrorHelper.getErrorMessage(getActivity(), e);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        showContent();
    }

    private void showContent() {
        ((NavigationListener) getActivity()).showContentPane(true);
    }

    /**
     * Category items have no children and store their category under "default", which sends a tap
     * to the list-fragment branch of loadSubLevelAndNotify.
     */
    protected MenuItem getMenuItemForNode(final AKQACategoryData category) {
        final MenuItem menuItem = MenuItem.createItem(StringUtils.capitalizeFirstCharInWord(category.getName()),
                getTopLevelMenuItemType());
        final Bundle menuTags = new Bundle();
        menuTags.putParcelable("default", category);
        menuItem.setTagBundle(menuTags);
        menuItem.setHasChildren(false);
        return menuItem;
    }

    @Override
    public Fragment getContentFragmentFor(final int level, final Bundle uiState) {
        // The cover fragment is built from uiState whatever the level.
        return WeeklyAdCoverFragment.newInstance(uiState);
    }

    @Override
    public void handleBreadCrumbNav(final int level, final AMenuItem menuNode) {
        mIsChangingStore = false;
        super.handleBreadCrumbNav(level, menuNode);
        resetProgressPosition();
    }

    @Override
    public void handleItemNav(final int level, final Bundle uiStateForMenu) {
        mIsChangingStore = false;
        super.handleItemNav(level, uiStateForMenu);
    }

    @Override
    public void handleSubLevelNav(final List<AMenuItem> navItems, final AMenuItem menuNode, final int level) {
        mIsChangingStore = false;
        super.handleSubLevelNav(navItems, menuNode, level);
    }

    /**
     * Wraps the aggregate promotions in a Bundle for the cover fragment and shows it.
     */
    final void showWeeklyAdsCovers(final AKQAAggregateStoreListPromotionsData promotions) {
        final Bundle bundle = WeeklyAdCoverFragment.createBundle(promotions);
        final WeeklyAdCoverFragment fragment = WeeklyAdCoverFragment.newInstance(bundle);
        mNavigationListener.showFragment(fragment);
    }

    final void showWeeklyAdPromotionPages(final String storeSlug, final String promoCode) {
        final WeeklyAdPromotionFragment fragment = WeeklyAdPromotionFragment.newInstance(storeSlug, promoCode);
        mNavigationListener.showFragment(fragment);
    }

    /**
     * The response data is read as a String slug. A non-blank slug is kept, cached in StoreManager
     * and used to restart the level-one load. A blank one clears mStoreSlug and shows a connection
     * error toast.
     */
    void showStoreSlug(final ServiceResponse<?> response) {
        final String slug = (String) response.getValidData();
        if (StringUtils.isNotBlank(slug)) {
            mStoreSlug = slug;
            StoreManager.setAKQAStoreSlug(getActivity(), slug);
            loadLevelOneItems();
        }
        else {
            mStoreSlug = "";
            resetProgressPosition();
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_connecting_to_target),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The response data is read as the store-promotions list; it is cached for
     * createStorePromosWithSelectedFirst and showContentForCurrentStore, and each store becomes
     * one menu row.
     */
    void showStorePromotions(final ServiceResponse<?> response) {
        mStorePromotions = (List<AKQAStorePromotionsData>) response.getValidData();
        final List<AMenuItem> newItems = new ArrayList<AMenuItem>();
        final String slug = StoreManager.getAKQAStoreSlug(getActivity());
        for (final AKQAStorePromotionsData promotions : mStorePromotions) {
            newItems.add(createStoreMenuItem(slug, promotions));
        }
        updateNavItems(newItems);
        if (!mIsShowingFiats) {
            showContent(mStorePromotions);
        }
        else {
            mIsShowingFiats = false;
        }
    }

    /**
     * The row for the store matching the cached slug gets the my-store icon. Each row's tag holds
     * the full store promotions plus its display name and slug, which the STORE_TAG_KEY branch
     * reads back.
     */
    private MenuItem createStoreMenuItem(final String slug, final AKQAStorePromotionsData promotions) {
        MenuItem storeItem;
        final AKQAStoreData storeData = promotions.getStoreData();
        final String itemSlug = storeData.getSlug();
        final String name = storeData.getDisplayName();
        if (StringUtils.equals(slug, itemSlug)) {
            storeItem = MenuItem.createItem(-1, StringUtils.capitalizeFirstCharInWord(name),
                    R.drawable.nav_stores_my_store_selector, getTopLevelMenuItemType());
        }
        else {
            storeItem = MenuItem.createItem(StringUtils.capitalizeFirstCharInWord(name), getTopLevelMenuItemType());
        }
        final Bundle tagBundle = new Bundle();
        tagBundle.putParcelable(STORE_TAG_KEY, promotions);
        tagBundle.putString(STORE_NAME_KEY, name);
        tagBundle.putString(STORE_SLUG_KEY, itemSlug);
        storeItem.setTagBundle(tagBundle);
        return storeItem;
    }

    /**
     * Shows only the first message, so the list must not be empty.
     */
    void showErrorsToast(final List<String> errors) {
        final String error = errors.get(0);
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null category list leaves the menu and the progress indicator unchanged; otherwise each
     * category becomes a leaf menu item.
     */
    void showCategories(final ServiceResponse<?> response) {
        final List<AKQACategoryData> categories = (List<AKQACategoryData>) response.getValidData();
        if (categories != null) {
            final List<AMenuItem> menuItems = new ArrayList<AMenuItem>();
            for (final AKQACategoryData category : categories) {
                menuItems.add(getMenuItemForNode(category));
            }
            updateNavItems(menuItems);
        }
    }

}
