/*
 * Handles the result of removing a cart item. Success first removes the pending item from the
 * adapter's zero-quantity map and then runs the shared success path. Failure repeats the shared
 * error path with one extra case: a ServiceException clears the pending update and reloads the
 * cart instead of rolling the item back.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.exception.ServiceException;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cart.UpdateCartEspItemLoaderHelper;
import com.elvivik.ui.R;

class RemoveItemCallback extends CartUpdateCallback {

    final CartFragment fragment;

    RemoveItemCallback(CartFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    protected void destroyLoader() {
        UpdateCartEspItemLoaderHelper.destroyLoader(fragment.getLoaderManager());
    }

    @Override
    protected String getFailureMessage() {
        return fragment.getString(R.string.cart_msg_remove_fail);
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        // Must run before super, which sets mPendingUpdate to null.
        fragment.mAdapter.removeFromZeroQuantityMap(fragment.mPendingUpdate);
        super.loaderDidFinishWithResult(result);
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        fragment.dismissFragmentIgnoringStateLoss();
        destroyLoader();

        fragment.trackCartErrorValue("shopping cart", e);
        // A ServiceException is checked before authorization expiry, so it always leads to a
        // reload, with no toast and no rollback.
        if (e instanceof ServiceException) {
            fragment.mPendingUpdate = null;
            fragment.reloadCart(true);
        } else if (!fragment.isAuthorizationExpired(e, SignInOrigin.Cart)) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.cart_msg_update_fail), Toast.LENGTH_SHORT).show();
            fragment.undoCartRemoveSwipe();
            if (fragment.mPendingUpdate != null && fragment.mAdapter != null) {
                fragment.mAdapter.rollbackOrderItem(fragment.mPendingUpdate);
            }
            fragment.mPendingUpdate = null;
        }
    }

}
