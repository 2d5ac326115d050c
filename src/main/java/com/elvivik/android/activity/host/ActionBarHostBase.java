/*
 * Implements the action bar host operations by forwarding each one to a static ActionBarHelper
 * method, passing the root view that a subclass supplies. The root and the fragment manager are
 * requested anew on every call rather than cached, so a subclass may return whatever view is
 * current. The only state kept here is the open overflow dialog. onActionBarOverflowCreated
 * records it and dismissActionBarOverflow closes and forgets it. removeActionBarOverflow relies on
 * that pair to close the dialog before removing its button.
 */
package com.elvivik.android.activity.host;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elvivik.android.activity.ActionBarHelper;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.navigation.ActionBarHost;

public abstract class ActionBarHostBase implements ActionBarHost {

    /**
     * Overflow dialog currently shown, or null; set by onActionBarOverflowCreated and cleared only
     * by dismissActionBarOverflow.
     */
    private com.elvivik.android.overflow.OverflowDialog mOverflowWindow;

    /**
     * Provide the {@link android.view.View} that represents the root action bar.
     * @return root view of the action bar
     */
    protected abstract View getActionBarRoot();

    /**
     * Provide the {@link android.support.v4.app.FragmentManager} for the fragment container that
     * manipulates the action bar.
     * @return {@link android.support.v4.app.FragmentManager}
     */
    protected abstract FragmentManager getFragmentManager();

    /**
     * Without an alignment argument, alignLeft is passed as true.
     */
    @Override
    public void addToActionBar(View item) {
        ActionBarHelper.addToActionBar(getActionBarRoot(), item, true);
    }

    @Override
    public void addToActionBar(View item, boolean alignLeft) {
        ActionBarHelper.addToActionBar(getActionBarRoot(), item, alignLeft);
    }

    /**
     * Delegates with drawable id 0 when the caller names no icon.
     */
    @Override
    public void addActionBarOverflow(final OverflowMenuCallbacks callback) {
        addActionBarOverflow(callback, 0);
    }

    @Override
    public void addActionBarOverflow(final OverflowMenuCallbacks callback, final int drawableId) {
        // This host is passed to the helper together with the fragment manager the overflow needs.
        ActionBarHelper.addActionBarOverflow(getActionBarRoot(), callback, getFragmentManager(), this, drawableId);
    }

    @Override
    public void clickOverflow() {
        ActionBarHelper.clickOverflow(getActionBarRoot());
    }

    @Override
    public void removeFromActionBar(View item) {
        ActionBarHelper.removeFromActionBar(getActionBarRoot(), item);
    }

    @Override
    public void removeActionBarOverflow() {
        // Dismissal comes first so an open dialog is not left showing after its button is removed
        // from the root.
        dismissActionBarOverflow();
        ActionBarHelper.removeActionBarOverflow(getActionBarRoot());
    }

    @Override
    public void removeAllActionBarItems() {
        ActionBarHelper.removeAllChildren(getActionBarRoot());
    }

    @Override
    public void hideActionBar(boolean isHidden) {
        ActionBarHelper.setActionBarHidden(getActionBarRoot(), isHidden);
    }

    @Override
    public void setGlobalSearchVisibility(int view, boolean show) {
        ActionBarHelper.setGlobalSearchVisibility(getActionBarRoot(), view, show);
    }

    @Override
    public int getCartButtonVisibility() {
        return ActionBarHelper.getCartVisibility(getActionBarRoot());
    }

    @Override
    public void setCartButtonVisibility(int visibility) {
        ActionBarHelper.setCartVisibility(getActionBarRoot(), visibility);
    }


    @Override
    public void setNavButtonVisibility(int visibility) {
        ActionBarHelper.setNavVisibility(getActionBarRoot(), visibility);
    }

    @Override
    public void hideSpacers(boolean isHidden) {
        ActionBarHelper.setSpacersHidden(getActionBarRoot(), isHidden);
    }

    @Override
    public int getOverflowButtonVisibility() {
        return ActionBarHelper.getOverflowVisibility(getActionBarRoot());
    }

    @Override
    public void setOverflowVisibility(final int visibility) {
        ActionBarHelper.setOverflowVisibility(getActionBarRoot(), visibility);
    }

    @Override
    public void onActionBarOverflowCreated(final OverflowDialog overflowMenu) {
        mOverflowWindow = overflowMenu;
    }

    /**
     * Setting the field back to null makes a second call a no-op and drops the reference to the
     * closed dialog.
     */
    @Override
    public void dismissActionBarOverflow() {
        if (mOverflowWindow != null) {
            mOverflowWindow.dismiss();
            mOverflowWindow = null;
        }
    }
}
