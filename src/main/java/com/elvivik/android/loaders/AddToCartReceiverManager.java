/*
 * Turns local broadcasts from AddToCartFragment into AddToCartCallbacks calls. One receiver is
 * registered for both the requested and the complete actions in onStart and unregistered in
 * onStop, so the two must be called in pairs. A complete broadcast becomes a success or an error
 * callback, each with the cart quantity. A requested broadcast becomes a requested callback with
 * the tcin, catalog number, gift card type and LTO flag taken from its extras.
 */
package com.elvivik.android.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvivik.android.fragment.AddToCartFragment;

public class AddToCartReceiverManager {

    private final Context mContext;
    final AddToCartCallbacks mCallbacks;

    private final IntentFilter mAddToCartRequestedFilter = new IntentFilter(
            AddToCartFragment.ACTION_BROADCAST_ADD_TO_CART_REQUESTED);
    private final IntentFilter mAddToCartCompleteFilter = new IntentFilter(
            AddToCartFragment.ACTION_BROADCAST_ADD_TO_CART_COMPLETE);

    /**
     * Shared by both filters, so it tells the two actions apart by the intent's action string.
     */
    private final BroadcastReceiver mAddToCartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final boolean addToCartStatusChanged =
                    AddToCartFragment.ACTION_BROADCAST_ADD_TO_CART_COMPLETE
                            .equals(intent.getAction());
            final boolean addToCartRequested =
                    AddToCartFragment.ACTION_BROADCAST_ADD_TO_CART_REQUESTED
                            .equals(intent.getAction());
            if (addToCartStatusChanged || addToCartRequested) {

                if (addToCartStatusChanged) {
                    // A broadcast without the status extra is treated as a failure.
                    final boolean passed = intent.getBooleanExtra(
                            "extra_status", false);

                    if (passed) {
                        // The cart quantity falls back to 0 when the extra is absent.
                        mCallbacks.onAddToCartSuccess(
                                intent.getIntExtra("cart_qty", 0));
                    } else {
                        // Null when the sender put no error message in the intent.
                        final String errorMessage = intent.getStringExtra(
                                "extra_error_message");
                        mCallbacks.onAddToCartError(errorMessage,
                                intent.getIntExtra("cart_qty", 0));
                    }
                }
                if (addToCartRequested) {
                    // get our needed data
                    final String requestedTcin
                            = intent.getStringExtra("extra_tcin");
                    final String catNum
                            = intent.getStringExtra("extra_catalog_number");
                    final String giftCardType = intent.getStringExtra(
                            "extra_gift_card_type");
                    // Items are treated as non-LTO unless the extra says otherwise.
                    final boolean isLto = intent.getBooleanExtra(
                            "extra_is_lto_item", false);

                    // callback
                    mCallbacks.onAddToCartRequested(requestedTcin, catNum, giftCardType,
                            isLto);
                }

            }
        }

    };

    public AddToCartReceiverManager(final Context ctx, final AddToCartCallbacks cb) {
        mContext = ctx;
        mCallbacks = cb;
    }


    // POINT OF METHOD USE #1: call in onStart
    public void onStart() {
        // Register the receiver
        final LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(mContext);
        // The same receiver is registered once per filter, so it hears both actions.
        bManager.registerReceiver(mAddToCartReceiver, mAddToCartRequestedFilter);
        bManager.registerReceiver(mAddToCartReceiver, mAddToCartCompleteFilter);
    }

    // POINT OF METHOD USE #2: call this in onStop
    public void onStop() {
        // Removes every registration of this receiver, so this single call undoes both made in
        // onStart.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAddToCartReceiver);
    }
}
