/*
 * Handles the loader that submits shipping info from the shipping fragment. Success hands off to
 * onShippingInfoSubmitted. Failure, unless authorization has expired, shows the content again,
 * tracks the error under "shipping" and toasts a message.
 */
package com.elvivik.android.fragment.cart;

import android.widget.Toast;

import com.elvivik.android.exception.NamePatternException;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.ui.R;

class ShippingInfoCallback implements SignInListener {

    final CartShippingFragment fragment;

    ShippingInfoCallback(CartShippingFragment f) {
        fragment = f;
    }

    @Override
    public void loaderDidFinishWithResult(LoaderResult<?> result) {
        fragment.onShippingInfoSubmitted();
    }

    @Override
    public void loaderDidFinishWithError(Exception e) {
        // With expired authorization nothing here is shown or tracked.
        if (!fragment.isAuthorizationExpired(e, SignInOrigin.Checkout)) {
            fragment.showContainer(R.id.contentContainer, true);

            // Track error value.
            fragment.trackCartErrorValue("shipping", e);

            // A NamePatternException gets the invalid-name message; every other error gets the
            // generic message that the shipping method could not be added.
            if (e instanceof NamePatternException) {
                Toast.makeText(fragment.getActivity(), R.string.invalid_shipping_name_pattern, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Toast message for failed shipping method.
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.failed_to_add_shipping_method), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
