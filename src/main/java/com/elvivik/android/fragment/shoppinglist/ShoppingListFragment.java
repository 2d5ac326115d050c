/*
 * Runs the shopping list screen: a cursor loader fills a shared item list that the adapter, the
 * product selection model and the product locator all work from, and a header controller, a map
 * gripper controller and an animator react to list changes. The controllers are built once in
 * onCreate, the views, adapter and animator in onCreateView and onViewCreated, and each onResume
 * restarts loader 32000, whose onLoadFinished pushes the new cursor into the adapter and then
 * updates the empty state, promotions, selection and product locations. mActionHint records the
 * last user action so the empty-state code can pick between a plain empty view, a completion
 * animation or closing the map. Pending deletes are committed whenever the user moves on (pause,
 * scroll, selection change, search, pane close), and edit or search results appear as child
 * fragments over the list.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.FeatureFlags;
import com.elvivik.android.adapters.ShoppingListAdapter;
import com.elvivik.android.adapters.ShoppingListItemListener;
import com.elvivik.android.analytics.Analytics;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.fragment.storemode.G2sSearchResultsFragment;
import com.elvivik.android.fragment.storemode.StoreModeFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.mapping.MappingStateListener;
import com.elvivik.android.mapping.ProductLocator2;
import com.elvivik.android.mapping.ProductLookupListener;
import com.elvivik.android.mapping.ProductRecord;
import com.elvivik.android.mapping.ProductSelectionModel;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.ContentPaneCloseListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.navigation.SearchShownListener;
import com.elvivik.android.omniture.ProductParcelFactory;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.view.ReorderListener;
import com.elvivik.ui.R;
import com.lanvenix.http.cache.BitmapCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShoppingListFragment extends StoreModeFragment
        implements ShoppingListItemListener,
                   ShoppingListEditListener,
                   ShoppingListHeaderListener,
                   ProductLookupListener,
                   MappingStateListener,
                   ContentPaneCloseListener,
                   SearchShownListener,
                   ReorderListener {

    private static final String LOG_TAG = LogUtils.getLogTag(ShoppingListFragment.class);

    public static final String FRAG_TAG = ShoppingListFragment.class.getSimpleName();
    /**
     * Tag under which the edit child fragment is added, so it can be found again after recreation
     * or to forward speech results.
     */
    static final String FRAG_TAG_EDIT = ShoppingListEditFragment.class.getSimpleName();

    /**
     * When true in the arguments, the next onCreateView removes whatever child fragment occupies
     * the list root and deletes this key so the removal happens only once.
     */
    public static final String ARG_KEY_REMOVE_CHILD_FRAGMENTS = "removeChildFrags";
    /**
     * Holds one of the ADD_MODE values; onResume acts on it once and then removes it from the
     * arguments.
     */
    private static final String ARG_KEY_ADD_MODE = "addMode";

    /**
     * ADD_MODE_NEW opens the edit fragment for a new item, ADD_MODE_VOICE opens it in speech mode,
     * and ADD_MODE_NONE does nothing.
     */
    public static final int ADD_MODE_NONE = 0;
    public static final int ADD_MODE_NEW = 1;
    public static final int ADD_MODE_VOICE = 2;
    /**
     * onActivityResult forwards only results with this request code, and only to the edit child
     * fragment.
     */
    public static final int REQUEST_CODE_SPEECH_RECOGNIZER = 1;

    /**
     * Item id reported by onListSorted, or -1 for none; kept on the fragment so a fresh adapter
     * built in onViewCreated gets the same sort item.
     */
    private long mFirstSortItem = -1;

    /**
     * Number of completion drawables the pre-draw listener cycles through by completion count.
     */
    private static final int NUM_ANIMATION_TYPES = 3;

    /** Number of times the list has been completed by the user. */
    int mShoppingListCompleteCount = 0;
    /** Whether the last action was checking off the last item of the list. */
    private boolean mListCompletionWasCheckoff = false;
    /**
     * True while the edit fragment or the search results fragment is shown; saved under
     * EDIT_FRAGMENT and used to choose the header mode and whether pull-down touches are
     * inspected.
     */
    private boolean mIsShowingEditFragment = false;

    /**
     * False for the first load after onStart so that load does not animate; onLoadFinished sets it
     * back to true for later loads.
     */
    boolean mAnimateOnCursorUpdate = false;

    /** Keeps track of which action caused a change in List Size */
    int mActionHint;
    /**
     * Loader argument key; when true the cursor is created filtered and the first item is selected
     * once the load finishes.
     */
    private static final String LIST_FILTERED = "listFiltered";
    /**
     * Initialized with a store in onResume and onStoreChanged, then asked to locate every item in
     * mData.
     */
    ProductLocator2 mProductLocator;
    /**
     * Recreated by initHeader when missing or when asked to, and released and nulled in
     * onDestroyView.
     */
    private ShoppingListHeaderController mHeaderManager;
    /**
     * 1 by default and 2 when the panel should be hidden; returned to the base class by
     * getOnResumeWisPanelState.
     */
    private int mWisState;
    /**
     * Changed only through setListFiltered, which restarts the loader only when the value actually
     * changes.
     */
    private boolean mListFiltered;
    protected NavigationListener mNavListener;
    protected ActionBarHost mActionBar;
    /**
     * The same list instance is given to the adapter, the selection model and the locator, so all
     * three see the same items.
     */
    List<ShoppingListItem> mData;
    /**
     * Created per view in onViewCreated and nulled in onDestroyView.
     */
    ShoppingListAnimator mAnimator;

    /** DPCIs that were already queried for offers. */
    Set<String> mQueriedDpcis;
    // Mapping data
    boolean mMapOpen;
    /**
     * Set by setMapSize when the list container is hidden behind an open map; while true
     * setEmptyViewVisibile will not close the map.
     */
    private boolean mMapFullScreen;
    ProductSelectionModel<ShoppingListItem> mMappingController;
    /**
     * 8 means a gripper click is pending: the next load finish replays it and resets this to 0,
     * and until then the empty state does not close the map.
     */
    int mPendingAction = 0;
    //identifies which product is currently selected
    int mSelectedPosition = -1;
    // Position we last scrolled to
    private int mLastScrolledToPosition = -1;
    /**
     * Shares the locator and selection model created in onCreate, so map and list selection stay
     * in step.
     */
    MapGripperController mMapViewManager;

    ShoppingListViews mViews;
    StoreMapViews mMapViews;
    private PullDownTouchListener mSwipeDelegate;

    private static final String EDIT_FRAGMENT = "editFragment";

    /** Plays the completion animation of the empty view on the next pre-draw. */
    private final ViewTreeObserver.OnPreDrawListener mEmptyPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mViews != null) {
                final View noItemsContainer = mViews.noItemsContainer;
                // The listener unregisters itself first, so each registration plays the completion
                // animation once.
                noItemsContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // Hide for now, then fade in later.
                noItemsContainer.setVisibility(View.GONE);

                final TextView messageView = mViews.getMessageView();
                messageView.setVisibility(View.INVISIBLE);
                messageView.clearAnimation();

                final ImageView emptyAnimationView = mViews.emptyAnimationView;
                emptyAnimationView.setVisibility(View.VISIBLE);
                // Clearing the image first drops any previous animation frame before a new
                // drawable is set.
                emptyAnimationView.setImageResource(0); // Reset our animation.

                // Cycle through the completion animations by completion count.
                final int completionAnimationId;
                // Completion count picks the drawable: count 1 gives 0 and the bubble, 2 gives the
                // ripple, 3 the tumble, 4 wraps to bubble; a count of 0 gives -1 in Java, which
                // also falls to the bubble.
                switch ((mShoppingListCompleteCount - 1) % NUM_ANIMATION_TYPES) {
                    case 1:
                        completionAnimationId = R.drawable.shopping_list_ripple_animation;
                        break;
                    case 2:
                        completionAnimationId = R.drawable.shopping_list_tumble_animation;
                        break;
                    default:
                        completionAnimationId = R.drawable.shopping_list_bubble_animation;
                        break;
                }
                final AnimationDrawable drawable = (AnimationDrawable) getResources()
                        .getDrawable(completionAnimationId);
                emptyAnimationView.setImageDrawable(drawable);
                // Sum of every frame's duration, so for example 10 frames of 50 ms give 500 ms
                // before the message fades in.
                int animationDuration = 0;
                for (int i = 0, e = drawable.getNumberOfFrames(); i < e; i++) {
                    animationDuration += drawable.getDuration(i);
                }

                // Start is posted to the view's queue so it runs after this pre-draw pass, once
                // the drawable is set and the container is visible.
                emptyAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        drawable.start();
                    }
                });

                // Show.
                noItemsContainer.setVisibility(View.VISIBLE);

                // Fade in the message once the animation has finished.
                messageView.postDelayed(mFadeInEmptyViewRunnable, animationDuration);
            }
            // Returning true lets the current frame draw with the changes made above.
            return true;
        }
    };

    /**
     * Runnable to fade in the message in our empty view.
     */
    final Runnable mFadeInEmptyViewRunnable = new Runnable() {
        @Override
        public void run() {
            final Animation anim = AnimationHelper.loadAnimation(getActivity(), R.anim.fade_in);
            final String emptyMessage;
            // The clear-all hint set by onClearAllClicked shows the all-deleted text; any other
            // hint shows the generic no-items text.
            if (mActionHint == 7) {
                emptyMessage = getResources().getString(R.string.shopping_list_all_items_deleted);
            } else {
                emptyMessage = getResources().getString(R.string.shopping_list_no_items);
            }
            final TextView messageView = mViews.getMessageView();
            messageView.setText(emptyMessage);
            messageView.setVisibility(View.VISIBLE);
            messageView.startAnimation(anim);
        }
    };

    /**
     * Same as getInstance(ADD_MODE_NONE), so no edit fragment opens on resume.
     */
    public static ShoppingListFragment getInstance() {
        return getInstance(ADD_MODE_NONE);
    }

    /**
     * Retrieve a {@link ShoppingListFragment} instance, specifying behavior on initialization. The
     * {@code addMode} param tells the fragment to immediately add a new item to the shopping list,
     * a modal view of the chosen mode ({@link #ADD_MODE_NEW} or {@link #ADD_MODE_VOICE}) will be
     * shown if any of those values are passed.
     *
     * @param addMode
     *            Tells the fragment to immediately add a new item upon resuming (only the first
     *            resume).
     * @return A shopping list fragment that is initialized with the params given.
     */
    public static ShoppingListFragment getInstance(final int addMode) {
        final ShoppingListFragment f = new ShoppingListFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_KEY_ADD_MODE, addMode);
        f.setArguments(args);
        return f;
    }

    private final LoaderManager.LoaderCallbacks<Cursor> mListLoaderCallbacks =
        new LoaderManager.LoaderCallbacks<Cursor>() {
            // Captured from the loader arguments in onCreateLoader and consumed by the next
            // onLoadFinished.
            private boolean showFirst = false;

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // Missing arguments mean an unfiltered cursor and no automatic first selection.
                showFirst = (bundle != null)
                             ? bundle.getBoolean(LIST_FILTERED, false)
                             : false;
                return ShoppingListDatabase.createCursor(getActivity(), showFirst);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // The first load after onStart only arms the flag; later loads prepare pre-draw
                // animations before the adapter changes the rows.
                if (mAnimateOnCursorUpdate) {
                    mAnimator.preparePreDrawAnimations();
                } else {
                    mAnimateOnCursorUpdate = true;
                }

                // The selection index is read before the adapter takes the new cursor and is then
                // handed to the selection model together with the refreshed list.
                int selectedPosition = mSelectedPosition;

                // Order matters: the adapter takes the cursor first, then empty state, promotions,
                // selection and locations are computed from the updated data.
                mViews.adapter.onCursorLoadFinished(data, mMapOpen);
                updateEmptyState();
                loadPromoData();
                mMappingController.setProducts(mData, selectedPosition);
                mProductLocator.locateProducts(mData);

                // Selecting the first item happens once per filtered load; the flag is cleared so
                // a later load through the same callbacks does not reselect.
                if (showFirst) {
                    mViews.adapter.selectFirst();
                    showFirst = false;
                }

                // Resizes the list container against the map's current open state now that the
                // item count is known.
                setMapSize(mMapViewManager.isOpen());
                // Replays a gripper click that was deferred until this load finished.
                if (mPendingAction == 8) {
                    mPendingAction = 0;
                    mMapViewManager.handleGripperClick();
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // No notable action.
            }
        };

    /**
     * Callback for Cartwheel offer search results listener.
     */
    private final CartwheelOfferListener mCartwheelResultListener =
            new CartwheelOfferListener() {
                @Override
                public void loaderDidFinishWithResult(final
                        LoaderResult<Map<String, CartwheelOfferSearchResult>> result) {
                    // offerDpcis is filled by CartwheelLauncher.getOfferDpcis from the result
                    // together with mQueriedDpcis, then appended to the adapter's promotion list.
                    final ArrayList<String> offerDpcis = new ArrayList<>();
                    CartwheelLauncher.getOfferDpcis(result, offerDpcis, mQueriedDpcis);
                    // The adapter is checked because a result can arrive after the views are gone.
                    if (mViews.adapter != null) {
                        mViews.adapter.appendPromotionDpcis(offerDpcis);
                    }
                }

                @Override
                public void loaderDidFinishWithError(Exception exception) {
                    // No notable action.
                }
            };

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host activity is converted with TypeUtils.asRequiredType to NavigationListener,
        // which supplies the action bar manager for this fragment.
        mNavListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        mActionBar = mNavListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host references so later callbacks see null and skip host calls.
        mNavListener = null;
        mActionBar = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance and kept across view recreation; the gripper controller
        // receives the same locator and selection model.
        mMappingController = new ProductSelectionModel<>();
        mProductLocator = new ProductLocator2();
        mMapViewManager = new MapGripperController(
                this,
                mProductLocator,
                mMappingController);

        if (savedInstanceState != null) {
            // Restores whether an edit fragment was showing so the header starts in the right
            // mode.
            mIsShowingEditFragment = savedInstanceState.getBoolean(EDIT_FRAGMENT, false);
        }

        mWisState = 1;
        mData = new ArrayList<ShoppingListItem>();
        mSelectedPosition = -1;
    }

    /**
     * Asks the base class to handle rotation.
     */
    @Override
    protected boolean needsRotationHandling() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.shopping_list_root, container, false);

        // Runs before initHeader so a removed child fragment also clears mIsShowingEditFragment
        // before the header mode is chosen.
        removeChildFragments();

        // Track shopping list page view.
        ShoppingListHelper.trackViewListAsync(getArguments().getBoolean("isFromWis", false));

        mViews = new ShoppingListViews(rootView);
        // Per-view map of disappearing row views, keyed by long ids.
        mViews.disappearingViews = new LongSparseArray<>();
        initHeader(false);

        // A new view starts with no action hint, so no completion behavior is triggered by the
        // first load.
        mActionHint = 0;
        return rootView;
    }

    /**
     * If the arguments ask for it, removes the child fragment shown in the shopping list root.
     */
    private void removeChildFragments() {
        final Bundle args = getArguments();
        if (args != null && args.getBoolean(ARG_KEY_REMOVE_CHILD_FRAGMENTS)) {
            // Removing the key prevents a later view recreation from removing a child fragment
            // again.
            args.remove(ARG_KEY_REMOVE_CHILD_FRAGMENTS);
            mIsShowingEditFragment = false;
            final FragmentManager fm = getChildFragmentManager();
            final Fragment searchFragment = fm.findFragmentById(R.id.shopping_list_root);
            if (searchFragment != null) {
                final FragmentTransaction ft = fm.beginTransaction();
                ft.remove(searchFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets up the header manager, ensures action bar is showing in correct mode.
     */
    private void initHeader(boolean shouldRedoControllerInit) {
        // On first creation mSwipeDelegate is still null, because onViewCreated creates it
        // afterward using this header controller; on a forced redo an existing delegate is
        // repointed at the new header.
        if (mHeaderManager == null || shouldRedoControllerInit) {
            mHeaderManager = new ShoppingListHeaderController(this, mActionBar, getActivity());
            mHeaderManager.setNavigationListener(mNavListener);
            if (mSwipeDelegate != null) {
                mSwipeDelegate.setOverscrollListener(mHeaderManager);
            }
            mHeaderManager.init(getActivity());
        }

        // Edit mode header while a child editor is up, otherwise the normal action bar.
        if (mIsShowingEditFragment) {
            mHeaderManager.onShowEditMode();
        } else {
            mHeaderManager.showActionBar();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animator needs mViews, so it is built after onCreateView filled them.
        mAnimator = new ShoppingListAnimator(mViews, this);

        mSwipeDelegate = new PullDownTouchListener(mHeaderManager, getActivity());
        // Pull-down touch handling stays off while an editor is showing; showEditFragment and
        // onEditModeExited toggle it later.
        if (!mIsShowingEditFragment) {
            mSwipeDelegate.startInspectingTouchEvents();
        }


        final TargetLocation geofencedStore = StoreManager.getGeofencedStore();
        final BaseTargetLocation myStore = StoreManager.getCurrentMyStore(getActivity());
        // A fresh set per view, so promotion data is queried again after the view is recreated.
        mQueriedDpcis = new HashSet<>();

        mViews.adapter = new ShoppingListAdapter(view.getContext(), mData, this, geofencedStore, myStore, mProductLocator);
        // Reapplies the sort item remembered by onListSorted to the new adapter.
        if (mFirstSortItem != -1L) {
            mViews.adapter.setSortItem(mFirstSortItem);
        }
        mViews.listView.setDragViewAdditionalOffsetY(getResources()
                .getDimensionPixelOffset(R.dimen.shopping_list_drag_view_vertical_offset));
        mViews.listView.setAdapter(mViews.adapter);
        mViews.listView.setOverScrollListener(mSwipeDelegate);
        mViews.listView.setOnReorderListener(this);
        mViews.listView.setActionListener(this);

        mMapViews = new StoreMapViews(view);
        mMapViewManager.onViewCreated(view, savedInstanceState);
        // Sizes the list for the map state the gripper controller restored.
        updateListHeight(mMapViewManager.isOpen());

        // Registered here and unregistered in onDestroyView, matching the view's lifetime.
        mMappingController.registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mMappingController.unregisterListener(this);

        // release listeners
        if (mNavListener != null && mNavListener.getContentPane() != null) {
            mNavListener.getContentPane().setContentPaneClosedListener(null);
        }
        if (mNavListener != null && mNavListener.getSearchViewManager() != null) {
            mNavListener.getSearchViewManager().setSearchShownListener(null);
        }

        // Must run before mViews is nulled below, because commitPendingDeletes does nothing once
        // mViews is null.
        commitPendingDeletes();

        mHeaderManager.release();
        mHeaderManager.setNavigationListener(null);
        mHeaderManager.onDestroyView();
        mHeaderManager = null;

        mMapViewManager.onDestroyView();

        // Per-view objects are dropped; the controllers from onCreate are kept for the next view.
        mAnimator = null;
        mQueriedDpcis = null;
        mViews = null;
        mMapViews = null;
        mSwipeDelegate = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and cleared in onDestroyView so pane-close and search events stop or
        // commit drags and deletes.
        mNavListener.getContentPane().setContentPaneClosedListener(this);
        mNavListener.getSearchViewManager().setSearchShownListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the shared bitmap cache each time the fragment starts.
        BitmapCache.getSingleton().clear();
        // The first load after a start is not animated.
        mAnimateOnCursorUpdate = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mAnimator.onStop();
        // Cancels a pending message fade-in so it cannot run after the fragment stops.
        mViews.getMessageView().removeCallbacks(mFadeInEmptyViewRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A check-off from before the pause must not trigger a completion animation later.
        mListCompletionWasCheckoff = false;
        final ShoppingListEditFragment editFragment = getEditFragmentIfExists();
        if (editFragment != null) {
            // After recreation the surviving edit fragment gets this instance as its listener
            // again; in that case the add-mode argument is left in place.
            editFragment.setListener(this);
        } else {
            // Handle the add mode requested in the arguments once.
            final Bundle args = getArguments();
            if (args != null) {
                switch (args.getInt(ARG_KEY_ADD_MODE, ADD_MODE_NONE)) {
                    case ADD_MODE_NEW:
                        showNewItemFragment();
                        break;
                    case ADD_MODE_VOICE:
                        showNewItemFragment(true);
                        break;
                    default:
                        break;
                }
                // Removes the add mode so later resumes do not open the editor again.
                args.remove(ARG_KEY_ADD_MODE);
            }
        }

        // The locator and gripper are reset to the most relevant store on every resume.
        final BaseTargetLocation myStore = StoreManager.getMostRelevantStore(getActivity());
        mMapViewManager.updateStoreState(myStore);

        mProductLocator.initialize(myStore, "ShoppingList");
        mProductLocator.registerListener(this);
        mHeaderManager.resumeFragment();

        // Restarts loader 32000 with the current filter flag; onPause destroys the same id.
        restartCursorLoader();

        Analytics.trackPageView("Shopping List");
    }

    @Override
    public void onPause() {
        super.onPause();
        commitPendingDeletes();
        mProductLocator.unregisterListener(this);
        if (getLoaderManager() != null) {
            // Destroys the list loader so no load finishes while paused.
            getLoaderManager().destroyLoader(32000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The gripper controller saves its own state alongside the edit flag.
        mMapViewManager.onSaveInstanceState(outState);
        outState.putBoolean(EDIT_FRAGMENT, mIsShowingEditFragment);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A drag in progress is cancelled on configuration change.
        stopDragging();
    }

    @Override
    protected void onStoreChanged(final TargetLocation newStore) {
        if ((mViews != null) && (mViews.adapter != null))
            mViews.adapter.updateStoreState();

        // for locator service and gripper
        BaseTargetLocation subject;
        // A null store falls back to the most relevant store, and items are located again against
        // the chosen store.
        if (newStore == null) {
            subject = StoreManager.getMostRelevantStore(getActivity());
        } else {
            subject = newStore;
        }
        mProductLocator.initialize(subject, "ShoppingList");
        mMapViewManager.updateStoreState(subject);
        mProductLocator.locateProducts(mData);
    }

    /**
     * Ensures the cursor loader is reloaded with new data based on current state. In particular
     * ensures that we filter down to one item if and only if we have it appropriate to do so.
     */
    private void restartCursorLoader() {
        final Bundle args = new Bundle();
        args.putBoolean(LIST_FILTERED, mListFiltered);
        // Destroying before initLoader forces onCreateLoader to run with the new arguments;
        // initLoader alone would reuse an existing loader with the same id and ignore them.
        getLoaderManager().destroyLoader(32000);
        getLoaderManager().initLoader(32000,
                args, mListLoaderCallbacks);
    }

    final void updateListHeight(boolean isMapState) {
        // The map state is recorded even when the layout below is not changed.
        mMapOpen = isMapState;
        // Only when the gripper orientation resource is 1 and the container sits in a
        // LinearLayout: map open gives a fixed mini-list height with weight 0, map closed gives
        // height 0 with weight 1 so the list fills the remaining space.
        if ((mViews != null) && (getResources().getInteger(R.integer.shopping_list_gripper_orientation) == 1)) {
            final ViewGroup.LayoutParams params = mViews.listContainer.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) params;
                if (isMapState) {
                    llParams.height = getResources().getDimensionPixelSize(R.dimen.shopping_list_minilist_height);
                    llParams.weight = 0;
                } else {
                    llParams.height = 0;
                    llParams.weight = 1;
                }
                mViews.listContainer.setLayoutParams(llParams);
            }
        }
    }

    @Override
    public void onProductLookupFinished() {
        // With the map open the list is re-sorted and the selection model gets the list again;
        // otherwise the rows are just refreshed with the new locations.
        if ((mViews != null) && (mViews.adapter != null)) {
            // item locations have changed
            if (mMapViewManager.isOpen()) {
                // list view needs to be sorted
                mViews.adapter.sort();
                mMappingController.setProducts(mData, mSelectedPosition);
            } else {
                mViews.adapter.notifyDataSetChanged();
            }
        }
    }

    private ShoppingListEditFragment getEditFragmentIfExists() {
        return (ShoppingListEditFragment) getChildFragmentManager()
                .findFragmentByTag(FRAG_TAG_EDIT);
    }

    /**
     * Value set by onCreate or updateWisState.
     */
    @Override
    protected int getOnResumeWisPanelState() {
        return mWisState;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach the base class.
        if (requestCode == REQUEST_CODE_SPEECH_RECOGNIZER) {
            postNotifyActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts a runnable with the result of a start activity for result. Used to handle speech.
     */
    private void postNotifyActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Delivery is posted on the root view's queue and dropped when there is no view; the edit
        // fragment is looked up when the runnable runs, and the result is ignored if none exists
        // then.
        final View rootView = getView();
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    final ShoppingListEditFragment editFragment = (ShoppingListEditFragment)
                            getChildFragmentManager().findFragmentByTag(FRAG_TAG_EDIT);
                    if (editFragment != null) {
                        editFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    private boolean isShoppingListCompleted() {
        // True for an empty list but also whenever the data, views or adapter are missing, so
        // teardown states count as completed.
        return (mData == null ||
                        mViews == null ||
                        mViews.adapter == null ||
                        mData.size() == 0);
    }

    @Override
    public void onItemSelected(int position) {
        // The selection model takes the new position and later reports back through
        // onMappingStateUpdate.
        mMappingController.setSelectedPosition(position);
        commitPendingDeletes();
    }

    @Override
    public void onMappingStateUpdate(int stateFlags) {
        final ShoppingListItem selectedProduct = mMappingController.getSelectedProduct();

        // With a selected product the adapter highlights it, the list scrolls to it and, when the
        // map is open, the next-stop header shows it.
        if (selectedProduct != null) {
            mViews.adapter.selectItem(selectedProduct.getId());

            final int productPosition = mMappingController.getSelectedPosition();

            // Check if position changed or we still need to scroll there.
            if (mSelectedPosition != productPosition ||
                    mLastScrolledToPosition != productPosition) {
                // Scroll to not obscure the selected position.
                mSelectedPosition = productPosition;
                // On Jelly Bean and later a smooth scroll is used when that position has not been
                // scrolled to yet; otherwise the list jumps.
                if (VersionUtils.hasJellyBean() && mLastScrolledToPosition != productPosition) {
                    mViews.listView.smoothScrollToPosition(mSelectedPosition);
                } else {
                    // Verified position isn't already between the first and last visible position.
                    if (mSelectedPosition <= mViews.listView.getFirstVisiblePosition() ||
                            mSelectedPosition > mViews.listView.getLastVisiblePosition()) {
                        // Just fling immediately into that position.
                        mViews.listView.setSelection(mSelectedPosition);
                    } else if (mSelectedPosition == mViews.listView.getLastVisiblePosition()) {
                        // Try to adjust by a position so that this one is still partially shown.
                        mViews.listView.setSelection(
                                Math.min(mSelectedPosition,
                                        mViews.listView.getFirstVisiblePosition() + 1));
                    }
                }

                // Remembered so a repeated update for the same position does not scroll again.
                mLastScrolledToPosition = mSelectedPosition;
            }

            // Only show next stop header if the list header is open.
            if (mMapOpen) {
                // If in next-stop mode, update the header information
                updateNextStopHeader(selectedProduct);
                mHeaderManager.showNextStopHeader();
            }
        } else {
            // No selection: both positions reset to -1 so the next selection scrolls, and the
            // next-stop header is dismissed.
            mSelectedPosition = -1;
            mLastScrolledToPosition = -1;

            mViews.adapter.unselectSelectedItem();

            // If in next-stop mode, hide the header
            mHeaderManager.dismissNextStopHeader();
        }
    }

    /** Sets whether or not the next stop header is visible. */
    void setNextStopHeaderVisible(boolean visible) {
        // Showing needs a selected product; without one the header is dismissed even when visible
        // is requested.
        if (visible) {
            final ShoppingListItem selectedItem = mMappingController.getSelectedProduct();
            if (selectedItem != null) {
                updateNextStopHeader(selectedItem);
                mHeaderManager.showNextStopHeader();
            } else {
                mHeaderManager.dismissNextStopHeader();
            }
        } else {
            mHeaderManager.dismissNextStopHeader();
        }
    }

    /** Updates the department text based on the given Shopping List item. */
    private void updateNextStopHeader(final ShoppingListItem listItem) {
        // A null item leaves the header unchanged.
        if (listItem != null) {
            final ProductRecord record = mProductLocator.getCachedLocationRecord(listItem);

            final IProductLocation location = (record != null) ? record.getLocation() : null;
            // With no record, the state falls back to NOT_FOUND. The department is shown only for
            // FOUND_NO_MAP and FOUND_MAP when a location exists, and it is cleared otherwise.
            final int state = (record != null) ? record.getState() : ProductRecord.NOT_FOUND;

            if ((location != null) &&
                    ((state == ProductRecord.FOUND_MAP) ||
                            (state == ProductRecord.FOUND_NO_MAP))) {
                // Show the selected department
                mHeaderManager.setNextStopDepartment(location);
            } else {
                mHeaderManager.setNextStopDepartment(null);
            }
        }
    }

    @Override
    public void onItemUnselected() {
        // Only modify selection if we are not currently mapping.
        if (!mMapOpen) {
            mSelectedPosition = -1;
            mMappingController.unselectSelectedPosition();
        }
        commitPendingDeletes();
    }

    // The Pdp view was clicked on
    @Override
    public void onPdpClicked(final ShoppingListItem listItem) {
        final String dpci = listItem.getDpci();
        final String campaignId = listItem.getCampaignId();

        if (mNavListener != null) {
            final TrackProductParcel parcel = ProductParcelFactory.getProductTrackingParcel(
                    dpci,
                    "shopping list",
                    campaignId);
            String productId = listItem.getTcin();

            ProductIdType productIdType;

            if (StringUtils.isValid(productId)) {
                productIdType = ProductIdType.TCIN;
            } else {
                productId = dpci;
                productIdType = ProductIdType.DPCI;
            }
            mNavListener.showFragment(new ProductFragmentBuilder(productId,
                    productIdType,
                    parcel,
                    StoreManager.isInGeofencedStore()));
        }
    }

    @Override
    public void onSpecificSearchClicked(final ShoppingListItem listItem) {
        final String genericTitle = listItem.getTitle();
        // The search results fragment counts as edit mode for the header and empty state; it is
        // added without a tag, so getEditFragmentIfExists does not find it, while
        // removeChildFragments can by container id.
        mIsShowingEditFragment = true;
        final G2sSearchResultsFragment searchResultsFragment =
            G2sSearchResultsFragment.newInstance(listItem.getId(), genericTitle);
        searchResultsFragment.setListener(this);
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.shopping_list_root, searchResultsFragment, null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onQuantityUpdated(final ShoppingListItem listItem, final int newQuantity) {
        // Quantity changes go straight to ShoppingListHelper; the list refreshes through the
        // loader.
        ShoppingListHelper.updateItemQuantity(listItem.getId(), newQuantity);
    }

    @Override
    public void onEditItemClicked(final ShoppingListItem listItem) {
        showEditFragment(listItem.getId(), listItem.getGenericTitle());
    }

    @Override
    public boolean onListItemLongPressed(final int position) {
        // Only start dragging while no animation is running.
        if (!mAnimator.isAnimating()) {
            mViews.listView.startDraggingItem(position);
            // Rows are refreshed after the drag has started, and only if the views still exist.
            mViews.listView.post(new Runnable() {
                @Override
                public void run() {
                    if (mViews != null && mViews.adapter != null) {
                        mViews.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onUndoClicked(final View view, final int position) {
        // Records the undo so the empty state that follows is not treated as a completion.
        mActionHint = 4;
        mAnimator.onUndoClicked(view, position);
        updateEmptyState();
    }

    @Override
    public void onListItemMoved(long id, int oldPos, int newPos) {
        mAnimator.onListItemMoved(id, oldPos, newPos);
    }

    @Override
    public void onCheckClicked(final View view, final int position) {
        // Records a check-off, which can count toward a completion and its animation.
        mActionHint = 1;
        mAnimator.onCheckButtonClicked(view, position, mMapViewManager.isOpen());
        // Remember whether this check-off completes the list.
        mListCompletionWasCheckoff = (mData.size() == 1);
    }

    @Override
    public void onListScrolled() {
        // Scrolling confirms any pending deletes.
        commitPendingDeletes();
    }

    @Override
    public void onAisleClicked() {
        // Opens the map, then applies the current selection to the selection model again.
        mMapViewManager.setOpen(true);

        int selected = mMappingController.getSelectedPosition();
        mMappingController.setSelectedPosition(selected);
    }

    @Override
    public void onListSorted(long selectedItemId) {
        // Stored so a new adapter can reuse the sort item, and the list scrolls back to the top.
        mFirstSortItem = selectedItemId;
        mViews.listView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemStagedForDeletion(int position) {
        // The selection model is told which positions are staged for deletion and which were
        // restored.
        mMappingController.setPositionDeleted(position, true);
    }

    @Override
    public void onItemUnstagedForDeletion(int position) {
        mMappingController.setPositionDeleted(position, false);
    }

    final void setListFiltered(boolean isFiltered) {
        // Reloads only on a real change, since each reload rebuilds the loader.
        if (isFiltered != mListFiltered) {
            mListFiltered = isFiltered;
            restartCursorLoader();
        }
    }

    /**
     * Clears the current selection.
     */
    public void unselectSelectedItem() {
        mMappingController.unselectSelectedPosition();
    }

    /**
     * Updates empty state, header components, and overflow menu.
     */
    final void updateEmptyState() {
        // isEmpty is the negation of isComplete, so it is true when the list has items.
        final boolean isComplete = isShoppingListCompleted();
        final boolean isEmpty = !isComplete;

        // Update completion count, so we show the completion animation.
        if (isComplete && (mActionHint == 1
                || mActionHint == 7)) {
            mShoppingListCompleteCount++;
        }

        setEmptyViewVisibile(isComplete);
        // The overflow button is shown only when the list has items and no editor is open;
        // otherwise it is hidden.
        if (!isEmpty || mIsShowingEditFragment) {
            mHeaderManager.showOverflowButton(false, isEmpty);
        } else {
            mHeaderManager.showOverflowButton(true, isEmpty);
        }
    }

    /**
     * Shows or hides the empty views based on isComplete. Depending on which action hint is set
     * different views will be shown. This may also close the map.
     */
    private void setEmptyViewVisibile(final boolean isComplete) {
        // No views means nothing to show or hide.
        if (mViews == null || mViews.noItemsContainer == null) {
            return;
        }

        if (isComplete) {
            // Action hint 9 keeps the map as it is; in portrait it also leaves the empty view alone.
            final boolean isMapPreservingHint = mActionHint == 9;
            final boolean isClearAll = mActionHint == 7;
            final boolean isPortraitMapPreserving = (getResources().
                        getInteger(R.integer.shopping_list_gripper_orientation) == 1) && isMapPreservingHint;
            // Records whether the empty container was hidden before this call; the map check below
            // uses this earlier state.
            final boolean isListHidden = mViews.noItemsContainer.getVisibility() != View.VISIBLE;

            if (!isPortraitMapPreserving) {
                // Animates only after at least one completion and only for clear-all or a
                // check-off that emptied the list; otherwise the container appears without its
                // message.
                final boolean shouldAnimate = mShoppingListCompleteCount != 0 &&
                                              (isClearAll || mListCompletionWasCheckoff);

                if (!shouldAnimate) {
                    mViews.noItemsContainer.setVisibility(View.VISIBLE);
                    setEmptyMessageVisible(false);
                } else if (isListHidden && (mActionHint == 1 ||
                            isClearAll)) {
                    mViews.noItemsContainer.getViewTreeObserver()
                                    .addOnPreDrawListener(mEmptyPreDrawListener);
                    // Bring our layout into memory.
                    mViews.noItemsContainer.invalidate();
                }
            }

            // The map closes when it was open with items listed, is not full screen, no gripper
            // click is pending and the hint is not the map-preserving one.
            final boolean wasListVisibleInMapState = mMapOpen && isListHidden;
            final boolean didClickOnGripper = mPendingAction == 8;
            final boolean shouldCloseMap = wasListVisibleInMapState && !mMapFullScreen &&
                                           !didClickOnGripper && !isMapPreservingHint;
            if (shouldCloseMap) {
                mMapViewManager.setOpen(false);
            }
        } else {
            // A list with items hides both the message and its container.
            setEmptyMessageVisible(false);
            mViews.noItemsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list while the map is open and the list has nothing tracked to show.
     */
    final void setMapSize(boolean isMapOpen) {
        // Holds a visibility value despite its name: 0 equals View.VISIBLE, or View.GONE when the
        // list is hidden.
        int weight = 0;
        boolean forceMapFullScreen = false;
        // Only for a nonzero gripper orientation; otherwise visibility and mMapFullScreen are left
        // unchanged.
        if (getResources().getInteger(R.integer.shopping_list_gripper_orientation) != 0) {
            if (isMapOpen) {
                // With the map open and nothing tracked or no items, the map goes full screen and
                // the list is hidden.
                if (isShoppingListCompleted() || (mViews.adapter.getTrackedCount() == 0)) {
                    forceMapFullScreen = true;
                    weight = View.GONE;
                }
            }
            mMapFullScreen = forceMapFullScreen;
            // Visibility and layout change only when the value differs.
            if (mViews.listContainer.getVisibility() != weight) {
                mViews.listContainer.setVisibility(weight);
                mViews.listContainer.requestLayout();

            }
        }
    }

    /** Hides or shows the empty message in the empty note container. */
    private void setEmptyMessageVisible(final boolean isVisible) {
        // Looks up the message view inside the empty container each call.
        if (mViews != null && mViews.noItemsContainer != null) {
            final View emptyMessage = mViews.noItemsContainer
                    .findViewById(R.id.empty_list_message);
            emptyMessage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    final void updateWisState(boolean shouldHideWisPanel) {
        if (mNavListener != null) {
            // 2 requests the panel hidden, 1 shown; nothing changes without a navigation listener.
            mWisState = shouldHideWisPanel
                ? 2 : 1;

            mNavListener.getStoreModeManager().getWisManager().setWisRequestState(this, mWisState);
        }
    }

    @Override
    public void onEditModeExited(final Fragment fragmentToRemove) {
        // Leaving the editor clears the check-off flag, so no completion animation is triggered by
        // it.
        mListCompletionWasCheckoff = false;
        mSwipeDelegate.startInspectingTouchEvents();
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragmentToRemove);
        // The removal is executed right away so the fragment is gone before the header is rebuilt.
        ft.commitAllowingStateLoss();
        // Make sure transaction is executed quickly.
        fm.executePendingTransactions();

        mHeaderManager.onExitEditMode();
        // Cleared before initHeader(true) so the rebuilt header shows the action bar instead of
        // edit mode.
        mIsShowingEditFragment = false;
        initHeader(true);
        setNextStopHeaderVisible(mMapOpen);
        // The panel stays hidden while the map is open.
        updateWisState(mMapOpen || mIsShowingEditFragment);
    }

    @Override
    public void onItemAdded() {
        // Records an addition and prepares row animations before the reload arrives.
        mActionHint = 2;
        mAnimator.preparePreDrawAnimations();
    }

    public int getActionHint() {
        return mActionHint;
    }

    final void showNewItemFragment() {
        showNewItemFragment(false);
    }

    private void postShowNewItemFragment() {
        // Deferred to the root view's message queue instead of running inside the overscroll
        // callback.
        mViews.root.post(new Runnable() {
            @Override
            public void run() {
                showNewItemFragment();
            }
        });
    }

    private void showNewItemFragment(boolean isFromSpeech) {
        showEditFragment(ShoppingListEditFragment.getInstance(isFromSpeech));
    }

    private void showEditFragment(long editItemId, String textContent) {
        showEditFragment(ShoppingListEditFragment.getInstance(editItemId, textContent));
    }

    private void showEditFragment(ShoppingListEditFragment editFragment) {
        // Without views nothing is shown and the state is left as is.
        if (mViews == null || mViews.listView == null) {
            return;
        }
        mIsShowingEditFragment = true;
        // Touch inspection and any drag stop even if an edit fragment already exists.
        mSwipeDelegate.stopInspectingTouchEvents();
        mViews.listView.stopDragging();
        final FragmentManager fm = getChildFragmentManager();
        final Fragment existingEditFragment = fm.findFragmentByTag(FRAG_TAG_EDIT);
        // A new fragment is added only when none is attached under the edit tag, so repeated
        // requests do not stack editors.
        if (existingEditFragment == null || existingEditFragment.isDetached()) {
            mHeaderManager.onShowEditMode();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.shopping_list_root, editFragment, FRAG_TAG_EDIT);
            editFragment.setListener(this);
            ft.commitAllowingStateLoss();
            // Requests the panel hidden with state 2, without changing mWisState.
            mNavListener.getStoreModeManager().getWisManager()
                .setWisRequestState(this, 2);
        }
    }

    /**
     * Loads the promo badges for promoted dpci's that have not been loaded already.
     */
    final void loadPromoData() {
        final ArrayList<String> cartwheelDpcis = new ArrayList<>();
        final ArrayList<String> promoDpcis = new ArrayList<>();
        // Collects valid DPCIs not yet in mQueriedDpcis; all of them go to the promotion request
        // and those marked cartwheel-possible also go to the offer request.
        if (mData != null && mData.size() != 0) {
            for (final ShoppingListItem listItem : mData) {
                final String dpci = listItem.getDpci();
                if (isValidDpci(dpci) && !mQueriedDpcis.contains(dpci)) {
                    if (listItem.isCartwheelPossible()) {
                        cartwheelDpcis.add(dpci);
                    }
                    promoDpcis.add(dpci);
                }
            }
        }

        // The offer loader starts only when at least one DPCI qualifies and reports back through
        // mCartwheelResultListener.
        if (cartwheelDpcis.size() != 0) {
            final Activity context = getActivity();
            // Load Cartwheel offers.
            CartwheelOffersLoaderCallbacks.startLoader(
                    context,
                    "DPCI",
                    cartwheelDpcis,
                    false,
                    getLoaderManager(),
                    mCartwheelResultListener);
        }

        // With the promotion feature flag on, promotions are requested even for an empty list;
        // results are appended only while the adapter still exists.
        if (FeatureFlags.isShoppingListPromoServiceEnabled()) {
            PromotionLoader.loadPromotionData(promoDpcis, new PromotionsCallback() {
                @Override
                public Context getContext() {
                    return getActivity();
                }

                @Override
                public LoaderManager getLoaderManager() {
                    return ShoppingListFragment.this.getLoaderManager();
                }

                @Override
                public void onPromotionsLoaded(final Set<String> promotedDpcis) {
                    if (mViews != null && mViews.adapter != null) {
                        mViews.adapter.appendPromotionDpcis(promotedDpcis);
                    }
                }

                @Override
                public void onPromotionsLoadFailure(Exception e) {
                    // No notable action.
                }
            });
        }
    }

    private static boolean isValidDpci(String dpci) {
        // A "-" value counts as no DPCI, in addition to StringUtils.isValid.
        return StringUtils.isValid(dpci) && !"-".equals(dpci);
    }

    @Override
    public void onContentPaneClosed() {
        // Closing the content pane ends any drag and confirms pending deletes.
        stopDragging();
        commitPendingDeletes();
    }

    @Override
    public void onSearchShown() {
        // Showing search does the same as closing the content pane.
        stopDragging();
        commitPendingDeletes();
    }

    /**
     * Stops dragging the list view item if a drag is in progress.
     */
    public void stopDragging() {
        // Only stops a drag that is in progress and while views exist.
        if (mViews != null && mViews.listView.isDragInProgress()) {
            mViews.listView.stopDragging();
        }
    }

    /**
     * Commits all pending deletes to the adapter and refreshes the empty state.
     */
    final void commitPendingDeletes() {
        // Animator first, then adapter, then empty state, so the empty view reflects the committed
        // deletes; without views it does nothing.
        if (mViews != null) {
            mAnimator.onDeleteConfirmed();
            mViews.adapter.commitPendingDeletes();
            updateEmptyState();
        }
    }

    @Override
    public void onReorder() {
        // A reorder is not a completion, so the hint blocks completion handling.
        mActionHint = 3;
    }

    @Override
    public void onAddItemClicked() {
        // Opens the editor, then commits deletes staged before the add.
        showNewItemFragment();
        commitPendingDeletes();
    }

    @Override
    public void onOverscroll() {
        // Pulling past the top opens a new item editor.
        postShowNewItemFragment();
    }

    @Override
    public void createClearAllDialog() {
        // The helper builds the dialog with this fragment as its listener.
        ShoppingListHelper.createClearAllDialog(getActivity(), this);
    }

    @Override
    public void onClearAllClicked() {
        // Does nothing when the list counts as completed.
        if (!isShoppingListCompleted()) {
            // Commits first so the bulk delete sees the committed list; the hint is set afterward,
            // so the empty-state update inside this commit is not counted as a clear-all.
            commitPendingDeletes();
            mActionHint = 7;
            ShoppingListItem[] items = new ShoppingListItem[mData.size()];
            // Deletes every item in one call, passing whether the map is open.
            ShoppingListHelper.bulkDelete(mData.toArray(items), mMapViewManager.isOpen());
            updateEmptyState();
        }
    }

    @Override
    public void onShareList() {
        // Records sharing as the last action.
        mActionHint = 6;
        final String intentTitle = getString(R.string.shopping_list_share_title);

        // Each non-blank title gets a line, with a star when cartwheel-possible; for "Milk"
        // (possible) and "Eggs" the body is "Milk*\nEggs\n", then two newlines and the end text
        // because one star appeared.
        final StringBuilder builder = new StringBuilder(getString(R.string.shopping_list_share_text));
        boolean shouldAppendCartwheel = false;
        for (ShoppingListItem listItem : mData) {
            String title = listItem.getTitle();
            if (!StringUtils.isBlank(title)) {
                // Export title
                builder.append(title);
                // Export Cartwheel line (if applicable).
                if (listItem.isCartwheelPossible() != null && listItem.isCartwheelPossible()) {
                    shouldAppendCartwheel = true;
                    builder.append("*");
                }
                builder.append("\n");
            }
        }

        if (shouldAppendCartwheel) {
            builder.append("\n");
            builder.append("\n");
            builder.append(getString(R.string.shopping_list_share_text_end));
        }

        // The chooser title and share title are passed alongside the built text.
        final String shortText = getString(R.string.shopping_list_chooser_title);
        IntentHelper.shareText(getActivity(), intentTitle, builder.toString(), shortText);
    }

    @Override
    public void onDepartmentClicked() {
        // Auto center on current map item.
        mMappingController.recenterOnSelectedPosition();
    }

}
