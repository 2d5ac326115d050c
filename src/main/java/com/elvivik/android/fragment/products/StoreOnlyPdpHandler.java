/*
 * Handler that, for a message whose data bundle is non-null, tells the fragment to show its
 * store-only product view. The bundle's contents are not read. The fragment is held weakly, so
 * queued messages do not keep it alive; once it is collected, messages are ignored.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class StoreOnlyPdpHandler extends Handler {
    private final WeakReference<ProductDetailFragment> mFragment;

    StoreOnlyPdpHandler(ProductDetailFragment fragment) {
        mFragment = new WeakReference<ProductDetailFragment>(fragment);
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        final Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // Null once the fragment has been garbage collected; the message is then dropped.
        final ProductDetailFragment fragment = mFragment.get();
        if (fragment == null) {
            return;
        }

        fragment.showStoreOnlyPDP();
    }

}
