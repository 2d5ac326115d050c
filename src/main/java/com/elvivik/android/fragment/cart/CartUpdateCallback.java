/*
 * Holds the shared result handling for loaders that change the cart. Both outcomes first call
 * dismissFragmentIgnoringStateLoss and destroy the subclass's loader. Success clears the pending
 * update and reloads the cart. Failure records the error and then shows a toast, undoes the
 * swipe-to-remove and rolls back the pending item.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

abstract class CartUpdateCallback implements SignInListener {

    final CartFragment fragment;

    CartUpdateCallback(CartFragment f) {
        fragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        fragment.dismissFragmentIgnoringStateLoss();
        // Cleared before the reload, so a later failure finds no item to roll back.
        fragment.mPendingUpdate = null;
        fragment.reloadCart(true);
        destroyLoader();
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        fragment.dismissFragmentIgnoringStateLoss();
        destroyLoader();

        fragment.trackCartErrorValue("shopping cart", e);
        // With expired authorization none of the toast, swipe undo or rollback happens, and
        // mPendingUpdate stays set.
        if (!fragment.isAuthorizationExpired(e, SignInOrigin.Cart)) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cart_msg_update_fail), Toast.LENGTH_SHORT).show();
            fragment.undoCartRemoveSwipe();
            if (fragment.mPendingUpdate != null && fragment.mAdapter != null) {
                fragment.mAdapter.rollbackOrderItem(fragment.mPendingUpdate);
            }
            fragment.mPendingUpdate = null;
        }
    }

    protected abstract String getFailureMessage();

    /**
     * Each subclass destroys the loader it started, through the matching helper.
     */
    protected abstract void destroyLoader();
}
