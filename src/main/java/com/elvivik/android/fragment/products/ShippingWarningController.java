package com.elvivik.android.fragment.products;

import android.view.View;
import android.widget.ImageButton;

import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.ViewLifecycleCallbacks;
import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * This class is responsible for showing shipping warnings on the product page.
 * 
 */
public class ShippingWarningController implements View.OnClickListener, ViewLifecycleCallbacks {

    private View mShippingWarningContainer;
    private View mShippingWarningInfoContainer;
    private ImageButton mDismissShippingWarningInfoBtn;
    private ImageButton mShippingWarningInfoExpandBtn;

    /**
     * Set by initialize, which must run before the info view can be opened, because opening it
     * calls scrollToTop.
     */
    private ProductScrollHost mFragment;

    public void initialize(ProductScrollHost fragment) {
        mFragment = fragment;
    }

    /**
     * Load shipping warning views from the inflated layout
     * 
     * @param view
     */
    @Override
    public void createView(View view) {
        mShippingWarningContainer = view.findViewById(R.id.pdp_shipping_warning_container);
        mShippingWarningInfoContainer = view.findViewById(R.id.pdp_shipping_warning_info_container);
        mDismissShippingWarningInfoBtn = (ImageButton) view.findViewById(R.id.shipping_warning_info_contract);
        mShippingWarningInfoExpandBtn = (ImageButton) view.findViewById(R.id.shipping_warning_info_expand);

        // One listener serves all four views, and onClick tells them apart by identity.
        ViewUtils.setOnClickListener(this, mShippingWarningContainer, mShippingWarningInfoContainer, mDismissShippingWarningInfoBtn, mShippingWarningInfoExpandBtn);
    }

    /**
     * Removes the shipping warning views
     */
    @Override
    public void destroyView() {
        // Listeners are cleared before the references are dropped, while the views can still be
        // reached.
        ViewUtils.clearOnClickListener(mShippingWarningContainer, mShippingWarningInfoContainer, mDismissShippingWarningInfoBtn, mShippingWarningInfoExpandBtn);

        mDismissShippingWarningInfoBtn = null;
        mShippingWarningInfoExpandBtn = null;
        mShippingWarningInfoContainer = null;
        mShippingWarningContainer = null;
    }

    /**
     * Sets Shipping Warning Views with content
     * 
     * @param productData
     */
    public void showShippingWarnings(ProductDetailData productData) {
        // Update views
        ProductDetailViews.showShippingWarning(productData, mShippingWarningContainer);
    }

    /**
     * Handles click events on the custom shipping warning icon
     */
    @Override
    public void onClick(View v) {
        // The warning and the expand button open the info panel. The dismiss button and the panel
        // itself close it. Each action leaves exactly one of the two containers visible.
        if (v == mShippingWarningContainer || v == mShippingWarningInfoExpandBtn) {
            showShippingWarningInfo();
        } else if (v == mDismissShippingWarningInfoBtn || v == mShippingWarningInfoContainer) {
            hideShippingWarningInfo();
        }
    }

    /**
     * Shows the shipping warning info view and hides the shipping warning
     * view
     */
    private void showShippingWarningInfo() {
        // Scrolls the page to the top before swapping in the info panel.
        mFragment.scrollToTop();
        ViewUtils.showFirstAndHideOthers(mShippingWarningInfoContainer, mShippingWarningContainer);
    }

    /**
     * Shows the shipping warning view and hides the shipping warning
     * info view
     */
    private void hideShippingWarningInfo() {
        ViewUtils.showFirstAndHideOthers(mShippingWarningContainer, mShippingWarningInfoContainer);
    }

}
