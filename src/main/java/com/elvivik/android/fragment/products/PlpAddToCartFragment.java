/*
 * Shows one list-page product in an add-to-cart panel inside a parent fragment, lets the user pick
 * a variation and submits the add-to-cart request. onCreateView reads the arguments, builds the
 * variation, list-item and terms components, and starts a cartwheel offer loader for the product's
 * DPCIs. onStart shows the parent product, then the selected variation or the parent, and sets up
 * the variation selectors. Selection callbacks route through showProduct, which sets the button
 * state and current DPCI. Both showProduct and the loader callback update the eyebrow, so it is
 * right whichever finishes last; onAttach must come first because it creates objects the view
 * callbacks use.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.elvivik.android.adapters.ProductDetailViews;
import com.elvivik.android.adapters.ProductViewHelper;
import com.elvivik.android.cart.ProductLinkUtils;
import com.elvivik.android.data.helper.ColorVariationData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.VariationItemData;
import com.elvivik.android.data.products.VariationSummaryData;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.loaders.AddToCartCallbacks;
import com.elvivik.android.loaders.AddToCartHelper;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.loaders.AddToCartReceiverManager;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VariationUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlpAddToCartFragment extends BaseFragment implements View.OnClickListener, VariationHost, AddToCartHostView, AddToCartCallbacks
{

    /**
     * Packs the product and browse node title into the arguments that onCreateView and addToCart
     * read back.
     */
    public static PlpAddToCartFragment newInstance(final ProductDetailData pdd, String browseNodeTitle)
    {
        return newInstance(createBundle(pdd, browseNodeTitle));
    }

    private static PlpAddToCartFragment newInstance(final Bundle args)
    {
        PlpAddToCartFragment fragment = new PlpAddToCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only these two keys are written, so the "listid", "regtype" and "storeId" reads in
     * onCreateView return null for fragments built through this path.
     */
    private static Bundle createBundle(final ProductDetailData pdd, final String browseNodeTitle)
    {
        final Bundle args = new Bundle();
        args.putParcelable("pddArg", pdd);
        args.putString("browseNodeTitle", browseNodeTitle);
        return args;
    }

    private Button mAddToCart;
    private AddToCartReceiverManager mAddToCartLifecycleHelper;
    private CartFlowStateListener mCartFlowStateListener;
    /**
     * Recomputed on every showProduct call; addToCart submits only while this is true and no
     * variation is missing.
     */
    private boolean mIsAddToCartEnabled;
    private ProductDetailData mPdd;
    /**
     * Currently selected variation, or null when none is chosen; it outlives onStop, so onStart
     * shows it again.
     */
    private VariationItemData mVariation;
    private String mListId;
    private ListRegistryType mRegType;
    private String mStoreID;
    /**
     * Exists only between onAttach and onDetach; view callbacks depend on that window.
     */
    PlpListItemComponent mPLPListItemComponent;
    /**
     * DPCI of the product last passed to showProduct, matched against mOfferDpcis to decide the
     * eyebrow.
     */
    private String mCurrentDpci;
    /**
     * DPCIs that have offers; stays null until the loader succeeds, which keeps the eyebrow
     * hidden.
     */
    List<String> mOfferDpcis;
    private CartwheelOfferListener mCartwheelResultListener = new CartwheelOfferListener() {

        @Override
        public void loaderDidFinishWithResult(final LoaderResult<Map<String, CartwheelOfferSearchResult>> result)
        {
            // Replaces the offer list with the latest result and re-evaluates the eyebrow against
            // whatever product is shown now.
            mOfferDpcis = CartwheelLauncher.getOfferDpcis(result);
            PlpAddToCartFragment.this.showCartWheelEyeBrow();
        }

        @Override
        public void loaderDidFinishWithError(final Exception exception)
        {
        }
    };

    /**
     * This fragment serves as both the host view and the callback target of the helper.
     */
    private final AddToCartHelper mAddToCartHelper = new AddToCartHelper(this, this);

    private final VariationSelector mVariationHelper = new VariationSelector(this, this);

    private final TermsAndConditionsController mTermsAndConditionsComponent = new TermsAndConditionsController(this);

    @Override
    public void onDestroy()
    {
        mAddToCartHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The parent must implement CartFlowStateListener; it is told the flow is open here and
        // closed in onDetach, so the two calls pair up.
        mCartFlowStateListener = TypeUtils.asRequiredType(getParentFragment(), CartFlowStateListener.class);
        mCartFlowStateListener.onCartFlowStateChanged(true);
        final FragmentActivity fragmentActivity = TypeUtils.asRequiredType(activity, FragmentActivity.class);
        // Started and stopped in onStart and onStop, so it only listens while the fragment is
        // visible.
        mAddToCartLifecycleHelper = new AddToCartReceiverManager(fragmentActivity, this);
        mPLPListItemComponent = new PlpListItemComponent(activity);
    }

    @Override
    public void onDetach()
    {
        mCartFlowStateListener.onCartFlowStateChanged(false);
        mCartFlowStateListener = null;
        mAddToCartLifecycleHelper = null;
        mPLPListItemComponent = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.plp_cart_flow, null);
        // Arguments are read again each time the view is rebuilt, so a recreated view sees the
        // same product.
        mPdd = getArguments().getParcelable("pddArg");
        mListId = getArguments().getString("listid");
        mRegType = (ListRegistryType)getArguments().getSerializable("regtype");
        mStoreID = getArguments().getString("storeId");

        mAddToCart = (Button)view.findViewById(R.id.pdp_add_to_cart);
        mAddToCart.setVisibility(View.VISIBLE);
        mAddToCart.setOnClickListener(this);

        // These components are bound to this view and released together in onDestroyView; the
        // order must match there.
        createComponents(view, mVariationHelper, mPLPListItemComponent, mTermsAndConditionsComponent);
        ArrayList<String> dpcis = ProductLinkUtils.getAllDpcis(mPdd);
        // Offers are fetched once for all gathered DPCIs, so later selections are checked against
        // the same result without another load.
        CartwheelOffersLoaderCallbacks.startLoader(getActivity(), "DPCI", dpcis, false, getLoaderManager(), mCartwheelResultListener);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        destroyComponents(mVariationHelper, mPLPListItemComponent, mTermsAndConditionsComponent);
        mAddToCart = null;
        super.onDestroyView();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mAddToCartLifecycleHelper.onStart();

        final View variationDivider = getView().findViewById(R.id.plp_variation_divider);

        final VariationSummaryData variationSummary = getVariationSummary();
        final Map<String, List<String>> variationMap = VariationUtils.getOrderedVariations(variationSummary);

        mPLPListItemComponent.showParentProductData(mPdd);
        VariationItemData p = getVariationProduct();
        // Prefers the selected variation, so a stop and start keeps the user's choice on screen.
        showProduct(p != null ? p : mPdd);

        // With no ordered variations the button is disabled even if showProduct just enabled it,
        // and the selectors are never initialised.
        if (variationMap.size() == 0)
        {
            mAddToCart.setEnabled(false);
            Toast.makeText(getActivity(), getString(R.string.variation_empty_data), Toast.LENGTH_LONG).show();
        }
        else
        {
            mVariationHelper.initVariations(variationSummary);

            // Only a variation parent shows the divider and loads selector data; other products
            // just initialise the selectors.
            if (mPdd.isVariationParent())
            {
                variationDivider.setVisibility(View.VISIBLE);

                mVariationHelper.loadVariationData(variationSummary);
                mVariationHelper.updateUIWithVariation(variationSummary);
            }
            else
            {
                variationDivider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop()
    {
        mAddToCartLifecycleHelper.onStop();
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Announced on every resume, not only the first.
        AccessibilityHelper.showAccessibilityToast(getActivity(), R.string.plp_variations_shown);

        final View termsAndConditionsDivider = getView().findViewById(R.id.plp_terms_and_conditions_divider);
        // Either helper answering true is enough to show the terms.
        final boolean showAppleTermsAndConditions = ProductViewHelper.shouldShowAppleTermsAndConditions(mPdd) ||
                ProductDetailViews.shouldShowAppleTermsAndConditions(mPdd);
        if(showAppleTermsAndConditions)
        {
            termsAndConditionsDivider.setVisibility(View.VISIBLE);
            mTermsAndConditionsComponent.showTermsAndConditions();
        }
        else
        {
            termsAndConditionsDivider.setVisibility(View.GONE);
            mTermsAndConditionsComponent.hideTermsAndConditions();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add-to-cart button registers this listener, so every click means add to cart.
        addToCart();
    }

    /**
     * VARIATION HOST METHODS AND HELPERS
     */

    //VariationHost methods
    @Override
    public VariationSummaryData getVariationSummary()
    {
        // Reads from the product on each call, so it follows mPdd after onCreateView sets it.
        return mPdd.getVariationSummary();
    }

    @Override
    public void onVariationSelected(VariationItemData selection)
    {
        // A null selection is stored but the view is not refreshed, so the old product stays shown
        // while addToCart now treats the choice as missing.
        mVariation = selection;
        if(mVariation != null)
            showProduct(mVariation);

    }

    @Override
    public void onVariationDeselected()
    {
        mVariation = null;
        // Showing the parent again recomputes button state and the current DPCI.
        showProduct(mPdd);
    }

    @Override
    public void setChildPdpTcin(ColorVariationData scheme)
    {
        //no op
    }

    @Override
    public void removeChildPdpTcin()
    {
        //no op
    }

    @Override
    public void reloadImagesForVariationChange() {
    }

    private VariationItemData getVariationProduct()
    {
        return mVariation;
    }

    @Override
    public void showAgeVerification(final ProductDetailData pdd, final String tcin,
                                    final TrackProductParcel plpTrackingProduct, final String listId, final String registryType, final String qty,
                                    final String location, final String storeId, final String cartItemId, final String tcinQty)
    {
        // Passes this fragment as the callbacks for the dialog's result.
        DialogHelper.createAgeRestrictionDialog(getActivity(), pdd, tcin, plpTrackingProduct, listId, registryType, qty, location, storeId, cartItemId, this,
                tcinQty);
    }

    @Override
    public void showAddToCart(final ProductDetailData vpdd,
                              final String tcin, final TrackProductParcel plpTrackingProduct, final String listId,
                              final String registryType, final String qty, final String location, final String storeId,
                              final boolean showItemAddedToCart, final String cartItemId, final String tcinQty, final String itemAddedDetails)
    {
        // Uses the activity's fragment manager, so the cart fragment is not a child of this one.
        AddToCartFragment.addToCart(getActivity().getSupportFragmentManager(), vpdd, registryType, qty, location, showItemAddedToCart, cartItemId, tcin, storeId,
                plpTrackingProduct, listId, tcinQty, itemAddedDetails);
    }

    @Override
    public void showVariations(final ProductDetailData vpdd)
    {
        //no-op
    }

    /**
     * ADD TO CART METHODS AND HELPERS
     */

    private void addToCart()
    {
        final VariationItemData variationProduct = getVariationProduct();

        // Missing variation, highlight the missing variation dimensions
        if(mPdd.isVariationParent() && variationProduct == null)
        {
            // A variation parent without a selection submits nothing; the unchosen dimensions are
            // highlighted instead.
            mVariationHelper.highlightMissingVariationDimensions(getVariationSummary());
        }
        else if(mIsAddToCartEnabled)
        {
            // Get selected dimensions
            final Bundle selectedDimensions = mVariationHelper.getSelectedDimensions();
            // Build tracking data for the add to cart request.
            final String browseNodeTitle = getArguments().getString("browseNodeTitle");
            // Tracking uses the parent's tcin even when a variation is selected.
            final TrackProductParcel plpAddToCartTrackingData = AddToCartHelper.getPlpAddToCartTrackingData(mPdd.getTcin(), browseNodeTitle);
            mAddToCartHelper.handleAddToCart(mPdd, variationProduct,
                    selectedDimensions, mListId, mRegType, plpAddToCartTrackingData, null,
                    mStoreID);
        }
    }

    // Update add to cart button based on whether the product is purchasable.
    private void showProduct(final ProductDetailData product)
    {
        //update components with new product
        mPLPListItemComponent.showProduct(product);

        // The returned flag gates addToCart, so button state and click handling stay in step.
        mIsAddToCartEnabled = ProductDetailViews.showAddToCart(getActivity(), product, mAddToCart, true);
        mCurrentDpci = product.getDpci();
        // A null DPCI leaves the eyebrow unchanged; after a variation with an offer is deselected
        // back to a parent with no DPCI, the eyebrow stays shown.
        if (mCurrentDpci != null) {
            showCartWheelEyeBrow();
        }
    }

    private void showCartWheelEyeBrow() {
        // With offers ["X","Y"], a current DPCI of "Y" shows the eyebrow; "Z" or null hides it, as
        // does a null offer list.
        if(mOfferDpcis != null && mOfferDpcis.contains(mCurrentDpci))
        {
            mPLPListItemComponent.showCartWheelEyeBrow();
        }
        else {
            mPLPListItemComponent.hideCartWheelEyeBrow();
        }
    }

    @Override
    public void onAddToCartSuccess(int numItems)
    {
        // The result can arrive after detach, when the listener has been cleared, so both checks
        // are needed.
        if(isAdded() && mCartFlowStateListener != null)
        {
            mCartFlowStateListener.onAddToCartSuccess();
        }
    }

    @Override
    public void onAddToCartError(String errorMessage, int numItems) {
        // no-op
    }

    @Override
    public void onAddToCartRequested(final String message, final String cartItemId, final String tcinQty, final boolean itemAddedToCart) {
        // no-op
    }

    @Override
    public void dismissCartFlowLoading()
    {
        // no-op
    }

}
