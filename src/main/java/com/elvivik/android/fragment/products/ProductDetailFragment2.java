/*
 * Shows a product detail screen for one item that is looked up by an id and an id type. onCreate
 * reads the id, its type, the tracking data and the store-mode flag from the arguments and starts
 * a barcode-scan loader. onBarcodeLoadCompleted takes the first item returned, keeps it if it
 * matches the requested id, fills the title, price, channel, availability and feature views, and
 * starts a cartwheel offer loader whose result drives the special-offers section and tracking. In
 * store mode inside a pilot store, a second loader fetches the in-store price. The lifecycle
 * callbacks attach and detach either the action bar overflow or an alternate header, and a sign-in
 * flag kept in saved state lets the add-to-list flow resume after the user signs in.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.cartwheel.CartwheelOfferSearchResult;
import com.elvivik.android.data.helper.FIATQueryHolder;
import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.v3.ProductData;
import com.elvivik.android.data.products.v3.ProductDataResult;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.DetailsDismissedListener;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.PdpShoppingListHeader;
import com.elvivik.android.fragment.ProductAddToListFragment;
import com.elvivik.android.fragment.cartwheel.CartwheelLauncher;
import com.elvivik.android.fragment.listregistry.ListSelectListener;
import com.elvivik.android.fragment.listregistry.ListSelectListenerProvider;
import com.elvivik.android.fragment.listregistry.ListSubmitListener;
import com.elvivik.android.fragment.listregistry.ListSubmitListenerProvider;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.barcode.BarcodeScanCallbacks;
import com.elvivik.android.loaders.barcode.BarcodeScanListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOfferListener;
import com.elvivik.android.loaders.cartwheel.CartwheelOffersLoaderCallbacks;
import com.elvivik.android.loaders.product.ProductDetailV3Callbacks;
import com.elvivik.android.loaders.product.ProductDetailV3Listener;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowDialogDismissListener;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.l.SearchHost;
import com.elvivik.android.l.SearchType;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.PhoneNumberExtractor;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.view.CustomFontTextView;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;

/**
 * The fragment is its own click, dismiss, loader and stock-host callback. It hands the list select
 * and submit listeners to the add-to-list component.
 */
public class ProductDetailFragment2 extends
        BaseFragment implements View.OnClickListener, DetailsDismissedListener,
        ListSelectListenerProvider, ListSubmitListenerProvider,
        ProductStockHost, ExpandedDetailListener,
        OverflowDialogDismissListener, BarcodeScanListener {

    private static final String TAG = LogUtils.getLogTag(ProductDetailFragment2.class);

    /**
     * Created in onCreateView and set to null in onDestroyView; every method that touches a view
     * goes through it.
     */
    private ProductViewHolder mViews;
    /**
     * Final and built in the constructor, so it exists before any lifecycle call; its views are
     * bound only in onViewCreated.
     */
    private final ExpandedDetailController mExpandedDetailComponent;
    /**
     * Stays null until a product matching the requested id has loaded, so the list listener
     * getters return null before then.
     */
    private ProductAddToListFragment mAddToListComponent;
    /**
     * Created anew in each onAttach, bound to views in onCreateView and released in onDetach.
     */
    private StoreAvailabilityFragment mAvailabilityComponent;
    /**
     * Its collected data is cleared in onDestroyView.
     */
    private ProductReporter mReportingHelper = new ProductReporter();

    /**
     * The item that matched the requested id, or null until the load succeeds; getDPCI,
     * getProductName and getProductData dereference it without a check.
     */
    IBarcodeScanItemData mProduct;
    /**
     * Offer results keyed by DPCI, filled by cartwheelResultListener and read through
     * getCartwheelItemDetails.
     */
    Map<String, CartwheelOfferSearchResult> mCartwheelDetails;
    private String mProductId;
    /**
     * Parsed with valueOf from the string stored in the arguments; it decides whether the DPCI or
     * the TCIN of a loaded item is compared with mProductId.
     */
    private ProductIdType mProdIdType;
    private TrackProductParcel mTrackingParcel;
    /**
     * updateCartwheelViews sets it to whether an offer exists, while updateInStorePriceViews only
     * ever sets it to true; getProductData copies it into the product.
     */
    private boolean mHasPromotion = false;
    /**
     * Together with a pilot store, this switches the price line from a generic message to an
     * in-store price load; it is also passed to the availability component.
     */
    private boolean mIsStoreModePDP;
    /**
     * The overflow dialog currently shown.
     */
    OverflowDialog mOverflow;

    private static final String KEY_SIGNING_IN = "key_signing_in";
    /**
     * True while an add-to-list attempt waits for sign-in; it is written to the saved state under
     * KEY_SIGNING_IN so it survives the fragment being recreated.
     */
    private boolean mSigningIn;
    /**
     * Obtained from the navigation listener in onAttach and set to null in onDetach.
     */
    private ActionBarHost mActionBar;
    private NavigationListener mNavigationListener;
    /**
     * Optional. When set, the add-to-list button and header are shown through it instead of the
     * overflow menu, and the slider is locked while the fragment is resumed.
     */
    private PdpShoppingListHeader mAltHeaderManager;

    /**
     * Builds the expanded detail controller with this fragment as host and registers this fragment
     * for its dismiss callback.
     */
    public ProductDetailFragment2() {
        mExpandedDetailComponent = new ExpandedDetailController(this);
        mExpandedDetailComponent.setOnExpandedDetailDismissedListener(this);
    }

    /**
     * The values go into the arguments bundle rather than fields, so a recreated fragment reads
     * the same values back in onCreate.
     */
    public static ProductDetailFragment2 newInstance(String productId,
                                                     ProductIdType productIdType,
                                                     TrackProductParcel trackProductParcel,
                                                     boolean isStoreModePDP) {
        ProductDetailFragment2 fragment = new ProductDetailFragment2();
        fragment.setArguments(createBundle(productId, productIdType, trackProductParcel, isStoreModePDP));
        return fragment;
    }

    /**
     * Returns this for chaining. It has to be called before the fragment attaches, because
     * onAttach already uses the header.
     */
    public ProductDetailFragment2 setAltHeaderManager(PdpShoppingListHeader altHeaderManager) {
        mAltHeaderManager = altHeaderManager;
        return this;
    }

    /**
     * These keys must match the ones read in onCreate. The id type is stored as a string and read
     * back with valueOf, and it must be non-null because toString is called on it.
     */
    private static Bundle createBundle(String productId,
                                       ProductIdType productIdType,
                                       TrackProductParcel trackProductParcel,
                                       boolean isStoreModePDP) {
        final Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("productIdType", productIdType.toString());
        bundle.putParcelable("trackingData", trackProductParcel);
        bundle.putBoolean("isStoreModePDP", isStoreModePDP);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation there is no saved state, so the flag keeps its false default.
        if (savedInstanceState != null) {
            mSigningIn = savedInstanceState.getBoolean(KEY_SIGNING_IN);
        }

        // getArguments is used without a null check, so the fragment is expected to come from
        // newInstance.
        mProductId      = getArguments().getString("productId");
        mProdIdType     = ProductIdType.valueOf(getArguments().getString("productIdType"));
        mTrackingParcel = getArguments().getParcelable("trackingData");
        mIsStoreModePDP = getArguments().getBoolean("isStoreModePDP", false);

        // The load starts before any view exists; the barcode callback fills the views later.
        loadProduct(mProductId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewContainer = inflater.inflate(R.layout.store_only_item_pdp, container, false);

        mViews = new ProductViewHolder(viewContainer);

        // Uses the availability component created in onAttach, then initializes it with the
        // activity, this fragment as stock host, and the store-mode flag.
        createComponents(viewContainer, mAvailabilityComponent);
        mAvailabilityComponent.initialize(getActivity(), this, mIsStoreModePDP);

        // onClick tells the two views apart by identity; the listeners are removed again in
        // onDestroyView.
        ViewUtils.setOnClickListener(this, mViews.specialOffersContainer, mViews.launchCartwheel);

        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the overflow or the header only if a product has already loaded.
        attachActionBar();

        // Paired with unlockSlider in onPause, and only when the alternate header is in use.
        if (mAltHeaderManager != null) {
            lockSlider();
        }

        // An overflow still recorded from before is dismissed and then opened again through the
        // action bar.
        if (mOverflow != null) {
            mOverflow.dismiss();
            mActionBar.clickOverflow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAltHeaderManager != null) {
            unlockSlider();
        }

        // Dismissing comes before detachActionBar, which removes the overflow entry the dialog
        // belongs to.
        if (mOverflow != null) {
            mOverflow.dismiss();
        }
        detachActionBar();
        // Dismiss any add-to-list dialogs that are still showing.
        if (mAddToListComponent != null) {
            dismissAddToListDialogIfNecessary();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is used as the NavigationListener, which supplies the action bar
        // manager for this fragment.
        mNavigationListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mActionBar = mNavigationListener.getActionBarManager(this);
        mAvailabilityComponent = new StoreAvailabilityFragment();

        // The alternate header gets this fragment and is shown at attach time, before any product
        // data exists.
        if (mAltHeaderManager != null) {
            mAltHeaderManager.onViewCreated(this);
            mAltHeaderManager.initAltActionHeader();
            mAltHeaderManager.showAltHeader();
        }
    }

    @Override
    public void onDetach() {
        // References to objects the activity supplies are dropped here, and the header shown in
        // onAttach is dismissed.
        mAvailabilityComponent = null;
        mNavigationListener = null;
        mActionBar = null;

        if (mAltHeaderManager != null) {
            mAltHeaderManager.dismissAltHeader();
        }

        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks registered on the add-to-list component are removed along with the view.
        if (mAddToListComponent != null) {
            mAddToListComponent.removeAllCallbacks();
        }

        // Undoes the click listeners set in onCreateView.
        ViewUtils.clearOnClickListener(mViews.specialOffersContainer, mViews.launchCartwheel);
        mReportingHelper.clearData();
        destroyComponents(mAvailabilityComponent);
        // The holder's view references are dropped; a new holder is built on the next
        // onCreateView.
        mViews.itemDetailsContainer = null;
        mViews.loader = null;
        mViews.content = null;
        mViews = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The expanded detail component is bound here, once the view exists, unlike the
        // availability component, which is bound in onCreateView.
        createComponents(view, mExpandedDetailComponent);
        mExpandedDetailComponent.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume the add-to-list flow if the user was signing in.
        initAddToListState();
    }

    /**
     * For a valid id, builds the loader arguments from the id and the number of the most relevant
     * store (null when there is none), reports the listing, and restarts the loader so a fresh
     * result is fetched. For an invalid id, it destroys the loader registered under the id used
     * here.
     */
    private void loadProduct(String productId) {
        if (StringUtils.isValid(productId)) {
            final BaseTargetLocation store = StoreManager.getMostRelevantStore(getActivity());
            final String storeId = (store != null) ? store.getStoreNumber() : null;
            final Bundle skuLoaderArgs = BarcodeScanCallbacks.createBundle(productId, storeId);
            mReportingHelper.reportGomezPDPListing(productId, storeId);
            BarcodeScanCallbacks.restartLoader(getActivity(), getLoaderManager(),
                    skuLoaderArgs, this);
        } else {
            getLoaderManager().destroyLoader(12000);
        }
    }

    @Override
    public void onBarcodeLoadCompleted(LoaderResult<ServiceResponse<IBarcodeScanData>> result) {
        // Every path that does not return early below ends in the not-found error.
        boolean showErrors = true;

        // Success needs both no loader exception and no service errors. Either failure, like an
        // answer without a matching item, shows the not-found message.
        if (result.getException() == null && !result.getData().hasErrors()) {

            // With no valid data, nothing is shown and the not-found error follows.
            IBarcodeScanData data = result.getData().getValidData();

            if (data != null) {
                List<IBarcodeScanItemData> products = data.getBarcodeScanItems();

                // A null or empty item list also leads to the not-found error.
                if (products != null && products.size() != 0) {
                    // Only the first non-null item is checked against the requested id
                    for (int i = 0; i < products.size(); i++) {
                        IBarcodeScanItemData barcodeScanItemData = products.get(i);
                        if (barcodeScanItemData == null) {
                            continue;
                        }

                        // Both identifiers are read, but only the one that matches mProdIdType is
                        // compared, ignoring case; for example, a TCIN request for "abc" matches a
                        // web catalog number of "ABC".
                        String tcin = barcodeScanItemData.getWebCatalogNumber();
                        String dpci = barcodeScanItemData.getDpci();

                        // && binds tighter than ||, so each side pairs one id type with its own
                        // identifier.
                        if (mProdIdType == ProductIdType.DPCI && mProductId.equalsIgnoreCase(dpci)
                                || mProdIdType == ProductIdType.TCIN && mProductId.equalsIgnoreCase(tcin)) {
                            mProduct = barcodeScanItemData;
                        }
                        break;
                    }

                    // If the checked item did not match, mProduct stays null and the not-found
                    // error is shown.
                    if (mProduct != null) {
                        // The add-to-list component exists from this point, so the
                        // initAddToListState call below can resume a pending sign-in flow.
                        mAddToListComponent = new ProductAddToListFragment(this, mProduct);
                        mAddToListComponent.setNavigationListener(mNavigationListener);
                        // The order matters: the content is revealed first, then loadViewData
                        // fills it and attaches the action bar, and only then can the add-to-list
                        // flow resume.
                        showScreenLoader(false);
                        loadViewData();
                        initAddToListState();
                        //fetch the cartwheel offers
                        ArrayList<String> dpci = new ArrayList<>();
                        dpci.add(mProduct.getDpci());
                        if (!dpci.isEmpty()) {
                            CartwheelOffersLoaderCallbacks.startLoader(
                                    getActivity(),
                                    "DPCI",
                                    dpci,
                                    true,
                                    getLoaderManager(),
                                    cartwheelResultListener);
                        }
                        // Returning here skips the error handling below.
                        mReportingHelper.reportGomezLeaveAction();
                        return;
                    }
                    showErrors = true;
                }
            }
        } else {
            showErrors = true;
        }

        if (showErrors) {
            // The same message is both shown on screen and reported.
            String message = ErrorHelper.getProductNotFound(getActivity());
            handleError(message, message);
        }
    }

    private void initAddToListState() {
        // The flag is cleared before the sign-in check, so the flow resumes at most once. If the
        // user backed out without signing in, it does not resume. Before the product has loaded
        // the flag is kept, and the load resumes the flow.
        if (mSigningIn && mAddToListComponent != null) {
            mSigningIn = false;
            if (AuthHolder.isSignedIn()) {
                startAddToListFlow();
            }
        }
    }

    /**
     * Called from onResume, loadViewData and onExpandedDetailDismissed, and does nothing until a
     * product has loaded. With an alternate header it shows the add-to-list button and the header;
     * otherwise it adds an overflow backed by overflowMenuProvider.
     */
    private void attachActionBar() {
        if (mProduct != null) {
            if (mAltHeaderManager != null) {
                mAltHeaderManager.showAddToListButton(true);
                mAltHeaderManager.showAltHeader();
            } else {
                mActionBar.addActionBarOverflow(overflowMenuProvider);
            }
        }
    }

    /**
     * Not guarded by mProduct; it removes whichever of the two attachActionBar would have added,
     * and it uses mActionBar, which is set in onAttach.
     */
    private void detachActionBar() {
        if (mAltHeaderManager != null) {
            mAltHeaderManager.showAddToListButton(false);
            mAltHeaderManager.dismissAltHeader();
        } else {
            mActionBar.removeActionBarOverflow();
        }
    }

    /**
     * Requires both mProduct and mViews; it is called only after a successful product load.
     */
    private void loadViewData() {
        attachActionBar();

        ViewUtils.setTextAndMakeVisible(mViews.title, mProduct.getTitle());

        // Only store-mode screens inside a pilot store fetch a real price, which
        // productDataResultListener later fills in. Every other screen shows a "prices vary"
        // message and hides the sale eyebrow.
        if (mIsStoreModePDP && StoreManager.isInPilotStore()) {
            // Load the in-store price for the geofenced store
            ArrayList<String> dpcis = new ArrayList<>();
            dpcis.add(mProduct.getDpci());

            ProductDetailV3Callbacks.startLoader(getActivity(), ProductIdType.DPCI, dpcis,
                    StoreManager.getGeofencedStore().getStoreNumber(),
                    getLoaderManager(), productDataResultListener);
        } else {

            ViewUtils.setTextAndMakeVisible(mViews.listPrice,
                    getString(R.string.pdp_prices_vary_by_store));
            ViewUtils.setToGone(mViews.saleEyebrow);
        }

        // Locale.US keeps the lowercasing independent of the device language, so "IN STORE" always
        // shows as "in store".
        if (StringUtils.isValid(mProduct.getSellingChannel())) {
            ViewUtils.setTextAndMakeVisible(mViews.channel, mProduct.getSellingChannel()
                    .toLowerCase(Locale.US));
        }

        showAvailability();
        showItemFeatures();
    }

    /**
     * Both the create-list dialog and the sign-up dialog are dismissed if they are showing.
     */
    private void dismissAddToListDialogIfNecessary() {
        mAddToListComponent.dismissCreateListDialogFragmentIfNecessary();
        mAddToListComponent.dismissDialogFragmentForSignUpIfNecessary();
    }

    /**
     * The availability section is always shown, but availability is loaded only when a relevant
     * store is known.
     */
    private void showAvailability() {
        mAvailabilityComponent.show();
        if (StoreManager.hasRelevantStore(getActivity())) {
            mAvailabilityComponent.loadAvailabilityForStore(getLoaderManager());
        }
    }

    /**
     * The details container is shown but not clickable, and its view-more button is hidden. Old
     * feature rows are removed, so repeated calls do not stack labels, and then a single DPCI line
     * is added.
     */
    private void showItemFeatures() {
        mViews.itemDetailsContainer.setVisibility(View.VISIBLE);
        ImageView viewMoreButton =
                (ImageView) mViews.itemDetailsContainer.findViewById(R.id.pdp_see_full_item_info);

        mViews.itemDetailsContainer.setClickable(false);

        ViewUtils.setToGone(viewMoreButton);

        LinearLayout itemFeatures = (LinearLayout) mViews.itemDetailsContainer.findViewById(R.id.pdpFeatures);
        if (itemFeatures.getChildCount() > 0) {
            itemFeatures.removeAllViews();
        }

        final String bulletCharacter =   getString(R.string.bulleted_prefix);

        final CustomFontTextView skuLabel = new CustomFontTextView(getActivity());
        skuLabel.setTextAppearance(getActivity(), R.style.pdpSpecialOffersSmall);

        Spanned formattedFeatureText;
        final String dpciStr = mProduct.getDpci();

        // The format string combines the bullet prefix and the DPCI; fromHtml parses its markup
        // before the spans are applied.
        formattedFeatureText = Html.fromHtml(getString(R.string.pdp_dpci_identifier_format, bulletCharacter, dpciStr));
        formatSpannableText(skuLabel, getActivity(), formattedFeatureText);
        itemFeatures.addView(skuLabel);
    }

    /**
     * Shows the feature text with the label before the first ":" in bold black.
     * If the device can dial, a phone number in the text is made clickable.
     *
     * @param tv                   - the textview item
     * @param ctx                  - the context
     * @param formattedFeatureText - the value from html.fromHtml
     */
    private static void formatSpannableText(TextView tv, final Context ctx,
                                            Spanned formattedFeatureText) {

        // The builder is made from the plain string, so any spans produced by fromHtml are
        // dropped; only the spans set below take effect.
        final SpannableStringBuilder sp =
                new SpannableStringBuilder(formattedFeatureText.toString());
        // Change the foreground color to black for subText (ex: Material: Mesh)
        final ForegroundColorSpan blackSpan =
                new ForegroundColorSpan(ctx.getResources().getColor(R.color.pdp_black));

        // find index of the first ":"
        String charSequence = formattedFeatureText.toString();
        // For "Material: Mesh" the colon is at index 8, so "Material" becomes bold and black. An
        // index of 0 (leading colon) or -1 (no colon) leaves the text plain.
        int colonIndex = charSequence.indexOf(':');
        StyleSpan style = new StyleSpan(Typeface.BOLD);

        if (colonIndex > 0) {
            sp.setSpan(style, 0, colonIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(blackSpan, 0, colonIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            tv.setText(sp);
            return;
        }

        // On a device with no handler for the dial action, the text is shown without a link.
        if (!IntentHelper.supportsIntentAction(ctx, android.content.Intent.ACTION_DIAL)) {
            tv.setText(sp);
            return;
        }

        // find a possible phone number in the text
        final MatchResult matchResult = PhoneNumberExtractor.matchPhoneNumber(charSequence);

        if (matchResult == null) {
            tv.setText(sp);
            return;
        }

        // The number is captured here so that the click handler dials exactly the matched text.
        final String number = matchResult.group();

        // match result. Add the spanning
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = IntentHelper.createDialIntent(number);
                ctx.startActivity(intent);
            }
        }, matchResult.start(), matchResult.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // this is now a clickable link
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(sp);
    }

    /* package */ final void reportOmniture(
            IBarcodeScanItemData product) {
        // The offer details are null when no offer is loaded, so tracking runs whether or not an
        // offer exists.
        ProductReporter.reportOmniture(mTrackingParcel, false
                , getCartwheelItemDetails(product));
    }

    /**
     * Shows the on-screen message, switches to the error container, and reports the log message.
     */
    private void handleError(String uiErrorMsg, String logErrorMsg) {
        setError(uiErrorMsg);
        showErrorViewContainer();
        mReportingHelper.reportGomezPDPError(logErrorMsg);
    }

    protected void setError(String errorMessage) {
        mViews.errorView.setText(errorMessage);
    }

    protected void showErrorViewContainer() {
        ViewUtils.showFirstAndHideOthers(mViews.errorContainer, mViews.loader);
    }

    /**
     * Switches between the loader and the content, so exactly one of the two is shown.
     */
    private void showScreenLoader(boolean showLoader) {
        if (showLoader) {
            ViewUtils.showFirstAndHideOthers(mViews.loader, mViews.content);
        } else {
            ViewUtils.showFirstAndHideOthers(mViews.content, mViews.loader);
        }
    }

    @Override
    public void onDetailsDismissed() {
        // Close the expanded detail view once a product is loaded
        if (mProduct != null) {
            mExpandedDetailComponent.dismissExpandedDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // The special-offers container opens an offer fragment as an expanded detail; the launch
        // view opens the offer in its app or falls back to the store page.
        if(v == mViews.specialOffersContainer){
            Fragment fragment = CartwheelOfferFragment.newInstance(getCartwheelItemDetails(mProduct),null);
            mExpandedDetailComponent.showExpandedDetail(ItemDetailSection.SPECIAL_OFFERS, fragment, true);
        }
        else if(v == mViews.launchCartwheel){
            CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(v.getContext(),getCartwheelItemDetails(mProduct), mTrackingParcel.getPageType());
        }
    }



    @Override
    public void onExpandedDetailShown() {
        // The action bar entries are hidden while an expanded detail covers the screen and are
        // restored once it is dismissed.
        detachActionBar();
    }

    @Override
    public void onExpandedDetailDismissed() {
        attachActionBar();
    }

    /**
     * Does nothing before a product loads; it uses the page type from the tracking parcel and no
     * campaign id.
     */
    final void handleAddToShoppingListMenuItem() {
        if (mProduct != null) {
            addToShoppingList(mTrackingParcel.getPageType(), null);
        }
    }

    /**
     * Serves two entry points: a menu inflated from a resource, and a dialog that lists options by
     * title. The dialog offers only the shopping-list option, while the menu also offers
     * add-to-list, which may need sign-in.
     */
    private final OverflowMenuCallbacks overflowMenuProvider = new OverflowMenuCallbacks() {
        @Override
        public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater menuInflater) {

            MenuInflater inflater = menuInflater;
            inflater.inflate(R.menu.store_only_product_detail_overflow, menu);
        }

        @Override
        public CharSequence [] onCreateTargetOverflowOptionsDialog() {
            return new CharSequence [] {
                    getString(R.string.add_to_shopping_list)
            };
        }

        @Override
        public boolean onTargetOverflowOptionsDialogItemSelected(int position,
                CharSequence title) {
            boolean menuItemSelected = false;

            // The match is made on the localized title string, so the selected title must equal
            // the resource text exactly.
            if (getString(R.string.add_to_shopping_list).equals(title)) {
                handleAddToShoppingListMenuItem();
                menuItemSelected = true;
            }

            return menuItemSelected;
        }

        @Override
        public boolean onTargetOverflowOptionsMenuItemSelected(
                MenuItem item) {
            boolean menuItemSelected = false;

            // The add-to-list item starts the sign-in-aware flow, and the shopping-list item adds
            // the product directly.
            if (R.id.menu_add_to_list == item.getItemId()) {
                startAddToListFlow();
                menuItemSelected = true;
            } else if (R.id.menu_add_to_shopping_list == item.getItemId()) {
                handleAddToShoppingListMenuItem();
                menuItemSelected = true;
            }

            return menuItemSelected;
        }

        @Override
        public void onOverflowCreated(OverflowDialog overflow) {
            // Kept so that onResume and onPause can dismiss it; this fragment is told when it
            // closes.
            mOverflow = overflow;
            mOverflow.setOnOverflowDialogDismissListener(ProductDetailFragment2.this);
        }

    };

    /**
     * When the user is not signed in, it sets the flag and shows the sign-up dialog, and
     * initAddToListState later resumes the flow on start or after a load. When signed in, it loads
     * the user's lists. mAddToListComponent is used without a check, and it exists only once a
     * product has loaded.
     */
    final void startAddToListFlow() {
        if (!AuthHolder.isSignedIn()) {
            mSigningIn = true;
            mAddToListComponent.showDialogFragmentForSignUp(true);
        } else {
            mAddToListComponent.loadMyLists(true);
        }
    }

    private void addToShoppingList(String pageType, String pageVisitSource) {
        final String specificTitle = mProduct.getTitle();
        final String tcin = mProduct.getTcin();
        final String dpci = mProduct.getDpci();
        // Offers are possible only for a non-empty channel that differs, ignoring case, from the
        // online-only text; for example, a channel matching "Online Only" or an empty channel
        // gives false.
        boolean cartwheelPossible = StringUtils.isValid(mProduct.getSellingChannel())?
                !mProduct.getSellingChannel().equalsIgnoreCase(
                getString(R.string.product_availability_online_only)):false;
        String cartwheelUuid = null;
        CartwheelItemDetails cartwheelDetails = getCartwheelItemDetails(mProduct);
        if(cartwheelDetails != null) {
            cartwheelUuid = cartwheelDetails.getUuid();
        }

        final ShoppingListItem item = new ShoppingListItem();
        item.setSpecificTitle(specificTitle);
        item.setCartwheelPossible(cartwheelPossible);
        item.setTcin(tcin);

        final ShoppingListSource shoppingListSource;
        // With a valid DPCI the item is added as a specific item carrying the DPCI; otherwise it
        // is added as a generic item without one.
        if (StringUtils.isValid(dpci)) {
            item.setDpci(dpci);
            shoppingListSource = ShoppingListSource.SPECIFIC;
        } else {
            shoppingListSource = ShoppingListSource.GENERIC;
        }
        // The menu path passes null here, so those items have no campaign id.
        item.setCampaignId(pageVisitSource);

        item.setCartwheelOfferUuid(cartwheelUuid);

        ShoppingListHelper.addItem(item, shoppingListSource, pageType, false);
        // The toast always reports a single item, because exactly one item is added.
        ShoppingListHelper.showItemsAddedToast(getActivity(), 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the flag so that a sign-in begun before the fragment was recreated can still
        // resume.
        outState.putBoolean(KEY_SIGNING_IN, mSigningIn);
    }

    @Override
    public String getDPCI() {
        // Both getters assume a loaded product; onFiatsSearch and the stock host rely on them.
        return mProduct.getDpci();
    }

    @Override
    public String getProductName() {
        return mProduct.getTitle();
    }

    @Override
    public void onFiatsSearch() {
        // The search opens only if the navigation listener provides a search host, and it is
        // filled with this product's DPCI and title.
        final FIATQueryHolder queryHolder = new FIATQueryHolder(getDPCI(), getProductName());
        final SearchHost searchHost = mNavigationListener.getSearchViewManager();
        if (searchHost != null) {
            searchHost.setFiatsParams(queryHolder);
            searchHost.showSearch(SearchType.FIATS);
        }
    }

    @Override
    public ListSelectListener getOnListSelectListener() {
        // Both getters return null until a product has loaded.
        return mAddToListComponent;
    }

    @Override
    public ListSubmitListener getOnListSubmittedListener() {
        return mAddToListComponent;
    }

    @Override
    public void onOverflowDialogDismissed() {

        // Release the overflow dialog and its listener reference.
        if (mOverflow != null) {
            mOverflow.setOnOverflowDialogDismissListener(null);
            mOverflow = null;
        }
    }

    /**
     * Writes the current promotion flag into the product before returning it, so each call changes
     * the product object.
     */
    public IBarcodeScanItemData getProductData() {
        mProduct.setPromotion(mHasPromotion);
        return mProduct;
    }

    /**
     * Returns details only when the offer map has loaded, the argument is non-null, an entry
     * exists for mProduct's DPCI, and that entry reports an existing offer; in every other case it
     * returns null.
     */
    private CartwheelItemDetails getCartwheelItemDetails(final IBarcodeScanItemData product){
        CartwheelItemDetails offerDetails=null;
        if(mCartwheelDetails !=null && product != null){
            final CartwheelOfferSearchResult searchResult= mCartwheelDetails.get(mProduct.getDpci());
            if(searchResult != null && searchResult.isOfferExists()){
                offerDetails=searchResult.getItemDetails();
            }
        }
        return offerDetails;
    }

    final void updateCartwheelViews() {
        final CartwheelItemDetails cartwheelDetails= getCartwheelItemDetails(mProduct);
        // This replaces any earlier value, including one set by updateInStorePriceViews.
        mHasPromotion = null != cartwheelDetails;

        ProductDetailFragment2.showCartwheelOfferInfo(
                cartwheelDetails, mViews.specialOffersContainer,
                mViews.cartwheelEyebrow, mViews.launchCartwheel,
                (mTrackingParcel == null)?
                        "product details" : mTrackingParcel.getPageType());
    }

    /**
     * A null result clears the existing map but keeps the same map instance; a non-null result
     * replaces it. Both the result and error paths refresh the views and report tracking, and the
     * error path keeps whatever map was loaded before.
     */
    private CartwheelOfferListener cartwheelResultListener=
            new CartwheelOfferListener() {
                @Override
                public void loaderDidFinishWithResult(LoaderResult<Map<String, CartwheelOfferSearchResult>> loaderResult) {
                    final  Map<String, CartwheelOfferSearchResult> result= loaderResult.getData();
                    if(result == null){
                        if (mCartwheelDetails != null) {
                            mCartwheelDetails.clear();
                        }
                    } else {
                        mCartwheelDetails=result;
                    }
                    updateCartwheelViews();

                    reportOmniture(mProduct);
                }

                @Override
                public void loaderDidFinishWithError(Exception e) {
                    updateCartwheelViews();
                    reportOmniture(mProduct);
                }

            };

    /**
     * A null price shows "not available" and hides the sale eyebrow; the regular price view is
     * left untouched in that case.
     */
    final void updateInStorePriceViews(ProductData pData){
        if (pData != null) {
            ViewUtils.setTextAndMakeVisible(mViews.listPrice,
                    ProductDisplayUtils.getFormattedStorePrice(getActivity(), pData));

            // Only a sale promotion shows the struck-through regular price and the red eyebrow,
            // and it marks the product as promoted.
            if (ProductDisplayUtils.hasInStoreSalePromotion(pData)) {

                Spannable strikeThru = ProductDisplayUtils.getFormattedRegularStorePrice(getActivity(),
                        pData);

                // BufferType.SPANNABLE keeps the strike-through span from the formatted price.
                mViews.regularPrice.setText(strikeThru, TextView.BufferType.SPANNABLE);
                ViewUtils.setToVisible(mViews.regularPrice);
                int saleEyebrowRedColor = getResources().getColor(R.color.eyebrows_red);
                int saleEyebrowTextColor = getResources().getColor(R.color.eyebrows_sale_textcolor);

                mViews.saleEyebrow.setBackgroundColor(saleEyebrowRedColor);
                mViews.saleEyebrow.setTextColor(saleEyebrowTextColor);

                ViewUtils.setTextAndMakeVisible(mViews.saleEyebrow,
                        getString(R.string.pdp_sale_eyebrow));
                mHasPromotion = true;
            }
        } else {
            ViewUtils.setTextAndMakeVisible(mViews.listPrice,
                    getString(R.string.pdp_price_not_available));
            ViewUtils.setToGone(mViews.saleEyebrow);
        }
    }

    /**
     * Static, so it works only with the views and data passed in. The outer container and the
     * inner offer group are both shown or hidden according to whether details exist.
     */
    private static void showCartwheelOfferInfo( final CartwheelItemDetails detailData,
                                                final View parentContainer,
                                                final View cartwheelIcon,
                                                final View launchCartwheel,
                                                final String pageVisitSource) {

        boolean isValid =detailData != null ;
        // Only show special offers section if there is cartwheel data
        parentContainer.setVisibility(isValid? View.VISIBLE : View.GONE);
        View checkView = parentContainer.findViewById(R.id.pdp_special_offers_cartwheel_group);

        checkView.setVisibility((isValid)? View.VISIBLE : View.GONE);

        if (isValid) {
            ViewUtils.setMultipleToVisible(cartwheelIcon, launchCartwheel);
            final TextView cartwheelTextView = (TextView) checkView.findViewById(R.id.pdp_special_offers_cartwheel);
            final Resources r = cartwheelTextView.getResources();


            // The text is the bullet prefix, followed by " - " and the offer value when one is
            // valid; for example, a value of "20% off" gives the prefix followed by " - 20% off".
            final StringBuilder sb = new StringBuilder(r.getString(R.string.pdp_cartwheel_offer_description_bullet_prefix));
            if (detailData != null && StringUtils.isValid(detailData.getValue())) {
                sb.append(" - ");
                sb.append(detailData.getValue());
            }
            cartwheelTextView.setText(sb.toString());
            // Each call sets a new listener on the link, replacing any earlier one, so the link
            // always opens the latest details.
            checkView.findViewById(R.id.cartwheel_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartwheelLauncher.showOfferInCartwheelAppOrLaunchPlayStore(view.getContext(), detailData, pageVisitSource);
                }
            });
        } else {
            ViewUtils.setMultipleToGone(cartwheelIcon, launchCartwheel);
        }
    }

    /**
     * Extracts the item from the product response; a missing result or response, or a loader
     * error, shows the price as not available.
     */
    private ProductDetailV3Listener productDataResultListener = new ProductDetailV3Listener(){

        @Override
        public void loaderDidFinishWithResult(LoaderResult<ProductDataResult> result) {
            ProductData productData = null;
            final ProductDataResult productDataResult = result.getData();

            if (productDataResult != null && productDataResult.getProductResponse() != null) {
                productData = productDataResult.getProductResponse().getItem();
                updateInStorePriceViews(productData);
            } else {
                updateInStorePriceViews(null);
            }
        }

        @Override
        public void loaderDidFinishWithError(Exception e) {
            updateInStorePriceViews(null);
        }

    };

    /**
     * Both slider calls are null-guarded because the navigation listener is cleared in onDetach.
     */
    private void lockSlider() {
        if (null != mNavigationListener) {
            mNavigationListener.lockSlider();
        }
    }

    private void unlockSlider() {
        if (null != mNavigationListener) {
            mNavigationListener.unlockSlider();
        }
    }

}
