/*
 * Shows a pager of hero banners that rotates on its own, and falls back to a welcome card if
 * loading fails. onCreateView builds the views and adapter. onStart either starts the loader or
 * rebinds items already loaded, and loaderDidFinishWithResult binds a fresh list and restores the
 * page. A Handler posts a runnable that moves to the next page every five seconds: it is queued
 * when the observed drawer opens, after a load while the drawer is open, and after each touch
 * ends, and it is cancelled on touch, pause, drawer close and view teardown. Static helpers keep a
 * private preferences count of welcome-banner showings and a clicked flag.
 */
package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.HeroPagerAdapter;
import com.elvivik.android.data.wis.HeroItem;
import com.elvivik.android.handler.home.HeroItem2;
import com.elvivik.android.handler.home.HeroType;
import com.elvivik.android.handler.home.HomeContent;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.wis.HeroItemsListener;
import com.elvivik.android.loaders.wis.HeroItemsLoaderCallbacks;
import com.elvivik.android.loaders.wis.WisLoadFailureListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.WhatsInStoreHeroPage;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.wis.DrawerObserver;
import com.elvivik.ui.R;

import java.util.List;

public class HeroCarouselFragment extends Fragment implements HeroItemsListener, DrawerObserver {
    
    /**
     * Null until the loader delivers data, and it outlives view recreation, so onStart can rebind
     * this list instead of loading again.
     */
    private List<HeroItem> mHeroItems;
    private HeroCarouselViews mViews;
    private NavigationListener mNavListener;
    private static final long PAGER_ROTATE_DELAY_MS = 5000;
    /**
     * Set only by the drawer callbacks; decides whether loading or starting may queue rotation.
     */
    private boolean mIsDrawerOpen;
    /**
     * Created in onCreateView and nulled in onDestroyView, so queueing and cancelling do nothing
     * while there is no view.
     */
    private Handler mRotateBannerHandler;
    /**
     * Zero means no saved position, so initPagerIndex uses the adapter's first page; a genuinely
     * saved index of 0 is treated the same way.
     */
    private int mSavedPagerIndex = 0;
    
    private static final String KEY_HERO_PREFS = "hero_carousel_prefs";
    private static final String KEY_SL_HERO_CLICKED = "shopping_list_hero_clicked";
    private static final String KEY_SL_HERO_COUNT = "shopping_list_hero_count";
    private static final String LOG_TAG = LogUtils.getLogTag(HeroCarouselFragment.class);
    private static final int SL_HERO_MAX_COUNT = 3;
    public static final String FRAGMENT_TAG = HeroCarouselFragment.class.getName();
    private static final String KEY_PAGER_INDEX = HeroCarouselFragment.class.getName() + ".pagerIndex";
    
    private WisLoadFailureListener onWisLoaderFailedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mNavListener = null;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This can run after onDestroyView, when mViews is null, and then no index is saved.
        if (mViews != null) {
            final int currentPagerIndex = mViews.pager.getCurrentItem();
            outState.putInt(KEY_PAGER_INDEX, currentPagerIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wis_hero_root, container, false);
        mViews = new HeroCarouselViews(result);
        mViews.adapter = new HeroPagerAdapter(inflater.getContext(), mNavListener);
        mViews.pager.setAdapter(mViews.adapter);
        // Reuses the showing cap, so three pages on each side of the current one stay built.
        mViews.pager.setOffscreenPageLimit(SL_HERO_MAX_COUNT);
        if (mRotateBannerHandler == null) {
            mRotateBannerHandler = new Handler();
        }
        // The restored index is applied later by initPagerIndex, because setPagerToIndex ignores
        // indices the adapter cannot yet hold.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PAGER_INDEX)) {
            mSavedPagerIndex = savedInstanceState.getInt(KEY_PAGER_INDEX);
        }
        return result;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelBannerRotation();
        mRotateBannerHandler = null;
        mViews = null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        /*
         * Only kick off the loader to load hero items if the loader hasn't already been run for the current
         * mode sessions. mHeroItems will be set if it has since onStart will always get called after onCreateView().
         */
        if (shouldReloadBannerContents()) {
            // The loader starts only when a view exists and nothing has been loaded; otherwise the
            // cached list goes into the new adapter made by onCreateView.
            reloadBannerContents();
        } else {
            mViews.adapter.setHeroItems(mHeroItems);
        }

        // Subscribes to drawer open and close callbacks; onPause unsubscribes.
        mNavListener.getStoreModeManager().getWisManager().addObserver(this);
        // Here rotation starts only when the items are already bound and the drawer is open; on a
        // first load, loaderDidFinishWithResult queues it instead.
        if (mViews != null && mViews.adapter.getCount() > 0 && mIsDrawerOpen) {
            queueBannerRotation();
        }
        initPagerIndex();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mViews != null && mViews.pager != null) {
            mViews.pager.setOnTouchListener(mBannerTouchListener);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        cancelBannerRotation();
        if (mViews != null) {
            // Kept so that initPagerIndex in the next onStart returns to this page.
            mSavedPagerIndex = mViews.pager.getCurrentItem();
        }
        if (mNavListener != null) {
            mNavListener.getStoreModeManager().getWisManager().removeObserver(this);
        }
    }
    
    public void setOnWisLoaderFailedListener(WisLoadFailureListener onWisLoaderFailedListener) {
        this.onWisLoaderFailedListener = onWisLoaderFailedListener;
    }
    
    @Override
    public void onDrawerOpen() {
        mIsDrawerOpen = true;
        queueBannerRotation();
    }
        
    @Override
    public void onDrawerClose() {
        mIsDrawerOpen = false;
        cancelBannerRotation();
    }
    
    final void rotateBanner() {
        if (mViews != null) {
            final int selectedPageIndex = mViews.pager.getCurrentItem();
            // Wraps to the first page after the last one. With 4 pages, index 3 goes to 0 and
            // index 1 goes to 2. Then it re-queues itself, so this repeats until cancelled.
            if (selectedPageIndex + 1 == mViews.adapter.getCount()) {
                mViews.pager.setCurrentItem(0, true);
            } else {
                mViews.pager.setCurrentItem(selectedPageIndex + 1, true);
            }
            queueBannerRotation();
        }
    }
    
    private boolean shouldReloadBannerContents() {
        return mViews != null && mHeroItems == null;
    }
    
    private void reloadBannerContents() {
        final HomeContent homeContent = TargetApplication.getWisConfigManager().getWisConfig();
        // If the config or its hero list is null, no loader starts and mHeroItems stays null, so
        // the next onStart tries again.
        if (homeContent != null && homeContent.getHeroItems() != null) {
            final List<HeroItem2> displayList = HomeContent.getActiveHeroItems(homeContent.getHeroItems(), getActivity());
            HeroItemsLoaderCallbacks.initLoader(getActivity(), getLoaderManager(), this, displayList);
        }
    }
    
    @Override
    public void loaderDidFinishWithResult(LoaderResult<List<HeroItem>> result) {
        if (mViews != null) {
            final List<HeroItem> loadedItems = result.getData();
            if (loadedItems != null) {
                // Destroying the loader after a success keeps it from delivering again, and a
                // non-null mHeroItems makes later onStart calls reuse this list.
                HeroItemsLoaderCallbacks.destroyLoader(getLoaderManager());
                // Each load that holds a welcome-type item counts as one showing toward the cap
                // checked by shouldShowShoppingListHeroItem.
                if (containsWelcomeBanner(loadedItems)) {
                    incrementShoppingListHeroItemShownCount(getActivity());
                }
                mHeroItems = loadedItems;
                mViews.adapter.setHeroItems(mHeroItems);
                // Setting the adapter again moves the pager back to its start, so the saved or
                // first page is applied again just after.
                mViews.pager.setAdapter(mViews.adapter);
                mViews.pager.setOnTouchListener(mBannerTouchListener);
                initPagerIndex();
                // Shows the pager and hides the welcome card; the error path does the reverse.
                ViewUtils.showFirstAndHideOthers(mViews.pager, mViews.welcomeCard);
                if (mIsDrawerOpen) {
                    queueBannerRotation();
                }
            }
        }
    }

    private void initPagerIndex() {
        if (mSavedPagerIndex != 0) {
            setPagerToIndex(mSavedPagerIndex);
        }
        else {
            setPagerToIndex(mViews.adapter.getFirstPage());
        }
    }
    
    private void setPagerToIndex(int targetIndex) {
        // Indices past the end are ignored and the pager stays where it is. For example, a saved
        // index of 5 with only 3 loaded items leaves the pager in place.
        if (mViews != null && mViews.adapter.getCount() > targetIndex) {
            mViews.pager.setCurrentItem(targetIndex);
        }
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        // On failure the welcome card replaces the pager and the optional failure listener, if
        // set, is told.
        ViewUtils.showFirstAndHideOthers(mViews.welcomeCard, mViews.pager);
        if (onWisLoaderFailedListener != null) {
            onWisLoaderFailedListener.onHeroItemsLoadFailed();
        }
    }
    
    private static final boolean containsWelcomeBanner(List<HeroItem> items) {
        if (items != null) {
            for (HeroItem item : items) {                
                if (item.getType() == HeroType.welcome) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    //----------------------
    // ROTATE BANNER
    //----------------------
    
    private final View.OnTouchListener mBannerTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //Cancel the rotation on both actions, so it does not run during an interaction
                cancelBannerRotation();
                break;
            case MotionEvent.ACTION_UP:
                //Track the event, because it could potentially move page 1 to page 2
                trackHeroSwipe();
                //Fall-through, intentional behavior: Both ACTION_UP and ACTION_CANCEL queue rotation.
                //  We will not get a call to ACTION_UP if the user scrolls outside the bounds of the
                //  pager, but we will get a call to ACTION_CANCEL.
            case MotionEvent.ACTION_CANCEL:
                queueBannerRotation();
                break;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles the
            // swipe itself.
            return false;
        }
    };
    
    private final Runnable mRotateBannerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            rotateBanner();
        }
    };
    
    final void queueBannerRotation() {
        // Nothing is queued while AccessibilityHelper.isFeedbackSpoken() returns true, so pages
        // change only by hand.
        if (!AccessibilityHelper.isFeedbackSpoken()) {
            // cancel existing runnables if we currently have any
            if (mRotateBannerHandler != null) {
                // Removing before posting keeps at most one rotation pending, so repeated touches
                // or drawer opens restart the five-second wait instead of stacking up.
                mRotateBannerHandler.removeCallbacks(mRotateBannerRunnable);
                mRotateBannerHandler.postDelayed(mRotateBannerRunnable, PAGER_ROTATE_DELAY_MS);
            }
        }
    }
    
    final void cancelBannerRotation() {
        if (mRotateBannerHandler != null) {
            mRotateBannerHandler.removeCallbacks(mRotateBannerRunnable);
        }
    }
    
    /**
     * Determines if the shopping list hero item should be shown.
     */
    public static boolean shouldShowShoppingListHeroItem(Context context) {
        final int numberOfTimesShown = getShoppingListHeroCount(context);
        // Counts 0, 1 and 2 allow showing, and 3 or more hide it. Once the clicked flag is set, it
        // stays hidden whatever the count.
        final boolean shownEnoughTimes = numberOfTimesShown >= SL_HERO_MAX_COUNT;
        
        return !hasWelcomeBannerBeenClicked(context) && !shownEnoughTimes;
    }
    
    /**
     * Sets the flag indicating that the user has clicked on the shopping list hero item.
     */
    public static final void setShoppingListHeroItemClicked(Context context) {
        // commit writes to disk at once, before this returns.
        getHeroCarouselPrefs(context).edit().putBoolean(KEY_SL_HERO_CLICKED, true).commit();
    }
    
    /**
     * Indicates if the shopping list hero item has been clicked.
     */
    private static final boolean hasWelcomeBannerBeenClicked(Context context) {
        return getHeroCarouselPrefs(context).getBoolean(KEY_SL_HERO_CLICKED, false);
    }
    
    /**
     * Increments the number of times that we have shown the shopping list hero item.
     */
    private static final void incrementShoppingListHeroItemShownCount(Context context) {
        // Reads the stored count, which is 0 when none is stored, and writes back one more.
        setShoppingListHeroCount(context, getShoppingListHeroCount(context) + 1);
    }
    
    /**
     * Accesses the HeroCarousel prefs.
     */
    private static final SharedPreferences getHeroCarouselPrefs(Context context) {
        // All state lives in one private preferences file named by KEY_HERO_PREFS and shared by
        // every helper below.
        return context.getSharedPreferences(KEY_HERO_PREFS, Context.MODE_PRIVATE);
    }
    
    /**
     * Access function for the shopping list hero item count from HeroCarousel prefs. 
     */
    private static final int getShoppingListHeroCount(Context context) {
        return getHeroCarouselPrefs(context).getInt(KEY_SL_HERO_COUNT, 0);
    }
    
    /**
     * Sets the HeroCarousel prefs data for the shopping list hero item count. 
     */
    private static final void setShoppingListHeroCount(Context context, int value) {
        getHeroCarouselPrefs(context).edit().putInt(KEY_SL_HERO_COUNT, value).commit();
    }
    
    protected void trackHeroSwipe() {
        // Each finished touch on the pager creates and fires a new tracking page, whether or not
        // the page actually changed.
        final WhatsInStoreHeroPage page = new WhatsInStoreHeroPage();
        page.trackEvent();
    }
    
    public static HeroCarouselFragment getInstance() {        
        return new HeroCarouselFragment();
    }
    
}
