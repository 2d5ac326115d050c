/*
 * Runs the checkout review screen. It reuses the review cached in CheckoutCache or loads a fresh
 * one, copies its shipments, payment instructions, promo codes and adjustments into fields, and
 * builds an insertion-ordered map from price label to amount. updateDisplayData then turns that
 * shared state into shipping, payment and price rows. Guest email entry and optional account
 * creation decide whether the continue button is enabled, through validateEntries. Continue, after
 * a freight-forwarding warning when billing is international, either creates an account or starts
 * the tracking-email loader. Static helpers build tracking events for the review and confirmation
 * pages.
 */
package com.elvivik.android.fragment.cart;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.cart.OrderItemHelper;
import com.elvivik.android.cart.PaymentCardHelper;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.Adjustment;
import com.elvivik.android.data.cart.CartOrderReview;
import com.elvivik.android.data.cart.CheckoutOrder;
import com.elvivik.android.data.cart.OrderItem;
import com.elvivik.android.data.cart.PaymentInstruction;
import com.elvivik.android.data.cart.PromotionCode;
import com.elvivik.android.data.cart.ProtocolData;
import com.elvivik.android.data.cart.Shipment;
import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.data.products.gson.Offer;
import com.elvivik.android.data.products.gson.Price;
import com.elvivik.android.fragment.builder.UrlFragmentBuilder;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.payment.DiscountSectionManager;
import com.elvivik.android.fragment.payment.OrderReviewListener;
import com.elvivik.android.loaders.cart.AddTrackingEmailCallbacks;
import com.elvivik.android.loaders.cart.CartOrderDetailsLoaderCallbacks;
import com.elvivik.android.loaders.cart.CartOrderReviewLoaderCallbacks;
import com.elvivik.android.loaders.cart.CheckoutLoaderHelper;
import com.elvivik.android.omniture.cart.ConfirmationPage;
import com.elvivik.android.omniture.cart.ContactInfoEmailTracker;
import com.elvivik.android.omniture.cart.OrderReviewPage;
import com.elvivik.android.omniture.cart.SignInPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.omniture.cart.TrackConfirmation;
import com.elvivik.android.omniture.CartValueFormatter;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.threatmetrix.ProfileController;
import com.elvivik.android.threatmetrix.ProfileControllerFactory;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.FormValidator;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing View.OnClickListener lets one onClick switch on view ids for every tappable part of
 * the screen. OrderReviewListener supplies getAppliedPromoCodes, which the discount section
 * triggers.
 */
public class CartSummaryFragment extends CartCreateAccountFragment implements View.OnClickListener, OrderReviewListener {
    /**
     * Adjustment descriptions that contain this text are left out of the discount rows in
     * buildSummaryInfoDisplay; the check is a substring match, not equality.
     */
    private static final String SUPPRESS_REDCARD_PROMO_TEXT = "Pay with REDcard for free standard shipping";

    /**
     * The four lists below are replaced wholesale by processResult from each order review and read
     * by the display builders; onDestroyView nulls them.
     */
    List<PaymentInstruction> mPaymentInfo;
    List<Shipment> mShippingInfo;
    List<PromotionCode> mPromoCodes;
    List<Adjustment> mDiscountAdjustment;
    /**
     * Created in onCreate, its location service is paused and resumed with the fragment, and it is
     * cleaned up and dropped in onDestroy.
     */
    ProfileController mThreatMetrix;

    Button mContinueButton;
    Button mRetryButton;

    /**
     * Reset to false and then set by buildPaymentInfoDisplay when a rendered instruction has a
     * non-null country that fails COUNTRY_ZIPCODE_API_PATTERN; the continue click reads it to
     * decide whether to warn first.
     */
    private boolean mIsInternationalBilling;
    /**
     * True only when every shipment seen in the last shipping build has the mode code "Pickup In
     * Store"; it suppresses the free-shipping row in the price summary.
     */
    private boolean mOnlyPUISItems;
    /**
     * Both flags are copied from the review in processResult; the red-card flag relabels the
     * shipping row, and free shipping enables the shipping-discount row.
     */
    private boolean mIsFreeShipping;
    private boolean mIsRedCardApplied;

    private LinearLayout mPaymentInfoView;
    private LinearLayout mShippingInfoLayout;
    private View mGiftInfoLayout;
    private View mPaymentInfoLayout;
    private TextView mGiftMessageView;
    private View mGiftTitleLayout;
    /**
     * Set from the review and cleared on a forced refresh, while showCartNumber reads the id from
     * CheckoutCache instead.
     */
    String mCustomerOrderId;

    /**
     * A LinkedHashMap keeps rows in insertion order, so the build methods' put sequence (subtotal,
     * gift wrap, discount, shipping, tax, fees, handling, total) is the on-screen order.
     */
    private Map<String, String> mPriceSummaryValues = new LinkedHashMap<String, String>();

    private ViewGroup mPriceSummary;

    private LinearLayout mCartNumberProgress;
    private TextView mCartNumber;
    private TextView mSignedInEmailAddress = null;
    private TextView mCompleteOrderAgreementView;

    /**
     * Each loader callback is built with this fragment, and onDestroy drops all three so they no
     * longer reference it.
     */
    private OrderReviewLoaderCallback mOrderReviewListener = new OrderReviewLoaderCallback(this);
    private CheckoutOrderLoaderCallback mCheckoutListener = new CheckoutOrderLoaderCallback(this);
    private SubmitCheckoutLoaderCallback mAddTrackingEmailListener = new SubmitCheckoutLoaderCallback(this);

    private View mApplyDiscountExpandContainer;
    private DiscountSectionManager mApplyDiscountUIComponent;

    /**
     * Counts order items with a non-null gift wrapping charge across the rendered shipments; reset
     * at the start of each shipping build.
     */
    private int mGiftWrapItemCount = 0;
    private String mGiftWrapCharge;
    /**
     * Two-decimal strings saved from the review so buildSummaryInfoDisplay can decide on and fill
     * the free-shipping discount row.
     */
    private String mShippingDiscount;
    private String mTotalShipping;

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A fresh profile controller is made for each creation of the fragment, before any view
        // exists.
        super.onCreate(savedInstanceState);

        // Threat Metrix
        mThreatMetrix = ProfileControllerFactory.getNewInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The parent supplies the frame and mContentContainer; the summary layout is inflated into
        // that container, so every lookup below goes through createdView.
        final View createdView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.cart_native_summary, mContentContainer);
        // Must exist before setUpPromoCodeView, which calls its init with the inflated view.
        mApplyDiscountUIComponent = new DiscountSectionManager(getActivity(), this);

        // Hide the button container by default
        showContainer(R.id.progressContainer, false);

        mShippingInfoLayout = (LinearLayout)createdView.findViewById(R.id.shipping_info_layout);
        mShippingInfoLayout.setOnClickListener(this);
        mPaymentInfoLayout = createdView.findViewById(R.id.payment_info_layout);
        mPaymentInfoLayout.setOnClickListener(this);
        mPaymentInfoView = (LinearLayout)createdView.findViewById(R.id.payment_info);
        mPriceSummary = (ViewGroup)createdView.findViewById(R.id.summary_price_review);
        mCartNumberProgress = (LinearLayout)createdView.findViewById(R.id.cartNumberProgress);
        mCartNumber = (TextView)createdView.findViewById(R.id.cartNumber);

        mCompleteOrderAgreementView = (TextView)createdView.findViewById(R.id.complete_order_legal_text);

        // Set Continue button listener
        setUpContinueButton(createdView);
        setUpEmailView(createdView);
        setUpPromoCodeView(createdView);
        setUpGiftLayoutView(createdView);

        // Relies on mEmailAddressView, which setUpEmailView has just assigned.
        disableEditTextCopyPaste();

        if (AuthHolder.isSignedIn()) {
            mCartHeaderHelper.showSignOutHideSignIn();
        } else {
            mCartHeaderHelper.showSignInHideSignOut();
        }
        // Passing false lets a cached review render at once; only a missing cache starts the
        // loader.
        getOrderForReview(false);
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));
        // Resize mode shrinks the layout when the keyboard opens, so the email and account fields
        // stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return createdView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mThreatMetrix.pauseLocationService(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mThreatMetrix.pauseLocationService(true);
        // A visible guest email is saved on pause so setUpEmailView can put it back when the view
        // is rebuilt.
        if (mEmailAddressView != null && mEmailAddressView.getVisibility() == View.VISIBLE) {
            CheckoutCache.getInstance().setConfirmationEmailAddress(mEmailAddressView.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the callbacks after cleanup means any loader that still holds one no longer
        // reaches this fragment's fields.
        super.onDestroy();
        if (mThreatMetrix != null) {
            mThreatMetrix.cleanUp();
        }
        mThreatMetrix = null;
        mOrderReviewListener = null;
        mCheckoutListener = null;
        mAddTrackingEmailListener = null;
    }

    @Override
    public void onSignInClicked() {
        super.onSignInClicked();
        // Tracked after the parent handles the click, using the current promo codes and the cached
        // products and grand total.
        trackSignin();
    }

    @Override
    public void onSignOutClicked() {
        super.onSignOutClicked();
        // Cached tracking products are cleared so the next tracking event does not reuse the
        // signed-out session's list.
        CheckoutCache.getInstance().setTrackProducts(null);
    }

    /**
     * promotions stays null, rather than empty, when no review has supplied promo codes; otherwise
     * it lists each code in review order.
     */
    private void trackSignin() {
        List<String> promotions = null;
        if (mPromoCodes != null) {
            promotions = new ArrayList<String>();
            for (PromotionCode promoCode : mPromoCodes) {
                promotions.add(promoCode.getCode());
            }
        }
        List<TrackCartProducts> products = CheckoutCache.getInstance().getTrackProducts();
        SignInPage signin = new SignInPage(products, promotions, CheckoutCache.getInstance().getGrandTotal());
        signin.trackEvent();
    }

    private static void trackEmailContact() {
        ContactInfoEmailTracker contactInfoEmail = new ContactInfoEmailTracker();
        contactInfoEmail.track();
    }

    /**
     * Tracks the order review page.
     * @param orderReview the order review.
     */
    static void trackOrderReview(final CartOrderReview orderReview) {
        boolean isShippingSameAsBilling = false;
        List<TrackCartProducts> products = CheckoutCache.getInstance().getTrackProducts();
        String shippingCountry = "";
        boolean isAddressCountryUS = false;
        int giftCardCount = 0;

        if (orderReview != null) {
            List<PaymentInstruction> paymentInstructions = orderReview.getPaymentInstruction();
            if (paymentInstructions != null) {
                for (PaymentInstruction paymentInstruction : paymentInstructions) {
                    // The country is read from the first instruction on every pass, while the
                    // gift-card test below checks each instruction, so the US flag reflects only
                    // that first country.
                    shippingCountry = paymentInstructions.get(0).getCountry();
                    if (shippingCountry != null
                            && ValidationPatterns.COUNTRY_ZIPCODE_API_PATTERN.matcher(shippingCountry).matches()) {
                        isAddressCountryUS = true;
                    }
                    // The comparison ignores case; two matching instructions produce a count of 2,
                    // passed below as the string "2".
                    if (paymentInstruction.getPayMethodId().equalsIgnoreCase("TargetGiftCard")) {
                        ++giftCardCount;
                    }
                }
            }

            List<Shipment> shipments = orderReview.getShipment();
            if (shipments != null && shipments.size() > 0) {
                Shipment shipment = shipments.get(0);
                String destinationCountry = shipment.getCountry();
                // Shipping counts as the same as billing when the first shipment's country equals
                // the billing country, ignoring case; an empty or invalid destination leaves it
                // false.
                if (StringUtils.isValid(destinationCountry) && destinationCountry.equalsIgnoreCase(shippingCountry)) {
                    isShippingSameAsBilling = true;
                }
            }
        }

        OrderReviewPage review = new OrderReviewPage(products, isAddressCountryUS, isShippingSameAsBilling, Integer.toString(giftCardCount));
        review.trackEvent();
    }

    /**
     * Tracks the confirmation page.
     */
    static void trackConfirmation(final CheckoutOrder order) {
        String estimatedTax = null;
        Float.parseFloat(order.getTotalProductPrice());
        String checkoutId = order.getOrderId();
        String zipCode = null;
        String state = null;
        List<TrackCartProducts> products = new ArrayList<TrackCartProducts>();
        List<String> paymentMethods = new ArrayList<String>();
        String giftWrappingCharge = null;
        String espPrice = null;
        String espCartSummaryPrice = null;
        // espPrice, espCartSummaryPrice, estimatedTax and giftWrappingCharge are declared outside
        // the loops, so each holds the latest value seen so far across all items, and that is what
        // later items and TrackConfirmation receive.
        List<Shipment> shipments = order.getShipment();
        if (shipments != null) {
            for (Shipment shipment : shipments) {
                List<OrderItem> orderItem = shipment.getOrderItem();
                for (OrderItem orderItems : orderItem) {
                    if (orderItems != null && orderItems.getPartNumber() != null) {
                        // Each non-null ESP item overwrites espPrice, so only the last one's price
                        // remains.
                        List<ESPOrderItem> espItems = orderItems.getEspOrderItems();
                        for (ESPOrderItem espOrderItem : espItems) {
                            if (espOrderItem != null) {
                                espPrice = espOrderItem.getEspPrice();

                            }

                        }
                        // Walks every offer and every offer price, keeping the last non-null
                        // amount as espCartSummaryPrice.
                        List<Offer> offersListCartSummary = orderItems.getDiscountAmountList();
                        for (Offer discountPrice : offersListCartSummary) {
                            if (discountPrice != null) {
                                for (Price offerPrices : discountPrice.getOfferPriceList()) {
                                    if (offerPrices != null) {
                                        espCartSummaryPrice = offerPrices.getAmount();

                                    }
                                }

                            }

                        }
                        String partNumber = orderItems.getPartNumber();
                        // The fulfillment label depends only on whether the item is pick-up
                        // eligible.
                        String fulfillmentType = CartValueFormatter.parseFullfillmentType(OrderItemHelper.isPickUpEligible(orderItems));
                        estimatedTax = orderItems.getSalesTax();

                        String shippingCharge = orderItems.getShippingCharge();

                        giftWrappingCharge = orderItems.getGiftWrappingCharge();

                        String eventsValues = "";
                        // Only the tax and shipping values are reported when none of the extra charges is present
                        if (!StringUtils.isValid(giftWrappingCharge) && !StringUtils.isValid(espPrice) && !StringUtils.isValid(espCartSummaryPrice)) {
                            eventsValues = CartValueFormatter.parseEventsValues(estimatedTax, shippingCharge);
                        } else {
                            eventsValues = CartValueFormatter.parseEventsValues(estimatedTax, shippingCharge, giftWrappingCharge, espPrice, espCartSummaryPrice);
                        }
                        // Without prices, or without matching descriptions, both prices stay 0.0.
                        int quantity = orderItems.getQuantity();
                        float unitPrice = 0.0f; // item unit price
                        float price = 0.0f; // sale price, if any
                        List<com.elvivik.android.data.cart.Price> itemPrices = orderItems.getCartReviewSummaryPrice();

                        // The result depends on list order: with Sale Price 14.99 then Price For
                        // each 19.99, unitPrice is 19.99 and price is 14.99. In the reverse order
                        // both end at 14.99, because the sale entry sets both.
                        if (itemPrices != null && itemPrices.size() > 0) {
                            for (com.elvivik.android.data.cart.Price itemPrice : itemPrices) {
                                if (itemPrice != null) {
                                    if (itemPrice.getPriceDescription().equals("Sale Price")) {
                                        unitPrice = Float.parseFloat(itemPrice.getPriceValue());
                                        price = unitPrice;
                                    }
                                    if (itemPrice.getPriceDescription().equals("Price For each")) {
                                        unitPrice = Float.parseFloat(itemPrice.getPriceValue());
                                    }
                                }
                            }
                        }
                        products.add(new TrackCartProducts(partNumber, quantity, price, unitPrice, eventsValues, fulfillmentType));
                    }
                }
            }
        }
        // Only protocol entries whose name equals PaymentMethod (ignoring case) add a method, and
        // zip code and state are overwritten per instruction, so the last instruction's values are
        // reported.
        List<PaymentInstruction> paymentInstructions = order.getPaymentInstruction();
        if (paymentInstructions != null) {
            for (PaymentInstruction paymentInstruction : paymentInstructions) {
                List<ProtocolData> protocolData = paymentInstruction.getProtocolData();
                for (ProtocolData protocolDatum : protocolData) {
                    if (protocolDatum != null && protocolDatum.getName() != null) {
                        if (protocolDatum.getName().equalsIgnoreCase("PaymentMethod")) {
                            paymentMethods.add(protocolDatum.getValue());
                        }
                    }
                }
                zipCode = paymentInstruction.getPostalCode();
                state = paymentInstruction.getStateOrProvinceName();
            }
        }
        String orderType = null;

        /*
         * find out if this was a PUIS order
         */
        boolean hasPUISItems = CheckoutCache.getInstance().isPUISEligible();
        // When neither flag is set, orderType stays null.
        boolean hasShipItems = CheckoutCache.getInstance().isShipToHomeEligible();
        if (hasPUISItems && hasShipItems) {
            orderType = "mixed";
        } else if (hasPUISItems) {
            orderType = "pick up in store";
        } else if (hasShipItems) {
            orderType = "ship home";
        }

        final TrackConfirmation trackedEvent = new TrackConfirmation(paymentMethods, checkoutId, zipCode, state,
                                      orderType, giftWrappingCharge, espPrice, espCartSummaryPrice);
        final ConfirmationPage confirmationPage = new ConfirmationPage(products, trackedEvent);
        // The event records whether a current store is chosen, based on whether the store lookup
        // returns non-null.
        confirmationPage.setHasCurrentStore(StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null);
        confirmationPage.trackEvent();
    }

    private void setUpEmailView(final View view) {
        // The watcher is attached before the cached email is set, so restoring text also runs
        // validation and can enable continue.
        mEmailAddressView = (EditText)view.findViewById(R.id.cart_summary_email_address);
        mEmailAddressView.addTextChangedListener(this);
        // Set email address if available
        String emailAddress = CheckoutCache.getInstance().getConfirmationEmailAddress();
        if (StringUtils.isValid(emailAddress)) {
            mEmailAddressView.setText(emailAddress);
        }
        mSignedInEmailAddress = (TextView)view.findViewById(R.id.cart_summary_signedin_email_address);
        // The two email views are complementary: signed-in users see their logon id as text, and
        // guests get the editable field plus the create-account controls.
        ViewUtils.setVisibility(mSignedInEmailAddress, AuthHolder.isSignedIn() ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(mEmailAddressView, !AuthHolder.isSignedIn() ? View.VISIBLE : View.GONE);

        if (AuthHolder.isSignedIn()) {
            mSignedInEmailAddress.setText(AuthHolder.getAuth().getLogonId());
        } else {
            setUpCreateAccountView(view);
        }
    }

    @Override
    protected void setUpCreateAccountView(final View view) {
        super.setUpCreateAccountView(view);
        TextView createAccount = (TextView)view.findViewById(R.id.create_an_account);
        createAccount.setVisibility(View.GONE);
        createAccount.setOnClickListener(this);

        String createAnAccount = getResources().getString(R.string.create_an_account);
        String saveTime = getResources().getString(R.string.to_save_time);
        SpannableStringBuilder switchText = new SpannableStringBuilder(createAnAccount);
        switchText.append(" ").append(saveTime);
        int targetBlue = getResources().getColor(R.color.target_blue_1_primary);
        // The span runs from 0 to the first phrase's length, so only the create-an-account words
        // are colored; the space and the save-time phrase keep the default color.
        switchText.setSpan(new ForegroundColorSpan(targetBlue), 0, createAnAccount.length(),
                           Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        createAccount.setText(switchText);

        // Password edits run afterTextChanged, which re-runs validation for the continue button.
        mPasswordView.addTextChangedListener(this);

        // Set checkbox listener
        mAgreementView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton agreement, final boolean isChecked) {
                // Validation runs without error messages so toggling the checkbox only updates the
                // button state.
                mContinueButton.setEnabled(validateEntries(false));
            }
        });
    }

    /**
     * The whole apply-discounts label is colored, and taps reach onClick, which expands or
     * collapses mApplyDiscountExpandContainer.
     */
    private void setUpPromoCodeView(final View view) {
        mApplyDiscountExpandContainer = view.findViewById(R.id.applyPromoExpanded);

        mApplyDiscountUIComponent.init(view);
        TextView promoCode = (TextView)view.findViewById(R.id.promo_code);
        promoCode.setOnClickListener(this);

        SpannableStringBuilder promo_code = new SpannableStringBuilder(getResources().getString(R.string.apply_discounts));
        int targetBlue = getResources().getColor(R.color.target_blue_1_primary);
        promo_code.setSpan(new ForegroundColorSpan(targetBlue), 0, promo_code.length(),
                           Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        promoCode.setText(promo_code);
    }

    private void setUpGiftLayoutView(final View view) {
        mGiftInfoLayout = view.findViewById(R.id.gift_info_layout);
        mGiftTitleLayout = view.findViewById(R.id.gift_title_layout);
        mGiftMessageView = (TextView)view.findViewById(R.id.gift_message);

        // Both the gift title and the info row open gift options through the shared onClick.
        mGiftInfoLayout.setOnClickListener(this);
        mGiftTitleLayout.setOnClickListener(this);
    }

    /**
     * Sets up the continue button.
     * @param view the parent view.
     */
    private void setUpContinueButton(final View view) {
        mContinueButton = (Button)view.findViewById(R.id.cart_summary_continue);
        mContinueButton.setOnClickListener(this);

        // The retry button is found inside the parent's error container, not the summary layout;
        // its click forces a fresh review load.
        mRetryButton = (Button)mErrorContainer.findViewById(R.id.retry);
        mRetryButton.setOnClickListener(this);
    }

    private void updateGiftMessageInfo() {
        // The plural form is chosen by the count, and both the count and mGiftWrapCharge fill the
        // message; for example 3 items at "5.00" gives the plural form with "3" and "5.00".
        mGiftMessageView.setText(getResources().getQuantityString(R.plurals.gift_wrap_items_message, mGiftWrapItemCount,
                                                                  String.valueOf(mGiftWrapItemCount), mGiftWrapCharge));
    }

    @Override
    public void onDestroyView() {
        mPaymentInfo = null;
        mPromoCodes = null;
        mDiscountAdjustment = null;
        mShippingInfo = null;
        mShippingInfoLayout = null;
        mPaymentInfoLayout = null;
        mPaymentInfoView = null;
        mPriceSummary = null;
        mCustomerOrderId = null;
        mApplyDiscountExpandContainer = null;
        mApplyDiscountUIComponent = null;
        mCartNumberProgress = null;
        mCartNumber = null;
        mPriceSummaryValues = null;
        mRetryButton = null;
        mContinueButton = null;
        mSignedInEmailAddress = null;
        mGiftMessageView = null;
        mGiftWrapCharge = null;
        mShippingDiscount = null;
        mTotalShipping = null;
        mGiftTitleLayout = null;
        mGiftInfoLayout = null;
        mCompleteOrderAgreementView = null;
        CartOrderReviewLoaderCallbacks.destroyLoader(getLoaderManager());
        CheckoutLoaderHelper.destroyLoader(getLoaderManager());
        AddTrackingEmailCallbacks.destroyLoader(getLoaderManager());
        CartOrderDetailsLoaderCallbacks.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    /**
     * The order matters: the fields, including mGiftWrapCharge, must be set before
     * buildPriceSummaryData reads them, and the price map must be built before updateDisplayData
     * renders it.
     */
    final void processResult(final CartOrderReview orderReview) {
        mIsRedCardApplied = orderReview.getIsRedcardShippingApplied();
        mShippingInfo = orderReview.getShipment();
        mPaymentInfo = orderReview.getPaymentInstruction();
        mPromoCodes = orderReview.getPromoCodes();
        mDiscountAdjustment = orderReview.getAdjustment();
        mCustomerOrderId = orderReview.getCustomerOrderNumber();
        mGiftWrapCharge = orderReview.getGiftWrapCharge();
        mIsFreeShipping = orderReview.getIsFreeShipping();
        buildPriceSummaryData(orderReview);
        updateDisplayData();
        // The error dialog comes after the rows are built, so the summary behind it already shows
        // the tax row that buildPriceSummaryData adds for this case.
        if (null != orderReview.getVertexError()) {
            DialogHelper.showPaymentGatewayErrorDialog(getActivity(), mNavListener, orderReview.getVertexError(), false);
        }
        setupHyperlinks();
        showCartNumber();
        // Content is shown only after every section and the cart number are filled.
        showContainer(R.id.contentContainer, true);
    }

    /**
     * render url fragment for link.
     * @param url
     */
    protected void showWebView(final String url) {
        // Shows the content pane, marks the navigation as coming from the cart page, and then
        // pushes a URL fragment for the link.
        mMainNaviationListener.showContentPane(true);
        mMainNaviationListener.setFromCartPage(true);
        mMainNaviationListener.showFragment(
                new UrlFragmentBuilder(url));
    }

    /**
     * Both link phrases must occur in the agreement text; indexOf returns -1 for a missing phrase,
     * which would give setSpan a negative start.
     */
    private void setupHyperlinks() {
        String textAgreement = getString(R.string.complete_order_agreement_text);
        String text1 = getString(R.string.account_agreement_link1);
        String text2 = getString(R.string.account_agreement_link2);
        SpannableString ss = new SpannableString(textAgreement);

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(final View textView) {
                showWebView((TargetServices.getConfiguration()).getLinkUrls().getTermsDirect());
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(final View textView) {
                showWebView((TargetServices.getConfiguration()).getLinkUrls()
                        .getPrivacyPolicy());
            }
        };

        int startPosition1 = textAgreement.indexOf(text1);
        int endPosition1 = startPosition1 + text1.length();
        int startPosition2 = textAgreement.indexOf(text2);
        int endPosition2 = startPosition2 + text2.length();
        // Each span covers the phrase exactly: a phrase found at index 40 with length 5 gets the
        // range 40 to 45, exclusive at both ends so typed text does not extend it.
        ss.setSpan(span1, startPosition1, endPosition1, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span2, startPosition2, endPosition2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCompleteOrderAgreementView.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // the terms and privacy links would do nothing.
        mCompleteOrderAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Stores the placed order's shipments in CheckoutCache, then merges its totals into the
     * existing price map for the thank-you summary.
     */
    final void processOrderDetailsResult(final CheckoutOrder orderDetails) {
        List<Shipment> shipmentList = orderDetails.getShipment();
        CheckoutCache.getInstance().setShipmentInfo(shipmentList);
        buildPriceThankYouData(orderDetails);
    }

    /**
     * A new map is made on each review, so rows from an earlier review, such as a discount since
     * removed, disappear.
     */
    private void buildPriceSummaryData(final CartOrderReview orderReviewSummary) {
        mPriceSummaryValues = new LinkedHashMap<String, String>();

        mPriceSummaryValues.put(getResources().getString(R.string.summary_subtotal_title),
                orderReviewSummary.getTotalProductPrice());

        // Gift wrap shows only when the charge parses above zero, so "0.00" adds no row.
        if (mGiftWrapCharge != null && StringUtils.getFloatValue(mGiftWrapCharge) > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_gift_wrap_title), mGiftWrapCharge);
        }

        float orderReviewShippingCharge = StringUtils.getFloatValue(orderReviewSummary.getTotalShippingCharge());
        float orderReviewAdjustment = StringUtils.getFloatValue(orderReviewSummary.getTotalAdjustment());

        // Only a negative adjustment adds a discount row; for example "-5" becomes "-5.00", and
        // zero or positive adds nothing.
        if (orderReviewAdjustment < 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_discount_title),
                                    StringUtils.formatWithTwoDecimalPlaces(orderReviewAdjustment));
        }
        String shippingDiscountValue = orderReviewSummary.getShippingDiscount();
        float cartReviewShippingDiscount = StringUtils.getFloatValue(shippingDiscountValue);
        // The shipping row is always added, even at zero, where it shows "0.00".
        mPriceSummaryValues.put(getResources().getString(R.string.summary_shipping_title),
                                StringUtils.formatWithTwoDecimalPlaces(orderReviewShippingCharge));
        // These formatted strings feed the free-shipping row in buildSummaryInfoDisplay, which
        // compares them with zero.
        mShippingDiscount = StringUtils.formatWithTwoDecimalPlaces(cartReviewShippingDiscount);
        mTotalShipping = StringUtils.formatWithTwoDecimalPlaces(orderReviewShippingCharge);

        float orderReviewTax = StringUtils.getFloatValue(orderReviewSummary.getEstimatedTax());

        // A zero tax still gets a row, showing "0.00", when the review carries a vertex error.
        if (orderReviewTax > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_tax_title),
                                    StringUtils.formatWithTwoDecimalPlaces(orderReviewTax));

        } else if (null != orderReviewSummary.getVertexError()) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_tax_title),
                                    StringUtils.formatWithTwoDecimalPlaces(orderReviewTax));
        }

        float cartReviewStateAndLocalFee = StringUtils.getFloatValue(orderReviewSummary.getStateAndLocalFee());
        if (cartReviewStateAndLocalFee > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_state_local_fees),
                                    StringUtils.formatWithTwoDecimalPlaces(cartReviewStateAndLocalFee));
        }

        String cartReviewHandlingFee = orderReviewSummary.getHandlingFee();
        // A handling fee that is present always gets a row; zero or less shows the gift_card_free
        // string instead of an amount.
        if (StringUtils.isValid(cartReviewHandlingFee)) {
            float cartReviewHandlingFeeDecimal = StringUtils.getFloatValue(cartReviewHandlingFee);
    		mPriceSummaryValues.put(
                    getResources().getString(R.string.summary_handling_fee),
                    (cartReviewHandlingFeeDecimal > 0.0f) ? StringUtils.formatWithTwoDecimalPlaces(cartReviewHandlingFeeDecimal)
                                                          : getResources().getString(R.string.gift_card_free));
    	}

        // Subtotal and total keep the review's raw strings, while the computed rows are
        // reformatted to two decimals.
        mPriceSummaryValues.put(getResources().getString(R.string.summary_total_title),
                orderReviewSummary.getGrandTotal());

        // The map is shared through CheckoutCache so later checkout screens can show the same
        // summary.
        CheckoutCache.getInstance().setSummaryValuesMap(mPriceSummaryValues);
    }

    /**
     * Unlike the review version, this writes into the existing map: keys already present keep
     * their position in the LinkedHashMap, and rows the order details no longer qualify for stay
     * from the review.
     */
    private void buildPriceThankYouData(final CheckoutOrder orderDetailSummaryObj) {

        CheckoutCache.getInstance().setOrderDetails(orderDetailSummaryObj);

        mPriceSummaryValues.put(getResources().getString(R.string.summary_subtotal_title),
                                orderDetailSummaryObj.getTotalProductPrice());

        // The gift wrap charge still comes from the last review, since the order details supply
        // none here.
        if (mGiftWrapCharge != null && StringUtils.getFloatValue(mGiftWrapCharge) > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_gift_wrap_title), mGiftWrapCharge);
        }

        float thankYouShippingCharge = StringUtils.getFloatValue(orderDetailSummaryObj.getTotalShippingCharge());
        float thankYouAdjustment = StringUtils.getFloatValue(orderDetailSummaryObj.getTotalAdjustment());

        if (thankYouAdjustment < 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_discount_title),
                                    StringUtils.formatWithTwoDecimalPlaces(thankYouAdjustment));
        }

        mPriceSummaryValues.put(getResources().getString(R.string.summary_shipping_title),
                                StringUtils.formatWithTwoDecimalPlaces(thankYouShippingCharge));

        float thankYouTax = StringUtils.getFloatValue(orderDetailSummaryObj.getEstimatedTax());

        // Same tax rule as the review: a positive tax, or a zero tax alongside a vertex error,
        // produces a row.
        if (thankYouTax > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_tax_title),
                                    StringUtils.formatWithTwoDecimalPlaces(thankYouTax));
        } else if (null != orderDetailSummaryObj.getVertexError()) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_tax_title),
                                    StringUtils.formatWithTwoDecimalPlaces(thankYouTax));
        }

        float thankYouStateAndLocalFee = StringUtils.getFloatValue(orderDetailSummaryObj.getStateAndLocalFee());
        if (thankYouStateAndLocalFee > 0.0f) {
            mPriceSummaryValues.put(getResources().getString(R.string.summary_state_local_fees),
                                    StringUtils.formatWithTwoDecimalPlaces(thankYouStateAndLocalFee));
        }

        String thankYouHandlingFee = orderDetailSummaryObj.getHandlingFee();
        if (StringUtils.isValid(thankYouHandlingFee)) {
            float thankYouIndividualHandlingFee = StringUtils.getFloatValue(thankYouHandlingFee);
            mPriceSummaryValues.put(
                    getResources().getString(R.string.summary_handling_fee),
                    (thankYouIndividualHandlingFee > 0.0f) ? StringUtils.formatWithTwoDecimalPlaces(thankYouIndividualHandlingFee)
                                                           : getResources().getString(R.string.gift_card_free));
        }

        mPriceSummaryValues.put(getResources().getString(R.string.summary_total_title),
                                orderDetailSummaryObj.getGrandTotal());

        CheckoutCache.getInstance().setSummaryValuesMap(mPriceSummaryValues);
    }

    /**
     * Shipping must be built before the summary, because buildSummaryInfoDisplay reads
     * mOnlyPUISItems, which only the shipping build sets.
     */
    void updateDisplayData() {
        buildShippingInfoDisplay();
        buildPaymentInfoDisplay();
        buildSummaryInfoDisplay();
        buildPromoDisplay();
        // The null check covers calls that happen before the button is found.
        if (mContinueButton != null) {
            mContinueButton.setEnabled(validateEntries(false));
        }

    }

    private void buildPromoDisplay() {
        mApplyDiscountUIComponent.setPromoCodes(mPromoCodes);
    }

    /**
     * Does nothing when there are no shipments, leaving any earlier rows and flags as they were.
     */
    private void buildShippingInfoDisplay() {
        if (mShippingInfo != null && mShippingInfo.size() > 0) {
            LayoutInflater inflator = getActivity().getLayoutInflater();

            mShippingInfoLayout.removeAllViews();
            View lastShipLine = null;
            boolean allPickups = false;
            boolean firstShip = true;
            int giftDeliveryCount = 0;
            mGiftWrapItemCount = 0;
            // Each shipment inflates one line item; it is added to the layout only if it is not
            // skipped below.
            for (Shipment shipping : mShippingInfo) {
                View view = inflator.inflate(R.layout.cart_native_summary_shipping_line_item, null);
                String shippingMethodText = shipping.getShipModeDescription();
                String shippingMethodCode = shipping.getShipModeCode();

                // Track if we have order that contains only PUIS items.
                if (firstShip) {
                    firstShip = false;
                    mOnlyPUISItems = StringUtils.isValid(shippingMethodCode) && shippingMethodCode.equals("Pickup In Store");
                } else {
                    mOnlyPUISItems = mOnlyPUISItems && StringUtils.isValid(shippingMethodCode) && shippingMethodCode.equals("Pickup In Store");
                }

                // skip rendering a shipping line for shipments with no mode.  I don't even know how this happens but if it does we have nothing to say.
                if (!StringUtils.isValid(shippingMethodText) && !StringUtils.isValid(shippingMethodCode)) {
                    continue;
                }
                String digitalRecipientId = shipping.getDigitalItemRecipientId();
                String digitalRecipientName = shipping.getDigitalItemRecipientName();
                String giftRecipientEmail = shipping.getGiftCardRecipientId();
                String giftRecipientName = shipping.getGiftCardRecipientName();
                String giftRecipientMobile = shipping.getGiftCardRecipientMobileNumber();
                TextView selection = (TextView)view.findViewById(R.id.cart_summary_shipping_method);

                // Descriptions are lower-cased with Locale.US so the prefix tests ignore case; the
                // lower-cased text is also what appears unless it is replaced by the
                // email-delivery string.
                if (StringUtils.isValid(shippingMethodText)) {
                    shippingMethodText = shippingMethodText.toLowerCase(Locale.US);

                    if (shippingMethodText.startsWith("email delivery") || shippingMethodText.startsWith("mobile delivery"))  {
                        giftDeliveryCount++;
                    }
                    if (shippingMethodText.startsWith("email delivery")) {
                        shippingMethodText = getResources().getString(R.string.summary_email_delivery);
                    }
                } else if (StringUtils.isValid(shippingMethodCode) && shippingMethodCode.equals("Pickup In Store")) {
                    shippingMethodText = getResources().getString(R.string.summary_store_pickup);
                    allPickups = true;
                }

                selection.setText(shippingMethodText);
                StringBuilder recipientBuilder = new StringBuilder();
                // Recipient text follows a fixed precedence: digital item recipient, then gift
                // card email, then gift card mobile, then the postal name and address.
                if (StringUtils.isValid(digitalRecipientName)) {
                    recipientBuilder.append(digitalRecipientName)
                                    .append("\n")
                                    .append(digitalRecipientId);
                } else if (StringUtils.isValid(giftRecipientEmail)) {
                    recipientBuilder.append(giftRecipientName)
                                    .append("\n")
                                    .append(giftRecipientEmail);
                } else if (StringUtils.isValid(giftRecipientMobile)) {
                    recipientBuilder.append(giftRecipientName)
                                    .append("\n")
                                    .append(giftRecipientMobile);
                } else if (StringUtils.isValid(shipping.getFirstName())) {
                    // String.format writes a null part as the text "null", so with a null city
                    // cityStateZip becomes "null, ST 12345" and the check below leaves that line
                    // out.
                    String name = String.format("%s %s", shipping.getFirstName(), shipping.getLastName());
                    String cityStateZip = String.format("%s, %s %s", shipping.getCity(), shipping.getStateOrProvinceName(), shipping.getZipCode());
                    List<String> streetLines = shipping.getAddressLine();
                    recipientBuilder.append(name);
                    if (streetLines != null) {
                        for (String streetAddressLine : streetLines) {
                            // Blank street lines are skipped, so no empty line appears between the
                            // name and the city line.
                            if (!StringUtils.isBlank(streetAddressLine)) {
                                recipientBuilder.append("\n")
                                                .append(streetAddressLine);
                            }
                        }
                    }
                    if (StringUtils.isValid(cityStateZip) && !cityStateZip.contains("null")) {
                        recipientBuilder.append("\n")
                                        .append(cityStateZip);
                    }
                }

                TextView newView = (TextView)view.findViewById(R.id.cart_summary_shipping_address);
                newView.setText(recipientBuilder.toString());

                // An empty recipient text hides the address view, for example for store pickup
                // with no name.
                newView.setVisibility(StringUtils.isValid(recipientBuilder.toString())
                        ? View.VISIBLE
                        : View.GONE);
                // Only the last added row's divider survives in this variable, so the divider
                // under the final row is the one hidden after the loop.
                lastShipLine = view.findViewById(R.id.cart_summary_shipping_address_divider);

                mShippingInfoLayout.addView(view);
                // Only shipments that were rendered add to the gift-wrap count.
                for (OrderItem orderItem : shipping.getOrderItem()) {
                    if (orderItem.getGiftWrappingCharge() != null) {
                        mGiftWrapItemCount++;
                    }
                }
            }
            ViewUtils.setToGone(lastShipLine);  // nuke the last horizontal seperator, making sure we don't have an orphaned one at the bottom of the list
            // The message is rewritten only for a positive count, so with none it keeps its
            // earlier text.
            if (0 < mGiftWrapItemCount) {
                updateGiftMessageInfo();
            }
            // The gift section is hidden when a pickup-by-code shipment exists and there is at
            // most one shipment, or when every shipment is email or mobile delivery; for example
            // two shipments that are both email delivery give a count of 2, equal to the size.
            if ((allPickups && mShippingInfo.size() <= 1) || mShippingInfo.size() == giftDeliveryCount) {
                ViewUtils.setMultipleToGone(mGiftInfoLayout, mGiftTitleLayout);
            } else {
                ViewUtils.setMultipleToVisible(mGiftInfoLayout, mGiftTitleLayout);
            }
        }
    }

    private void buildPaymentInfoDisplay() {
        // Like shipping, nothing changes when there are no instructions, including the
        // international billing flag.
        if (mPaymentInfo != null && mPaymentInfo.size() > 0) {
            LayoutInflater inflator = getActivity().getLayoutInflater();

            mPaymentInfoView.removeAllViews();
            mIsInternationalBilling = false;
            for (PaymentInstruction orderPaymentInfo : mPaymentInfo) {
                String paymentMethodText = orderPaymentInfo.getPayMethodId();
                View view = inflator.inflate(R.layout.cart_native_summary_payment_line_item, null);
                TextView newView = (TextView)view.findViewById(R.id.cart_summary_payment_method);

                // A PayPal instruction shows "PayPal $ amount", for example "PayPal $ 25.00", and
                // returns from the whole method, so later instructions get no row and no
                // billing-country check.
                if (StringUtils.isValid(paymentMethodText) && paymentMethodText.equals("PayPal")) {
                    String displayString = String.format("%s %s %s", paymentMethodText, "$", orderPaymentInfo.getPiAmount());
                    newView.setText(displayString);
                    mPaymentInfoView.addView(newView);
                    return;
                }

                String firstName = orderPaymentInfo.getFirstName();
                String lastName = orderPaymentInfo.getLastName();
                // Guest names are taken from the first instruction that supplies them and are not
                // overwritten once valid; the account-creation toggle and the confirmation guest
                // name read them.
                mGuestFirstName = StringUtils.isValid(mGuestFirstName) ? mGuestFirstName : firstName;
                mGuestLastName = StringUtils.isValid(mGuestLastName) ? mGuestLastName : lastName;
                String accountDisplayName = null;
                String ccLast4Digits = null;
                String expireMonth = null;
                String expireYear = null;
                List<ProtocolData> protocolData = orderPaymentInfo.getProtocolData();

                // Each protocol entry is matched by exact name; a later entry with the same name
                // replaces an earlier value.
                for (ProtocolData param : protocolData) {
                    if (param.getName().equals("payment_method")) {
                        accountDisplayName = param.getValue();
                    }
                    if (param.getName().equals("card_number")) {
                        ccLast4Digits = param.getValue();
                    }
                    if (param.getName().equals("expire_month")) {
                        expireMonth = DateFormatUtils.getTwoDigitMonth(param.getValue());
                    }
                    if (param.getName().equals("expire_year")) {
                        expireYear = param.getValue();
                        // The year keeps the characters from index 2 on, so a four-digit year
                        // shows as two digits.
                        if (StringUtils.isValid(expireYear)) {
                            expireYear = expireYear.substring(2);
                        }
                    }
                }
                CardType cardtype = CardType.fromString(accountDisplayName);
                ccLast4Digits = CartBadgeUpdater.formatCcNumber(ccLast4Digits, cardtype, this);

                // Cards that need an expiration show name, digits, the expiry label and
                // month/year; others show only the name followed directly by the formatted digits.
                String displayString = PaymentCardHelper.needsExpirationDate(cardtype)
                        ? String.format("%s%s - %s %s/%s",
                                accountDisplayName, ccLast4Digits,
                                getResources().getString(R.string.expiry_summary_display), expireMonth, expireYear)
                        : String.format("%s%s", accountDisplayName, ccLast4Digits);

                String instructionCountry = orderPaymentInfo.getCountry();
                // A null country does not mark billing as international; only a present country
                // that fails the pattern does.
                if (instructionCountry != null &&
                		!ValidationPatterns.COUNTRY_ZIPCODE_API_PATTERN.
                		matcher(instructionCountry).matches()) {
                	mIsInternationalBilling = true;
                }

                newView.setText(displayString);
                mPaymentInfoView.addView(newView);
            }
        }
    }

    /**
     * Rebuilds every row from mPriceSummaryValues in map order, prefixing each value with the
     * summary_dollar_sign string and choosing the label handling by key.
     */
    private void buildSummaryInfoDisplay() {
        LayoutInflater inflator = getActivity().getLayoutInflater();
        mPriceSummary.removeAllViews();
        String total = getResources().getString(R.string.summary_total_title);
        for (Map.Entry<String, String> priceSummaryItem : mPriceSummaryValues.entrySet()) {
            View view = inflator.inflate(R.layout.cart_native_summary_line_item, null);
            TextView newViewLabel = (TextView)view.findViewById(R.id.line_item_title);
            TextView newViewValue = (TextView)view.findViewById(R.id.line_item_value);
            mPriceSummary.addView(view);
            String priceSummaryItemKey = priceSummaryItem.getKey();
            String priceSummaryItemValue = new StringBuilder(getResources().getString(R.string.summary_dollar_sign)).
                    append(priceSummaryItem.getValue()).toString();
            newViewValue.setText(priceSummaryItemValue);

            // A red-card shipping row is relabeled and recorded in CheckoutCache; because this
            // branch comes first, the free-shipping row in the later shipping branch is never
            // added in that case.
            if (priceSummaryItemKey.equals(getResources().getString(
                    R.string.summary_shipping_title))
                    && mIsRedCardApplied) {
                CheckoutCache.getInstance().setRedCardApplied(true);
                newViewLabel.setText(getResources().getString(
                        R.string.summary_shipping_REDCARD_title));
            } else if (priceSummaryItemKey.equals(getResources().getString(
                    R.string.summary_discount_title))) {
                newViewLabel.setText(getResources().getString(R.string.summary_discount_title));

                if (mPromoCodes != null && mPromoCodes.size() > 0) {
                    for (PromotionCode promoItem : mPromoCodes) {
                        View lineItem = inflator
                                .inflate(R.layout.cart_native_summary_line_promo_item,
                                        null);
                        TextView viewItem = (TextView)(lineItem
                                .findViewById(R.id.line_promo_item_title));
                        viewItem.setText(promoItem.getCode());
                        mPriceSummary.addView(lineItem);
                    }
                }

                if (mDiscountAdjustment != null && mDiscountAdjustment.size() > 0) {
                    for (Adjustment adjItem : mDiscountAdjustment) {
                        String desc = adjItem.getDescription();
                        // Adjustments without a valid description, or containing
                        // SUPPRESS_REDCARD_PROMO_TEXT, add no row.
                        if (StringUtils.isValid(desc) && !desc.contains(SUPPRESS_REDCARD_PROMO_TEXT)) {
                            View lineItem = inflator.inflate(R.layout.cart_native_summary_line_promo_item, null);
                            TextView viewItem = (TextView)(lineItem.findViewById(R.id.line_promo_item_title));
                            viewItem.setText(adjItem.getDescription());
                            mPriceSummary.addView(lineItem);
                        }
                    }
                }
            } else if (priceSummaryItemKey.equals(getResources().getString(
                    R.string.summary_shipping_title))) {
                newViewLabel.setText(getResources().getString(
                        R.string.summary_shipping_title));
                // The extra shipping-discount row needs free shipping, at least one shipment not
                // marked pick-up-only, both saved strings, and total shipping of zero or less.
                if (mIsFreeShipping && !mOnlyPUISItems && mShippingDiscount != null && mTotalShipping != null) {
                    float totalShipping = StringUtils.getFloatValue(mTotalShipping);
                    View lineItem = inflator.inflate(R.layout.cart_native_summary_line_promo_item, null);

                    if (totalShipping <= 0.0f) {
                        TextView viewItem = (TextView)(lineItem.findViewById(R.id.line_promo_item_title));
                        viewItem.setText(getResources().getString(
                                R.string.summary_shipping_discount_title));
                        // The value appears only for a negative discount; for example total "0.00"
                        // and discount "-5.99" show the label with the dollar sign and "-5.99",
                        // while discount "0.00" leaves the label alone.
                        if (StringUtils.getFloatValue(mShippingDiscount) < 0.0f) {
                            TextView valueItem = (TextView)(lineItem.findViewById(R.id.line_promo_item_value));
                            valueItem.setText(new StringBuilder(getResources().
                                    getString(R.string.summary_dollar_sign)).append(
                                    mShippingDiscount));
                            ViewUtils.setToVisible(valueItem);
                        }
                        mPriceSummary.addView(lineItem);
                    }
                }
            } else if (priceSummaryItemKey.equals(getResources().getString(R.string.summary_state_local_fees))) {
                SpannableStringBuilder switchText = new SpannableStringBuilder(priceSummaryItemKey);
                int targetBlue = getResources().getColor(R.color.target_blue_1_primary);
                switchText.setSpan(new ForegroundColorSpan(targetBlue), 0, priceSummaryItemKey.length(),
                                   Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                newViewLabel.setText(switchText);
                newViewLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showInfoDialog(R.string.state_local_taxes_title, R.string.state_local_taxes_copy);
                    }
                });
            } else if (priceSummaryItemKey.equals(getResources().getString(R.string.summary_handling_fee))) {
                SpannableStringBuilder switchText = new SpannableStringBuilder(priceSummaryItemKey);
                int targetBlue = getResources().getColor(R.color.target_blue_1_primary);
                switchText.setSpan(new ForegroundColorSpan(targetBlue), 0, priceSummaryItemKey.length(),
                                   Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                newViewLabel.setText(switchText);
                newViewLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showInfoDialog(R.string.handling_fee_title, R.string.handling_fee_copy);
                    }
                });
            } else {
                newViewLabel.setText(priceSummaryItemKey);
                // Only the total row gets the bold style on both its label and its value.
                if (priceSummaryItemKey.equals(total)) {
                    newViewLabel.setTextAppearance(getActivity(), R.style.cartSummaryTextBold);
                    newViewValue.setTextAppearance(getActivity(), R.style.cartSummaryTextBold);
                }
            }
        }
    }

    /**
     * Show a dialog an explanation when a info icon is clicked
     * @param titleId the resource id for the title.
     * @param infoId the resource id for the explanation/code text.
     */
    void showInfoDialog(final int titleId, final int infoId) {
        // Builds a cancelable dialog from the info layout, fills title and text from resource ids,
        // and dismisses it with a neutral OK button.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.cart_native_info_dialog, null);
        ViewUtils.setTextAndMakeVisible((TextView)dialogLayout.findViewById(R.id.text), infoId);
        ViewUtils.setTextAndMakeVisible((TextView)dialogLayout.findViewById(R.id.title), titleId);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(dialogLayout);
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Show a freight forwarding warning dialog before completing an order with international billing.
     */
    private void showFreightForwardingWarningDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.cart_native_freight_forward_warning, null);
        ((TextView)dialogLayout.findViewById(R.id.text)).setText(R.string.freight_forward_warning_msg);
        ((TextView)dialogLayout.findViewById(R.id.title)).setText(R.string.freight_forward_warning_title);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons are part of the custom layout rather than dialog buttons, so their listeners
        // are attached by hand after the dialog is shown.
        Button okButton = (Button)dialogLayout.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                completeOrder();
            }
        });

        Button backButton = (Button)dialogLayout.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
    }

    final void completeOrder() {
        // Validation runs with error messages here, unlike the silent checks that only enable the
        // button.
        if (validateEntries(true)) {
            // A visible password field means the guest asked for an account, so the trimmed email
            // is stored and account creation runs first; onCreateProfile then continues with the
            // tracking email.
            if (mPasswordView != null && mPasswordView.getVisibility() == View.VISIBLE) {
                mGuestEmail = mEmailAddressView.getText().toString().trim();
                processCreateAccount(false);
            } else {
                showContainer(R.id.progressContainer, false);
                addTrackingEmail();
            }
        }
    }

    @Override
    public void onCreateProfile() {
        showContainer(R.id.progressContainer, false);
        addTrackingEmail();
    }

    void showCartNumber() {
        // The progress spinner is always hidden; the number itself is shown only when
        // CheckoutCache holds an order id.
        mCartNumberProgress.setVisibility(View.GONE);
        String customerOrderID = CheckoutCache.getInstance().getCustomerOrderId();
        if (customerOrderID == null) {
            mCartNumber.setVisibility(View.GONE);
        } else {
            mCartNumber.setVisibility(View.VISIBLE);
            // The text is the cart_number_prefix string, a space, then the id.
            mCartNumber.setText(String.format("%s %s", getString(R.string.cart_number_prefix), customerOrderID));
        }
    }

    /**
     * A cached review is reused unless forceRefresh is set; retry, applied promo codes and a
     * missing cache take the loader path, and the cache path renders synchronously and hides the
     * content pane peek.
     */
    void getOrderForReview(final boolean forceRefresh) {
        // See if we already have data we can reuse
        CartOrderReview data = CheckoutCache.getInstance().getOrderSummaryData();
        if (data == null || forceRefresh) {
            mCustomerOrderId = null;
            Bundle args = new Bundle();
            // Hide the button container while we process
            showContainer(R.id.progressContainer, false);
            // The loader gets an empty Bundle and reports back through mOrderReviewListener, which
            // holds this fragment.
            CartOrderReviewLoaderCallbacks.startLoader(getActivity(), args, getLoaderManager(), mOrderReviewListener);
        } else {
            processResult(data);
            mNavListener.hideContentPanePeek();
        }

    }

    void addTrackingEmail() {
        String emailAddress = mEmailAddressView.getText().toString();
        Bundle args = new Bundle();
        // Signed-in users have the field hidden, so their logon id is sent instead of the field
        // text.
        args.putString("emailAddressArg", mEmailAddressView.getVisibility() == View.VISIBLE
                ? emailAddress : AuthHolder.getAuth().getLogonId());

        // The cache always stores the field text, even when the logon id was sent, so for
        // signed-in users it may hold whatever the hidden field contains.
        CheckoutCache.getInstance().setConfirmationEmailAddress(emailAddress);
        // Names are joined with a colon and a null part becomes the text "null"; for example "A"
        // and null give "A:null".
        CheckoutCache.getInstance().setConfirmationGuestName(mGuestFirstName + ":" + mGuestLastName);

        AddTrackingEmailCallbacks.startLoader(getActivity(), args, getLoaderManager(), mAddTrackingEmailListener);
    }

    void submitCheckout() {
        // No arguments are passed; the checkout loader reports to mCheckoutListener.
        CheckoutLoaderHelper.startLoader(getActivity(), null, getLoaderManager(), mCheckoutListener);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        mContinueButton.setEnabled(validateEntries(false));
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // nothing to do

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // nothing to do

    }

    @Override
    protected boolean validateEntries(final boolean displayErrorMsgs) {
        // either the user is already signed in with an email
        // or the email address is visible on the screen
        boolean isValid = (mEmailAddressView == null || mEmailAddressView.getVisibility() != View.VISIBLE);
        if (!isValid) {
            String email = mEmailAddressView.getText().toString();
            isValid = StringUtils.isValid(email)
                    && (!displayErrorMsgs || FormValidator.isEmailAddress(getActivity(), mEmailAddressView, R.string.email_error));
            if (isValid) {
                // Email contact tracking fires on each validation whose text matches
                // EMAIL_PATTERN, including silent checks after each keystroke.
                if (ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
                    //Tracking variable
                    trackEmailContact();
                }
                isValid = super.validateEntries(displayErrorMsgs);
            }
        }
        return isValid;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.retry:
            getOrderForReview(true);
            break;
        case R.id.create_an_account:
            // Opening the account form reveals the name fields only when guest names are missing,
            // and disables continue until validation enables it again.
            if (mPasswordView.getVisibility() == View.GONE) {
                if (StringUtils.isValid(mGuestFirstName) && StringUtils.isValid(mGuestLastName)) {
                    ViewUtils.setMultipleToVisible(mPasswordView, mAgreementView, mAgreementCopyView);
                } else {
                    ViewUtils.setMultipleToVisible(mFirstNameView, mLastNameView, mPasswordView, mAgreementView, mAgreementCopyView);
                }
                mContinueButton.setEnabled(false);
            } else {
                // Closing the form clears the name, password and agreement values before hiding
                // them, so hidden input no longer affects validation.
                mFirstNameView.setText("");
                mLastNameView.setText("");
                mPasswordView.setText("");
                mAgreementView.setChecked(false);
                ViewUtils.setMultipleToGone(mFirstNameView, mLastNameView, mPasswordView, mAgreementView, mAgreementCopyView);
                mContinueButton.setEnabled(validateEntries(false));
            }
            break;
        case R.id.shipping_info_layout:
            // Pickup contact is shown only for pickup-eligible carts with no gift card, registry
            // or ship-to-home items; any other cart goes to the shipping screen, marked as
            // modified.
            if (CheckoutCache.getInstance().isPUISEligible() && !CheckoutCache.getInstance().isGiftcardItemInCart() &&
                !CheckoutCache.getInstance().isRegistryItemInCart() && !CheckoutCache.getInstance().isShipToHomeEligible()) {
                mNavListener.showPickupContact();
            } else {
                mNavListener.setOrderShippingModified(true);
                mNavListener.showShipping();
            }
            break;
        case R.id.payment_info_layout:
            // Editing payment marks both that payment is needed and that it was modified before
            // the payment screen opens.
            mNavListener.setNeedsPayment(true);
            mNavListener.setOrderPaymentModified(true);
            mNavListener.showPayment();
            break;
        case R.id.gift_title_layout:
        case R.id.gift_info_layout:
            mNavListener.showGiftOptions();
            break;
        case R.id.promo_code:
            // Toggle expander and manage dynamic icon
            boolean containerVisible = mApplyDiscountExpandContainer.getVisibility() == View.VISIBLE;
            int visibility = (containerVisible) ? View.GONE : View.VISIBLE;
            mApplyDiscountExpandContainer.setVisibility(visibility);
            // The discount component is told the new expanded state, which is the opposite of the
            // state read before the toggle.
            mApplyDiscountUIComponent.show(!containerVisible);
            break;
        case R.id.cart_summary_continue:
            // International billing routes through the warning dialog, whose OK button then calls
            // completeOrder.
            if (mIsInternationalBilling) {
                showFreightForwardingWarningDialog();
            } else {
                completeOrder();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void getAppliedPromoCodes() { getOrderForReview(true); }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        // The custom selection callback API exists only from Honeycomb on, so older versions keep
        // the default copy and paste on the email field.
        if (VersionUtils.hasHoneycomb()) {
            mEmailAddressView.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }

}
