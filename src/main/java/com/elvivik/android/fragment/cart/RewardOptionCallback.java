/*
 * Handles the result of applying a reward option through the shared cart update handling. After
 * the shared error path runs, a failure also switches back to the content container.
 */
package com.elvivik.android.fragment.cart;

import com.elvivik.android.loaders.cart.ApplyRewardOptionLoaderHelper;
import com.elvivik.ui.R;

class RewardOptionCallback extends CartUpdateCallback {

    final CartFragment fragment;

    RewardOptionCallback(CartFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    protected void destroyLoader() {
        ApplyRewardOptionLoaderHelper.destroyLoader(fragment.getLoaderManager());
    }

    @Override
    protected String getFailureMessage() {
        return fragment.getString(R.string.cart_msg_reward_option_failed);
    }
    
    @Override
    public void loaderDidFinishWithError(Exception e) {
        super.loaderDidFinishWithError(e);
        fragment.showContainer(fragment.mContentContainer);
    }

}
