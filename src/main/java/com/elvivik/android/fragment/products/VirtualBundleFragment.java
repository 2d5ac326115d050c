/*
 * Shows a product's virtual bundle lists, with a button that opens a bundle-building screen. The
 * product is fetched by the TCIN from the arguments, through a loader started in
 * onActivityCreated. The result becomes either the product display or an error view, and the build
 * button stays disabled while loading. From attach to detach, the parent fragment is told the cart
 * flow is active. Tapping build gives the activity's navigation a VirtualBundleFragmentFactory,
 * built from the loaded product if there is one and from the TCIN otherwise.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivik.android.adapters.VirtualBundlePriceFormatter;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.loaders.product.ProductDetailCallbacks;
import com.elvivik.android.loaders.product.ProductDetailListener;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.BundleUtils;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

public class VirtualBundleFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LogUtils.getLogTag(VirtualBundleFragment.class);
    /**
     * newInstance writes the literal "tcin" key, which must equal this constant for onCreate to
     * find it.
     */
    private static final String KEY_TCIN = "tcin";

    /**
     * Null until a product loads, and still null after a failed load; onClick uses this to choose
     * the factory's input.
     */
    private ProductDetailData mPdd;
    private String mTCIN;
    private NavigationListener mNavigationListener;
    private CartFlowStateListener mCartFlowStateListener;
    private PlpListItemComponent mPLPListItemComponent;

    private ViewGroup mBundleListItemsContainerView;
    private View mContainerView;
    private View mBuildBundleView;
    private View mProgressContainerView;
    private View mErrorContainerView;

    public static VirtualBundleFragment newInstance(final String tcin) {
        VirtualBundleFragment fragment = new VirtualBundleFragment();
        final Bundle args = new Bundle();
        args.putString("tcin", tcin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement NavigationListener and the parent fragment
        // CartFlowStateListener. The parent learns the cart flow is active as soon as this
        // fragment attaches.
        mNavigationListener = TypeUtils.asRequiredType(getActivity(), NavigationListener.class);
        mCartFlowStateListener = TypeUtils.asRequiredType(getParentFragment(), CartFlowStateListener.class);
        mCartFlowStateListener.onCartFlowStateChanged(true);
        mPLPListItemComponent = new PlpListItemComponent(activity);
    }

    @Override
    public void onDetach() {
        // The parent is told the flow has ended before the reference is dropped, pairing with the
        // true sent in onAttach.
        mCartFlowStateListener.onCartFlowStateChanged(false);
        mNavigationListener = null;
        mCartFlowStateListener = null;
        mPLPListItemComponent = null;
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TCIN is required here; newInstance stores it in the arguments.
        mTCIN = BundleUtils.getRequiredString(getArguments(), KEY_TCIN);
    }

    @Override
    public void onDestroy() {
        mTCIN = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.virtual_bundle_lists, container, false);
        // The list item component receives the inflated view first; onDestroyView releases it
        // through destroyComponents.
        createComponents(v, mPLPListItemComponent);
        mBundleListItemsContainerView = (ViewGroup) v.findViewById(R.id.bundle_lists_container);
        mBuildBundleView = v.findViewById(R.id.build_bundle);
        mProgressContainerView = v.findViewById(R.id.progress_container);
        mContainerView = v.findViewById(R.id.virtual_bundle_lists_container);
        mErrorContainerView = v.findViewById(R.id.errorContainer);

        mBuildBundleView.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Components are released before the view fields are nulled, in the reverse of the order
        // onCreateView set them up.
        destroyComponents(mPLPListItemComponent);
        mBundleListItemsContainerView = null;
        mBuildBundleView = null;
        mProgressContainerView = null;
        mContainerView = null;
        mErrorContainerView = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, because loadProduct toggles the views bound
        // there and needs the activity for the loader.
        loadProduct();
    }

    @Override
    public void onResume() {
        super.onResume();
        AccessibilityHelper.showAccessibilityToast(getActivity(), R.string.plp_virtual_bundle_lists_shown);
    }

    @Override
    public void onClick(final View v) {
        // The null check ignores clicks arriving after onDetach has cleared the navigation
        // listener.
        if (v == mBuildBundleView && mNavigationListener != null) {
            VirtualBundleFragmentFactory factory = null;
            // mPdd will be null if there are product load errors
            if (mPdd != null) {
                // Only showProduct sets mPdd, so the product-based factory is used only after a
                // successful load.
                factory = new VirtualBundleFragmentFactory(mPdd);
            } else {
                factory = new VirtualBundleFragmentFactory(mTCIN);
            }

            mNavigationListener.showFragment(factory);
        }
    }

    /**
     * The product is stored before the views are filled, so a later build tap passes it to the
     * factory.
     */
    public void showProduct(final ProductDetailData pdd) {
        mPdd = pdd;
        // Display the main
        ViewUtils.showFirstAndHideOthers(mContainerView, mProgressContainerView, mErrorContainerView);
        mBuildBundleView.setEnabled(true);
        mPLPListItemComponent.showParentProductData(mPdd);
        mPLPListItemComponent.showProduct(mPdd);
        VirtualBundlePriceFormatter.showBundleListNames(getActivity(), mBundleListItemsContainerView,
                mPdd.getVirtualBundleLists());
    }

    public void showLoadingProductError(final Exception ex) {
        // Content is shown first and then replaced by the error container; the second call decides
        // what stays visible. The build button is still enabled, so a build tap proceeds with the
        // TCIN alone.
        ViewUtils.showFirstAndHideOthers(mContainerView, mProgressContainerView, mErrorContainerView);
        // ex is null when the service reported errors without an exception; string concatenation
        // then logs the text "null".
        LogUtils.LOGD(TAG, "Error loading virtual bundle product data: " + ex);
        // set text for error message and toggle visibility of containers
        TextView errorView = (TextView) mErrorContainerView.findViewById(R.id.error);
        errorView.setText(R.string.error_connecting_to_target);
        ViewUtils.showFirstAndHideOthers(mErrorContainerView, mProgressContainerView, mContainerView);
        mBuildBundleView.setEnabled(true);
    }

    private void loadProduct() {
        // Shows the spinner and hides the content and error views. The build button stays disabled
        // until showProduct or showLoadingProductError runs.
        ViewUtils.showFirstAndHideOthers(mProgressContainerView, mContainerView, mErrorContainerView);
        mBuildBundleView.setEnabled(false);
        ProductDetailCallbacks.initLoader(getActivity(), mTCIN, getLoaderManager(), mProductLoadListener);
    }

    /**
     * A field initialiser, so the listener exists before onActivityCreated starts the loader.
     */
    private final ProductDetailListener mProductLoadListener = new ProductDetailListener() {

        @Override
        public void onProductLoaded(final LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> loaderResult) {
            // A null result means processProductLoadResult has already shown the error view.
            final ProductDetailData productData = processProductLoadResult(loaderResult);
            if (productData != null) {
                showProduct(productData);
            }
        }

        private ProductDetailData processProductLoadResult(
                final LoaderResult<ServiceResponse<? extends List<ProductDetailData>>> loaderResult) {
            ProductDetailData productData = null;
            // The loader is destroyed on every result, success or failure, before its data is
            // read.
            ProductDetailCallbacks.destroyLoader(getLoaderManager());
            final Exception e = loaderResult.getException();
            // The checks cascade. An exception or a service error counts as failure; otherwise the
            // valid data must be non-null and non-empty. For example, a response with no errors
            // and an empty list gives hasError false, hasData true and hasProduct false, so the
            // error view is shown with a null exception.
            boolean hasError = e != null || loaderResult.getData().hasErrors();
            boolean hasData = !hasError && loaderResult.getData().getValidData() != null;
            boolean hasProduct = hasData && loaderResult.getData().getValidData().size() != 0;

            if (hasProduct) {
                // Only the first product in the list is used.
                productData = loaderResult.getData().getValidData().get(0);
            } else {
                showLoadingProductError(e);
            }
            return productData;
        }
    };
}
