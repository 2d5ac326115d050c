package com.elvivik.android.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Class is responsible for adding items to a Shopping List.
 */
public class PdpShoppingListAddPresenter extends AltActionHeader {

    /**
     * PDP fragment used for convenience to access product details.
     */
    private AbstractProductDetailFragment mPDPFragment;

    public PdpShoppingListAddPresenter(final Context context, final long itemId) {
        super(context, itemId);
    }

    @Override
    public void onViewCreated(final Fragment fragment) {
        super.onViewCreated(fragment);
        // Assumes the fragment is an AbstractProductDetailFragment, so any other type throws
        // ClassCastException. onAddToListSelected needs this set first.
        mPDPFragment = (AbstractProductDetailFragment) fragment;
    }

    @Override
    protected void onAddToListSelected() {
        addOrUpdateShoppingListItem(mPDPFragment.getSpecificProductTitle(),
                mPDPFragment.getSpecificProductDpci(),
                mPDPFragment.getSpecificProductTcin(),
                mPDPFragment.hasPromotion());
        // After adding or updating the item, returns to the shopping-list screen.
        onBackToSLSelected();
    }
}
