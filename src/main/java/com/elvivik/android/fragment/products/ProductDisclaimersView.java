/*
 * Fills a product page's hazard, food and price disclaimer views through ProductDetailViews.
 * createView finds the three views and destroyView drops them, so show calls belong between the
 * two. The store-mode flag from initialize is passed only to the price disclaimer calls, so
 * initialize should run before them.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.ui.R;

public class ProductDisclaimersView implements ViewLifecycleCallbacks {

    /**
     * Read only by show and showPriceDisclaimer.
     */
    private boolean mIsStoreModePDP;
    private View mFoodDisclaimerContainer;
    private View mDisclaimers;
    private TextView mPriceDisclaimer;

    public void initialize(boolean isStoreModePDP) {
        mIsStoreModePDP = isStoreModePDP;
    }

    @Override
    public void createView(View view) {
        mDisclaimers = view.findViewById(R.id.pdp_disclaimers);
        mFoodDisclaimerContainer = view.findViewById(R.id.pdpFoodDisclaimerContainer);
        mPriceDisclaimer = (TextView) view.findViewById(R.id.priceStatus);
    }

    @Override
    public void destroyView() {
        // After this, show calls pass null views to ProductDetailViews until createView runs
        // again.
        mFoodDisclaimerContainer = null;
        mDisclaimers = null;
        mPriceDisclaimer = null;
    }

    /**
     * Updates all three disclaimers at once. showPriceDisclaimer refreshes only the price part.
     */
    public void show(Context context, ProductDetailData data, String price) {
        ProductDetailViews.showHazardText(data, mDisclaimers);
        ProductDetailViews.showFoodDisclaimerText(context, data, mFoodDisclaimerContainer);
        ProductDetailViews.showPriceDisclaimer(context, data, mPriceDisclaimer, price,
                mIsStoreModePDP);
    }

    public void showPriceDisclaimer(Context context, ProductDetailData data, String price) {
        ProductDetailViews.showPriceDisclaimer(context, data, mPriceDisclaimer, price,
                mIsStoreModePDP);
    }

    /**
     * Takes the v3 ProductData model and ignores the store-mode flag.
     */
    public void showInStorePriceDisclaimer(Context context, ProductData data) {
        ProductDetailViews.showInStorePriceDisclaimer(context, data, mPriceDisclaimer);
    }

}
