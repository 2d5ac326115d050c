/*
 * Shows an account sign-in fragment as the root of one container and pushes further fragments over
 * it on the back stack when navigation asks for them. The activity listens to the root's sign-in
 * state and finishes with RESULT_OK when the user signed in, or RESULT_CANCELED otherwise. The
 * listener is attached in onCreate and cleared in onDestroy. Most NavigationListener methods do
 * nothing, return false or null, or throw UnsupportedOperationException. Only the one-argument
 * showFragment overloads, checkAndNavigateTo and getActionBarManager do work.
 */
package com.elvivik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elvivik.android.activity.host.ActionBarHostBase;
import com.elvivik.android.activity.host.CartCallbacks;
import com.elvivik.android.activity.host.ContentPaneCallbacks;
import com.elvivik.android.activity.host.MyStoreListener;
import com.elvivik.android.activity.host.MyStoreSetter;
import com.elvivik.android.fragment.account.AccountSignInFragment;
import com.elvivik.android.fragment.builder.FragmentBuilder;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInStateListener;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ProductTrackingDataProvider;
import com.elvivik.android.omniture.TrackClickParcel;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.wis.StoreModeManager;
import com.elvivik.ui.R;

/**
 * Hosts a sign-in fragment hierarchy, and allows {@link #showFragment(Fragment)} calls.  When
 * {@link SignInStateListener#onSignInStateChanged(boolean, SignInOrigin)}
 * is invoked, the activity will be finished.
 */
public class MyTargetSignInActivity extends FragmentActivity implements SignInStateListener, NavigationListener {
    /**
     * Tag that marks the root sign-in fragment; findRootFragment looks it up by this value.
     */
    private static final String FRAG_TAG_ROOT = "root";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_sign_in_activity);

        // After recreation the fragment manager restores the root under its tag, so looking it up
        // first keeps a second AccountSignInFragment from being added.
        AccountSignInFragment root = findRootFragment();
        if (root == null) {
            root = new AccountSignInFragment();
            // The root is kept off the back stack, so a back press can't pop it and leave the
            // container empty.
            pushFragment(root, FRAG_TAG_ROOT, false);
        }

        // Runs for a new root and for a restored one alike, so the current activity instance gets
        // the sign-in callback.
        root.setOnSignInStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the listener so the root keeps no reference to the destroyed activity.
        AccountSignInFragment root = findRootFragment();
        if (root != null) {
            root.setOnSignInStateListener(null);
        }
    }

    private AccountSignInFragment findRootFragment() {
        // Returns null when no fragment has the tag; the cast holds only while this tag is used
        // for AccountSignInFragment alone.
        return (AccountSignInFragment)getSupportFragmentManager().findFragmentByTag(FRAG_TAG_ROOT);
    }

    @Override
    public void onSignInStateChanged(boolean isSignedIn, SignInOrigin signInOrigin) {
        // Both outcomes end the activity; the caller tells them apart only by the result code.
        setResult(isSignedIn ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private void pushFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever fragment the container holds. Pushed fragments get a null tag,
        // so only the root is found by findRootFragment.
        transaction.replace(R.id.onboarding_sign_in_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the activity has saved its state; in that case the change can be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Pushed fragments go on the back stack, so back returns to the previous one and finally
        // to the root.
        pushFragment(fragment, null, true);
    }

    @Override
    public void showFragment(FragmentBuilder builder) {
        Fragment fragment = builder.getFragment();
        // A builder that yields no fragment leaves the screen unchanged.
        if (fragment != null) {
            showFragment(fragment);
        }
    }

    @Override
    public boolean checkAndNavigateTo(String uriString, ProductTrackingDataProvider trackingDataProvider) {
        // Every URI goes to IntentHelper, and the call always reports it as handled.
        IntentHelper.openUri(this, uriString, null, true);
        return true;
    }

    // The following methods are no-ops or unsupported

    @Override
    public void showUpgradeDialog() {}

    @Override
    public void showStoreDetails(FragmentBuilder builder) {}

    /**
     * These overloads ignore their fragment. Only showFragment(Fragment) and
     * showFragment(FragmentBuilder) display anything.
     */
    @Override
    public void showFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {}

    @Override
    public void showFragment(Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim,
                             String tag) {}

    @Override
    public void showFragment(Fragment fragment, String tag) {}

    @Override
    public void showContentPane(boolean animate) {}

    @Override
    public void showContentPane(int index) {}

    @Override
    public void showNavigationPane() {}

    @Override
    public void lockSlider() {}

    @Override
    public void unlockSlider() {}

    @Override
    public boolean isContentPaneShowing() {
        return false;
    }

    @Override
    public void hideContentPanePeek() {}

    @Override
    public void showContentPanePeek() {}

    @Override
    public boolean handleBackKeyEvent() {
        return false;
    }

    @Override
    public boolean isRightPaneShowing() {
        return false;
    }

    @Override
    public boolean isFromCartPage() {
        return false;
    }

    @Override
    public void setFromCartPage(boolean fromCart) {}

    @Override
    public void registerMenuClickParcel(TrackClickParcel parcel) {}

    @Override
    public void registerCartClickParcel(TrackClickParcel parcel) {}

    @Override
    public void showScan() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        return false;
    }

    @Override
    public SearchHost getSearchViewManager() {
        return null;
    }

    @Override
    public MyStoreListener getNavPane() {
        return null;
    }

    @Override
    public CartCallbacks getCartManager() {
        return null;
    }

    @Override
    public ContentPaneCallbacks getContentPane() {
        return null;
    }

    @Override
    public void showCartPane() {}

    @Override
    public void onOnboardingShown() {}

    @Override
    public void onOnboardingHidden() {}

    @Override
    public StoreModeManager getStoreModeManager() {
        return null;
    }

    @Override
    public MyStoreSetter getStoreManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActionBarHost getActionBarManager(Fragment fragment) {
        // Each call builds a new host tied to this activity's support fragment manager and action
        // bar header container; the fragment argument is not used.
        return new ActionBarHostBase() {

            @Override
            protected FragmentManager getFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            protected View getActionBarRoot() {
                return findViewById(R.id.actionBarHeaderContainer);
            }
        };
    }
}
