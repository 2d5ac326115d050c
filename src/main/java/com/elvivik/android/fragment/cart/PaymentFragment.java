/*
 * Runs the checkout payment step, where the shopper picks gift card, credit card or PayPal and
 * then continues to the order summary. onCreateView shows a progress dialog and starts a loader.
 * onViewCreated binds the three payment sections and the footer; its listeners are small package
 * classes that read and write this fragment's fields directly. Those listeners and the loader
 * callbacks share the checkboxes, the continue button, isContinueButtonEnable, isPayPalEnabled and
 * mPayPalRedirectUrl. onDestroyView nulls view references and destroys loaders, which is why the
 * enable helpers check their containers for null.
 */
package com.elvivik.android.fragment.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.fragment.ProgressDialogFragment;
import com.elvivik.android.fragment.payment.CheckoutCache;
import com.elvivik.android.fragment.payment.CreditCardForm;
import com.elvivik.android.fragment.payment.GiftCardController;
import com.elvivik.android.fragment.payment.PaymentInstructionListener;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.cart.AddPaymentInstructionCallbacks;
import com.elvivik.android.loaders.cart.CartPayPalDetailsLoaderCallbacks;
import com.elvivik.android.loaders.cart.ContinueEnableListener;
import com.elvivik.android.loaders.cart.InitiateCheckoutLoaderCallbacks;
import com.elvivik.android.loaders.cart.UpdatePaymentInstructionCallbacks;
import com.elvivik.android.loaders.cart.UsablePaymentInfoLoaderCallbacks;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.omniture.cart.PaymentPage;
import com.elvivik.android.omniture.cart.SignInPage;
import com.elvivik.android.omniture.cart.TrackCartProducts;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

public class PaymentFragment extends CartNativeChildFragment implements View.OnClickListener,
        PaymentInstructionListener, ContinueEnableListener {

    public static final String POST_APPLY_GIFTCARD_ARG = "postApplyGiftCardArg";
    private static final String TAG = LogUtils.getLogTag(PaymentFragment.class);

    private static final String PAYPAL_TOKEN_ATTRIBUTE = "&token=";

    /**
     * Loading dialog created in onCreateView; dismissFragmentIgnoringStateLoss closes it from the
     * loader result paths.
     */
    protected DialogFragment mPaymentProgressFragment = null;
    protected GiftCardController mGiftCardExpandedView;

    protected View mTargetGiftCardContainer;
    protected View mTargetGiftCardExpanded;
    protected View mCreditCardContainer;
    protected View mCreditCardExpanded;
    protected View mPaypalContainer;
    protected View mPaypalExpanded;
    protected LinearLayout mPayPalProgress;
    protected ImageView mPaypalCheckoutImage;
    protected Button mRetryButton;

    CheckBox mTargetGiftCardCheckbox;
    CheckBox mCreditCardCheckbox;

    /**
     * Stays false until PayPalDetailsListener receives the PayPal details.
     */
    boolean isPayPalEnabled = false;
    /**
     * Last value passed to onContinueEnable. The checkbox listeners reapply it when a payment box
     * becomes checked, because they otherwise leave the button disabled.
     */
    boolean isContinueButtonEnable;

    /**
     * Stays null until PayPalDetailsListener has a redirect URL, a command and a token.
     */
    String mPayPalRedirectUrl;

    private LinearLayout mCartNumberProgress;
    private TextView mCartNumber;
    Button mContinueButton;
    private LinearLayout mCcExpiryContainer;
    private LinearLayout mCcSecurityCodeContainer;

    /**
     * Created in onCreateView, which runs before initCreditCardLayout calls init on it in
     * onViewCreated; set to null again in onDestroyView.
     */
    CreditCardForm mCreditCardUiHelper;

    /**
     * Same object as mNavListener, assigned in onCreateView and cleared in cleanPaypalLayout.
     */
    CheckoutNavigator mCartWebviewListener;
    /**
     * Each listener is created with the fragment and keeps a reference back to it, so the loaders
     * it is handed can update this fragment's fields.
     */
    SignInListener mUsablePaymentInfoListener = new PaymentInfoLoaderCallback(this);
    SignInListener mSubmitPaymentListener = new SubmitPaymentLoaderCallback(this);

    SignInListener mGetPayPalDetailsListener = new PayPalDetailsListener(this);
    SignInListener mInitiateCheckoutListener = new InitiateCheckoutListener(this);

    @Override
    public void onActivityCreated(Bundle inInstanceState) {
        super.onActivityCreated(inInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inInflater, ViewGroup inContainer, Bundle inSavedInstanceState) {
        View view = super.onCreateView(inInflater, inContainer, inSavedInstanceState);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        // The payment layout goes inside the contentContainer of the view built by the parent
        // class.
        inInflater.inflate(R.layout.cart_native_payment, contentContainer);
        // The dialog is shown before any loader starts so that it covers the first load.
        showProgressFragment(getString(R.string.loading));
        CheckoutCache.getInstance().setOrderSummaryData(null);
        // After a sign-in from this screen, checkout is started first and InitiateCheckoutListener
        // then loads payment info; otherwise payment info loads directly.
        if (mNavListener.isSignedInFromPayment()) {
            initiateCheckout();
        } else {
            getUsablePaymentInfo();
        }
        mNavListener.hideContentPanePeek();
        mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
        // Both helpers are built here because onViewCreated calls their init methods, and it runs
        // after onCreateView.
        mGiftCardExpandedView = new GiftCardController(getActivity(), this, this);
        mCreditCardUiHelper = new CreditCardForm(getActivity(), this, mNavListener);
        mCartWebviewListener = mNavListener;
        mRetryButton = (Button) mErrorContainer.findViewById(R.id.retry);
        // Retry is handled by this fragment's onClick, which repeats the loader choice made above.
        mRetryButton.setOnClickListener(this);
        if (AuthHolder.isSignedIn()) {
            mCartHeaderHelper.showSignOutHideSignIn();
        } else {
            mCartHeaderHelper.showSignInHideSignOut();
        }
        setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));
        // ADJUST_RESIZE makes the window shrink when the keyboard opens instead of panning, so the
        // form can still be scrolled to its lower fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    @Override
    public SignInOrigin getSignInOrigin() {
        return SignInOrigin.Payment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContainer(R.id.contentContainer, false);
        // initFooterLayout attaches listeners to the checkboxes and containers that the three
        // calls before it look up, so it has to run last.
        initGiftCardLayout(view);
        initCreditCardLayout(view);
        initPayPalLayout(view);
        initFooterLayout(view);
        // With PayPal already applied, the credit card and gift card sections are greyed out and
        // made non-interactive. A shopper who is not signed in gets the credit card box checked at
        // once; the listener is already attached, so this also expands the section.
        if (CheckoutCache.getInstance().getIsPayPalPaymentApplied()) {
            this.enableCreditCardlLayout(false);
            this.enableGiftCardLayout(false);
        } else if (!AuthHolder.isSignedIn()) {
            mCreditCardCheckbox.setChecked(true);
            this.enableCreditCardlLayout(true);
        }
    }

    @Override
    public void onSignInClicked() {
        super.onSignInClicked();
        trackSignin();
    }

    @Override
    public void onSignOutClicked() {
        super.onSignOutClicked();
        CheckoutCache.getInstance().setTrackProducts(null);
    }

    /**
     * Also reached from InitiateCheckoutListener after checkout starts and from
     * onGetPaymentInstructions. Clearing the signed-in-from-payment flag first makes later retries
     * load payment info directly instead of starting checkout again. The result goes to
     * mUsablePaymentInfoListener.
     */
    protected void getUsablePaymentInfo() {
        if (mNavListener.isSignedInFromPayment()) {
            mNavListener.setIsSignedInFromPayment(false);
        }
        showContainer(R.id.progressContainer, false);
        UsablePaymentInfoLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(), mUsablePaymentInfoListener);
    }

    /**
     * Builds the sign-in tracking event from the cached tracked products and grand total; no
     * second argument is passed.
     */
    private static void trackSignin () {
        final List<TrackCartProducts> trackProducts = CheckoutCache.getInstance().getTrackProducts();
        final String grandTotalCheckout = CheckoutCache.getInstance().getGrandTotal();
        new SignInPage(trackProducts, null, grandTotalCheckout).trackEvent();
    }

    /**
     * Same data as trackSignin, but sends the payment page event; package visibility lets the
     * listener classes in this package call it.
     */
    static void trackPayment (){
        final List<TrackCartProducts> trackProducts = CheckoutCache.getInstance().getTrackProducts();
        final String grandTotalCheckout = CheckoutCache.getInstance().getGrandTotal();
        new PaymentPage(trackProducts, null, grandTotalCheckout).trackEvent();
    }

    /**
     * Uses a fresh bundle holding only isjoinorder=true instead of the fragment's arguments; the
     * result goes to mInitiateCheckoutListener.
     */
    private void initiateCheckout() {
        showContainer(R.id.progressContainer, false);
        final Bundle args = new Bundle();
        args.putBoolean("isjoinorder", true);
        InitiateCheckoutLoaderCallbacks.startLoader(getActivity(), args, getLoaderManager(), mInitiateCheckoutListener);
    }

    @Override
    public void onDestroyView() {
        // View references are released before the payment-info, add, update and PayPal-details
        // loaders are destroyed, and only then does the parent tear down its view.
        cleanGiftCardLayout();
        cleanCreditCardLayout();
        cleanPaypalLayout();
        UsablePaymentInfoLoaderCallbacks.destroyLoader(getLoaderManager());
        AddPaymentInstructionCallbacks.destroyLoader(getLoaderManager());
        UpdatePaymentInstructionCallbacks.destroyLoader(getLoaderManager());
        CartPayPalDetailsLoaderCallbacks.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    /**
     * Depends on mGiftCardExpandedView, which onCreateView has already created.
     */
    private void initGiftCardLayout(View view) {
        mTargetGiftCardContainer = view.findViewById(R.id.tgtGiftCardContainer);
        mTargetGiftCardCheckbox = (CheckBox) view.findViewById(R.id.chkBoxTargetGiftcard);
        mTargetGiftCardExpanded = view.findViewById(R.id.tgtGiftCardExpanded);
        mGiftCardExpandedView.init(view);
    }

    private void cleanGiftCardLayout() {
        mTargetGiftCardCheckbox = null;
        mTargetGiftCardContainer = null;
        mTargetGiftCardExpanded = null;
        // The controller may already be null, so cleanGiftCard runs only on a live instance before
        // the field is cleared.
        if (mGiftCardExpandedView != null) {
            mGiftCardExpandedView.cleanGiftCard();
        }
        mGiftCardExpandedView = null;
    }

    private void initCreditCardLayout(View view) {
        mCreditCardCheckbox = (CheckBox) view.findViewById(R.id.chkBoxCreditCard);
        mCreditCardContainer = view.findViewById(R.id.creditCardContainer);
        mCreditCardExpanded = view.findViewById(R.id.creditCardExpanded);
        mCcExpiryContainer = (LinearLayout) view.findViewById(R.id.creditExpiryContainer);
        mCcSecurityCodeContainer = (LinearLayout) view.findViewById(R.id.creditCardSecurityCodeContainer);
        mCreditCardUiHelper.init(view);
    }

    private void cleanCreditCardLayout() {
        if (mCreditCardUiHelper != null) {
            mCreditCardUiHelper.cleanCreditCardLayout();
        }
        mCreditCardUiHelper = null;
    }

    /**
     * Only the checkout image gets a listener here; the whole-container toggle is attached in
     * initFooterLayout.
     */
    private void initPayPalLayout(View view) {
        mPaypalContainer = view.findViewById(R.id.paypalContainer);
        mPaypalExpanded = view.findViewById(R.id.paypalExpanded);
        mPaypalCheckoutImage = (ImageView) view.findViewById(R.id.imagepaypalCheckout);
        mPaypalCheckoutImage.setOnClickListener(new PayPalRedirectClickListener(this));
    }

    private void cleanPaypalLayout() {
        mPaypalContainer = null;
        mPaypalExpanded = null;
        mPaypalCheckoutImage = null;
        mCartWebviewListener = null;
    }

    /**
     * Only the title colour and icon change, not clickability. The method does nothing once
     * cleanPaypalLayout has cleared the container.
     */
    final void enablePaypalLayout(boolean enable) {
        if (mPaypalContainer != null) {
            final TextView giftCardTitle = (TextView) mPaypalContainer.findViewById(R.id.paypalTitle);
            final ImageView paypalCheckoutImage = (ImageView) mPaypalContainer.findViewById(R.id.imagePaypal);
            if (enable) {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_1_primary));
                paypalCheckoutImage.setImageResource(R.drawable.paypal);
            } else {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_3));
                paypalCheckoutImage.setImageResource(R.drawable.paypal_disabled);
            }
        }
    }

    /**
     * Unlike the PayPal helper, this also disables the container and the checkbox, so taps on
     * either are ignored while the section is disabled.
     */
    final void enableCreditCardlLayout(boolean enable) {
        if (mCreditCardContainer != null) {
            mCreditCardContainer.setEnabled(enable);
            mCreditCardCheckbox.setEnabled(enable);
            final TextView giftCardTitle = (TextView) mCreditCardContainer.findViewById(R.id.creditcardTitle);
            if (enable) {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_1_primary));
            } else {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_3));
            }
        }
    }

    /**
     * Same pattern as the credit card helper: it disables the container and checkbox and greys the
     * title, and does nothing once the views are cleared.
     */
    final void enableGiftCardLayout(boolean enable) {
        if (mTargetGiftCardContainer != null) {
            mTargetGiftCardContainer.setEnabled(enable);
            mTargetGiftCardCheckbox.setEnabled(enable);
            final TextView giftCardTitle = (TextView) mTargetGiftCardContainer.findViewById(R.id.giftcardTitle);
            if (enable) {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_1_primary));
            } else {
                giftCardTitle.setTextColor(getActivity().getResources().getColor(R.color.target_black_3));
            }
        }
    }

    private void initFooterLayout(View inView) {
        mCartNumberProgress = (LinearLayout) inView.findViewById(R.id.cartNumberProgress);
        mCartNumber = (TextView) inView.findViewById(R.id.cartNumber);
        mContinueButton = (Button) inView.findViewById(R.id.cartContinue);
        // Continue starts disabled until onContinueEnable or a checkbox listener turns it on.
        mContinueButton.setEnabled(false);
        mContinueButton.setOnClickListener(new ContinueClickListener(this));
        mTargetGiftCardCheckbox.setOnCheckedChangeListener(new GiftCardCheckedListener(this));
        mPaypalContainer.setOnClickListener(new PayPalToggleClickListener(this));
        mCreditCardContainer.setOnClickListener(new CreditCardClickListener(this));
        mTargetGiftCardContainer.setOnClickListener(new GiftCardClickListener(this));
        mCreditCardCheckbox.setOnCheckedChangeListener(new CreditCardCheckedListener(this));
    }

    @Override
    public void onContinueEnable(boolean enable) {
        // The flag is stored even when the button is already gone, so the checkbox listeners can
        // apply it later.
        isContinueButtonEnable = enable;
        if (mContinueButton != null) {
            mContinueButton.setEnabled(enable);
        }
    }

    @Override
    public void onGetAppliedGiftCards() {
        // Checking the box fires GiftCardCheckedListener, which expands the gift card section and
        // greys out PayPal.
        if (mTargetGiftCardCheckbox != null) {
            mTargetGiftCardCheckbox.setChecked(true);
        }
    }

    @Override
    public void onGetPaymentInstructions() {
        getUsablePaymentInfo();
    }

    @Override
    public void onResetGiftCardCheckBox(boolean isClickapble) {
        if (mTargetGiftCardCheckbox != null) {
            mTargetGiftCardCheckbox.setClickable(isClickapble);
        }
    }

    protected void showSummary() {
        mNavListener.showSummary();
    }

    /**
     * Shows the cart number held in the checkout cache, not the one in the response. For example,
     * cached "123" and returned "456" log both numbers and still display the prefix followed by
     * "123". With nothing cached, the number is hidden.
     */
    protected void showCartNumber(UsablePaymentInfo payInfo) {
        mCartNumberProgress.setVisibility(View.GONE);
        String cachedCartNumber = CheckoutCache.getInstance().getCustomerOrderId();
        if (cachedCartNumber == null) {
            mCartNumber.setVisibility(View.GONE);
        } else {
            String returnedCartNumber = payInfo.getCustomerOrderNumber();
            if (returnedCartNumber == null || !returnedCartNumber.equals(cachedCartNumber)) {
                LogUtils.LOGD(TAG, String.format("CustomerOrderId from payment response: "
                        + "%s does not match cached CustomerOrderId: %s", returnedCartNumber, cachedCartNumber));
            }

            mCartNumber.setVisibility(View.VISIBLE);
            mCartNumber.setText(String.format("%s %s", getString(R.string.cart_number_prefix), cachedCartNumber));
        }
    }

    /**
     * Returns false while the cart number is still loading or when the credit card box is not
     * checked; ContinueClickListener handles the gift card and PayPal paths separately. When the
     * form reports isShowDifferentCard, the card fields are not validated.
     */
    final boolean validateForm() {
        if (mCartNumberProgress.getVisibility() == View.VISIBLE) {
            return false;
        } else if (mCreditCardCheckbox.isChecked()) {
            return mCreditCardUiHelper.isShowDifferentCard() ? true : mCreditCardUiHelper.validateCreditCardForm();
        } else {
            return false;
        }

    }

    @Override
    protected int getTitle() {
        return R.string.checkout_title;
    }

    /**
     * Pressing OK dismisses the dialog, and when isPayPalPaymentApplied is true it also moves on
     * to the summary.
     */
    public void showPayPalErrorDialog(String msg, final boolean isPayPalPaymentApplied) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.cart_native_paypal_error_dialog, null);
        final TextView errorText = (TextView) view.findViewById(R.id.text);
        errorText.setText(msg);
        final TextView textViewTitle = (TextView) view.findViewById(R.id.title);
        textViewTitle.setText(R.string.payment_paypal_error_title);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(view);
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isPayPalPaymentApplied) {
                    mNavListener.showSummary();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only once the dialog has been shown, so it is restyled after
        // show and the result is null-checked.
        final Button setButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (setButton != null) {
            setButton.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * PAYPAL only expands the PayPal section. Any other method checks the credit card box and
     * reveals the card section with its security code and expiry fields.
     */
    final void setupPaymentModificationInput(PaymentMethod pm) {
        switch (pm) {
            case PAYPAL:
                mPaypalExpanded.setVisibility(View.VISIBLE);
                break;
            default:
                mCreditCardCheckbox.setChecked(true);
                ViewUtils.setMultipleToVisible(mCreditCardExpanded,
                        mCcSecurityCodeContainer, mCcExpiryContainer);
                break;
        }
    }

    final void prepopulatePaymentInfo(UsablePaymentInfo usableInfo, String typeId) {
        // The progress dialog is dismissed only after the card form has been filled from the
        // loaded payment info.
        mCreditCardUiHelper.prepopulatePaymentInfo(usableInfo, typeId, this);
        dismissFragmentIgnoringStateLoss();
    }

    private void showProgressFragment(final String inProgressMsg) {
        mPaymentProgressFragment = ProgressDialogFragment.newInstance("", inProgressMsg);
        mPaymentProgressFragment.show(getFragmentManager(), "");
    }

    /**
     * Dismissing after the activity has saved its state throws IllegalStateException; the fallback
     * removes the dialog with commitAllowingStateLoss instead.
     */
    protected void dismissFragmentIgnoringStateLoss() {
        try {
            if (null != mPaymentProgressFragment) {
                mPaymentProgressFragment.dismiss();
            }
        } catch (IllegalStateException e) {
            //commit after onSaveInstanceState exception
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(mPaymentProgressFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is routed here; it repeats onCreateView's choice between starting
        // checkout and loading payment info.
        switch (view.getId()) {
            case R.id.retry:
                if (mNavListener.isSignedInFromPayment()) {
                    initiateCheckout();
                } else {
                    getUsablePaymentInfo();
                }
                break;
        }
    }
}
