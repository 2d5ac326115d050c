/*
 * Handler that passes a message's data bundle to the fragment's showWeeklyAdDetail, after checking
 * that the message, its bundle and the fragment all exist. The fragment is held through a weak
 * reference, so pending messages do not keep it alive. Once the fragment has been collected,
 * messages are dropped.
 */
package com.elvivik.android.fragment.products;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeeklyAdDetailHandler extends Handler {
    private final WeakReference<ProductDetailFragment> mFragment;

    WeeklyAdDetailHandler(ProductDetailFragment fragment) {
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
        final ProductDetailFragment fragment = mFragment.get();
        if (fragment == null) {
            return;
        }

        // The whole bundle is forwarded unchanged, so the fragment reads whatever keys the sender
        // stored.
        fragment.showWeeklyAdDetail(data);
    }

}
