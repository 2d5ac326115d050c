package com.elvivik.android.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elvivik.android.fragment.builder.FragmentBuilder;
import com.elvivik.android.activity.host.CartCallbacks;
import com.elvivik.android.activity.host.ContentPaneCallbacks;
import com.elvivik.android.activity.host.MyStoreListener;
import com.elvivik.android.activity.host.MyStoreSetter;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.wis.StoreModeManager;

/**
 * Interface for components that need to trigger navigation to content,
 * such as showing fragments or switching between the app's panes.
 */
public interface NavigationListener {

    /**
     * Shows a particular fragment
     *
     * @param fragment fragment to show
     */
    void showFragment(Fragment fragment);

    /**
     * Shows a particular fragment
     *
     * @param fragment   fragment to show
     * @param enter      enter animation
     * @param exit       exit animation
     * @param popEnter   When a fragment is popped off the backstack the enter animation for the enter one
     * @param popExit    When a fragment is popped off the backstack the exit animation for the exit one
     */
    void showFragment(Fragment fragment, int enter, int exit, int popEnter, int popExit);

    /**
     * Shows a particular fragment
     *
     * @param fragment fragment to show
     * @param tag      a tag to assign to the fragment in the back stack
     */
    void showFragment(Fragment fragment, String tag);

    /**
     * Shows a particular fragment
     *
     * @param fragment   fragment to show
     * @param enter      enter animation
     * @param exit       exit animation
     * @param popEnter   When a fragment is popped off the backstack the enter animation for the enter one
     * @param popExit    When a fragment is popped off the backstack the exit animation for the exit one
     * @param tag        a tag to assign to the fragment in the back stack
     */
    void showFragment(Fragment fragment, int enter, int exit, int popEnter, int popExit, String tag);

    /**
     * Shows a fragment based on the parameters encapsulated in this FragmentBuilder
     *
     * @param fragmentToShow builder of the fragment to show
     */
    void showFragment(FragmentBuilder fragmentToShow);

    /**
     * Shows the app's content pane.
     *
     * @param forceShow whether to force showing the content pane
     */
    void showContentPane(boolean forceShow);

    /**
     * Shows the content pane
     *
     * @param transition fragment transition
     */
    void showContentPane(int transition);

    /**
     * Shows the navigation pane in the app
     */
    void showNavigationPane();

    /**
     * Returns the action bar manager for the given fragment.
     *
     * @param fragment the fragment whose action bar manager is requested
     */
    ActionBarHost getActionBarManager(Fragment fragment);

    /**
     * Interface for other components to request updates to the cart UI (i.e. number
     * of items in the cart indicator.
     *
     * @return the cart manager
     */
    CartCallbacks getCartManager();

    /**
     * Shows the cart pane
     */
    void showCartPane();

    /**
     * Shows the content pane peek
     */
    void showContentPanePeek();

    /**
     * Hides the content pane peek
     */
    void hideContentPanePeek();

    /**
     * Returns the MyStoreSetter for the current Activity.
     */
    MyStoreSetter getStoreManager();

    /**
     * Returns the store mode manager.
     */
    StoreModeManager getStoreModeManager();

    /**
     * Called when onboarding is shown; onOnboardingHidden is its counterpart.
     */
    void onOnboardingShown();

    void onOnboardingHidden();

    /**
     * Flag for whether navigation started from the cart page. It is read here and written by
     * setFromCartPage.
     */
    boolean isFromCartPage();

    void setFromCartPage(boolean isFromCartPage);

    /**
     * Navigate to the given url
     *
     * @param url the url to navigate to
     * @return true if this method navigated to the given entry point, false otherwise.
     */
    boolean checkAndNavigateTo(String url, ProductTrackingDataProvider productTrackingDataProvider);

    /**
     * @return Returns true if the content pane is currently visible, false otherwise
     */
    boolean isContentPaneShowing();

    /**
     * @return Returns true if the Right pane is currently visible, false otherwise
     */
    boolean isRightPaneShowing();

    /**
     * Handles navigation for intents
     *
     * @param intent Intent object to delegate to internal handlers
     * @return Returns true if the Intent could be handled, false otherwise
     */
    boolean handleIntent(Intent intent);

    /**
     * The navigation pane is exposed only as a MyStoreListener, so callers reach it only through
     * that interface.
     */
    MyStoreListener getNavPane();

    /**
     * Search view handling is exposed through the SearchHost type.
     */
    SearchHost getSearchViewManager();

    /**
     * The result reports whether the back key event was handled.
     */
    boolean handleBackKeyEvent();

    /**
     * Registers a tracking parcel for the menu click; registerCartClickParcel does the same for
     * the cart click.
     */
    void registerMenuClickParcel(TrackClickParcel parcel);

    void registerCartClickParcel(TrackClickParcel parcel);

    /**
     * UrlNavigator calls this for barcode scan URLs.
     */
    void showScan();

    void showUpgradeDialog();

    /**
     * Takes a builder rather than a built fragment, as showFragment(FragmentBuilder) does.
     */
    void showStoreDetails(FragmentBuilder storeDetailsFragmentBuilder);

    ContentPaneCallbacks getContentPane();

    /**
     * Locks the pane slider; unlockSlider reverses it.
     */
    void lockSlider();

    void unlockSlider();
}
