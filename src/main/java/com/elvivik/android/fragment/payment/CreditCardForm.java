/*
 * Runs a checkout payment form that binds the card, expiry and billing-address views, tracks
 * whether each field is filled, and turns the form into a PostPayment for the add or update
 * payment loaders. Saved or already applied payment data comes in through prepopulatePaymentInfo,
 * which chooses between a read-only review pane for a saved card and a prefilled editable form.
 * The billing address comes either from the shipping address list, when the same-as-shipping box
 * is checked, or from the US or international field set that the country spinner switches between.
 * State shared across checkout is read from CheckoutCache and from the CheckoutNavigator, whose
 * saved-card id decides many branches. init must run before any other method that touches views.
 */
package com.elvivik.android.fragment.payment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.PaymentInstruction;
import com.elvivik.android.data.cart.ProtocolData;
import com.elvivik.android.data.cart.UsablePaymentInfo;
import com.elvivik.android.data.cart.UsablePaymentInformation;
import com.elvivik.android.data.cart.UsableShippingAddressInfo;
import com.elvivik.android.data.cart.params.CreateAddress;
import com.elvivik.android.data.cart.params.PaymentBillingAddress;
import com.elvivik.android.data.cart.params.PostPayment;
import com.elvivik.android.data.cart.params.StorePickUp;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.activity.host.CartBadgeUpdater;
import com.elvivik.android.cart.PaymentCardHelper;
import com.elvivik.android.fragment.cart.CardType;
import com.elvivik.android.fragment.cart.VerificationType;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInListener;
import com.elvivik.android.loaders.cart.AddPaymentInstructionCallbacks;
import com.elvivik.android.loaders.cart.ContinueEnableListener;
import com.elvivik.android.loaders.cart.UpdatePaymentInstructionCallbacks;
import com.elvivik.android.loaders.listregistry.StatesListener;
import com.elvivik.android.loaders.listregistry.StatesLoaderCallbacks;
import com.elvivik.android.loaders.stores.CityStateLoaderCallbacks;
import com.elvivik.android.navigation.CheckoutNavigator;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.FormValidator;
import com.elvivik.android.util.PhoneNumberFormatter;
import com.elvivik.android.util.PriceFormatter;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Credit Card Helper Class for Credit Card details..
 */
public class CreditCardForm implements View.OnClickListener, StatesListener {
    /**
     * Sent as the phone type in both guest tender-detail builders, whichever address source is
     * used.
     */
    private static final String PHONE_TYPE = "Home";
    /**
     * Protocol data names are compared with equals, so each of these attribute keys must match the
     * server name exactly, including case.
     */
    private static final String CARD_NUMBER_ATTR = "card_number";
    private static final String ASTERISK_STRING = "*";
    /**
     * Prefix and separator used to build the expiry part of the saved-card review label as prefix,
     * month, slash, then a two-digit year.
     */
    private static final String EXPIRY_MONTH = "Exp ";
    private static final String SLASH_STRING = "/";
    /**
     * Hyphens are removed from saved card numbers before they are passed to the number formatter.
     */
    private static final String HYPHEN_STRING = "-";
    /**
     * Regular expression used with replaceAll to strip separator characters from phone numbers
     * before they are sent or shown.
     */
    private static final String PHONE_NUMBER_FORMAT_PATTERN = "[\\s-(\\)]";
    /**
     * Set as the user action on the PostPayment only when a guest tender is built with isEdit
     * true.
     */
    private static final String EDIT_ACTION = "Edit";

    /**
     * Compared case-insensitively with a saved card's country to decide between the US zip fields
     * and the international fields.
     */
    private static final String US_CODE = "US";
    private static final String US_COUNTRY = "United States";

    /* Keys for passing data to loaders */
    public static final String POST_PAYMENT_ARG = "postPaymentArg";
    /**
     * Bundle keys under which the PostPayment parcelable is passed: the POST key goes to the add
     * loader and the PUT key to the update loader.
     */
    public static final String PUT_PAYMENT_ARG = "putPaymentArg";
    public static final String MEMBERCARD_INFO_ID = "memberCardInfoId";
    /**
     * Guest payment type values that switchBillingType stores when the billing country moves
     * between US and non-US; the current value is exposed through getGuestPaymentCardType.
     */
    private static final String GUEST_PAYMENT_TYPE_US = "PC";
    private static final String GUEST_PAYMENT_TYPE_INTERNATIONAL = "IC";
    /**
     * Protocol data attribute names that prepopulatePaymentInfo reads to rebuild a saved or
     * applied card.
     */
    private static final String CARD_NAME_ATTR = "cc_nameoncard";
    private static final String EXPIRE_MONTH_ATTR = "expire_month";
    private static final String EXPIRE_YEAR_ATTR = "expire_year";
    /**
     * The payment method attribute is the preferred source of the card type; the card type
     * attribute is read only while mPaymentCard is still null.
     */
    private static final String PAYMENT_TYPE_ATTR = "payment_method";
    private static final String SAVED_CARD_PAYMENT_TYPE_ATTR = "card_type";
    /**
     * Payment instructions with this pay method id are skipped in getPaymentInstruction, so the
     * card's protocol data is taken from a non-gift-card instruction.
     */
    private static final String GIFTCARD_TYPE_ARG = "TargetGiftCard";

    private TextView mCreditcardReviewCard;
    private TextView mUseDifferentCard;
    private View mCreditCardReviewContainer;
    private View mCreditCardNumberContainer;
    CheckBox mSameAsShippingAddressCheckbox;
    View mShippingAddressInput;
    private View mBillingAddressContainer;
    private ImageView mBillingAddressDivider;
    Spinner mBillingCountrySpinner;
    /**
     * Country display names in the adapter and ISO codes in mCountryCode are filled in the same
     * order, so a spinner position indexes both lists.
     */
    private ArrayAdapter<CharSequence> mCountryAdapter;
    ArrayList<String> mCountryCode;
    private ArrayAdapter<CharSequence> mStatesAdapter;
    private ArrayAdapter<CharSequence> mExpiryMonthAdapter;
    private ArrayAdapter<CharSequence> mExpiryYearAdapter;
    private View mBillingUS;
    private View mBillingInternational;
    private EditText mInternationalCity;
    private EditText mInternationalState;
    private EditText mBillingAddress1;
    private EditText mBillingAddress2;
    EditText mBillingPhone;
    EditText mBillingZip;
    EditText mBillingCity;
    EditText mPostalCode;
    View mCityStateProgress;
    View mCityStateHint;
    View mBillingCityHolder;

    private ImageButton mCityClearButton;

    private CheckBox mCreditCardCheckbox;
    EditText mCcName;
    EditText mCcNumber;
    EditText mCcCode;
    private TextView mShippingAddressText;
    Spinner mBillingStateSpinner;
    private Spinner mBillingAddressSpinner;
    Spinner mExpiryMonth;
    Spinner mExpiryYear;
    /**
     * Expiry month from the month spinner; zero is treated as "not chosen" by
     * validateCardExpiryDetails, and submitCardDetails sends it as a plain decimal string.
     */
    long mCcExpiryMonth;
    String mCcExpiryYear;
    /**
     * Expiry values of a saved card; when both are valid, validateCardExpiryDetails checks them
     * instead of the spinner values.
     */
    String mCcPrevExpiryMonth;
    String mCcPrevExpiryYear;
    /**
     * Card type parsed from saved protocol data; checkCardAllFilled uses it to pick which fields
     * must be filled, and the review pane uses it to pick the card image.
     */
    CardType mPaymentCard;
    LinearLayout mCcExpiryContainer;
    LinearLayout mCcSecurityCodeContainer;
    ImageView mCcImage;
    /**
     * Card type currently applied to the form; it is set through setCardType and cleared by
     * errorLoadingPaymentCard, and a null value makes validateCreditCardForm reject the card
     * number.
     */
    CardType mCardType;
    /**
     * Last billing address built by getBillingAddress or read back from CheckoutCache in
     * populateShippingAddress.
     */
    PaymentBillingAddress address;

    /**
     * Name built as first plus space plus last from cached guest data in populateCardName.
     */
    String mCardFullName;
    String mSavedCardCountryCode;
    /**
     * ISO code of the selected billing country; set by the country spinner listener and sent as
     * the country in each form-based builder.
     */
    String mCountry;

    View mShippingAddressDefault;
    protected FragmentActivity mActivity;
    protected ContinueEnableListener mContinueButtonCallBack;

    int mSelectedSpinnerItemCount = 0;
    /**
     * Spinner position of the current billing country; getCountries first sets it to the US row.
     */
    int mLocalPosition = 0;
    private String mCardName;

    /**
     * Per-field filled flags; mIsBillingAllFilled starts true, so until something clears it the
     * continue button depends only on the card flags.
     */
    boolean mIsBillingAddress = false;
    boolean mIsBillingPhone = false;
    boolean mIsBillingZip = false;
    boolean mIsBillingCity = false;
    boolean mIsPostalCode = false;
    boolean mIsInternationalCity = false;
    boolean mIsInternationalState = false;
    boolean mIsBillingAllFilled = true;
    /**
     * Card field flags read by checkCardAllFilled and by the review-card branch of
     * enableOrDisableContinueButton.
     */
    boolean mIsCcName;
    boolean mIsCcNumber;
    boolean mIsCcCode;
    private boolean mIsCardAllFilled = false;
    /**
     * Starts true to match the US variant made visible in init; switchBillingType acts only on a
     * change, so this initial value must agree with the initial layout.
     */
    boolean mIsLocalAddress = true;
    private List<UsableShippingAddressInfo> mShippingAddressList;
    /**
     * Review mode flag: true while a saved card is shown in the review pane, which makes
     * submitNewPaymentMethod send only the member card id.
     */
    private boolean mShowDifferentCard = false;
    /**
     * True once payment data from the server has been loaded into the form; it stops
     * submitCardDetails from resending the card type for a saved-card id, and it stops the guest
     * update from resending the number.
     */
    private boolean mIsCardApplied = false;
    private boolean mIsCardModified = false;
    private boolean mIsRequiredCVVForReviewCard = false;
    private String mGuestPaymentCardType;
    /**
     * Set by populateCardName when it replaces the saved name, then consumed once by
     * prepopulatePaymentInfo to mark the card as modified.
     */
    private boolean mCardNameModified = false;

    /**
     * Replaced with the loader's full list in onStatesLoaded.
     */
    List<LRStateData> mStates = new ArrayList<LRStateData>();
    /**
     * Saved card entry whose member card info id is sent by submitReviewCardPaymentDetails; it is
     * set together with the review flag in prepopulatePaymentInfo.
     */
    private UsablePaymentInformation mShippingInfoForSavedCard = null;
    /**
     * Receives city and state results from the zip lookup loader started in several prefill
     * methods.
     */
    SignInListener mGetCityStateByZipListener = new CityStateLoaderListener(this);
    /**
     * Checkout navigator; whether its saved-card id is null decides which branches run when a card
     * is submitted or prefilled.
     */
    private final CheckoutNavigator mNavListener;
    public static final String GUEST_PAYMENT_TYPE_ARG = "paymentTypeArg";

    /**
     * Only stores the collaborators; no view exists until init binds them, so init must be called
     * before any view-using method.
     */
    public CreditCardForm(final FragmentActivity activity, final ContinueEnableListener continueButtonCallBack,
        final CheckoutNavigator navListener) {
        this.mActivity = activity;
        this.mContinueButtonCallBack = continueButtonCallBack;
        this.mNavListener = navListener;
    }

    /**
     * Binds every view from the inflated payment layout and wires listeners, adapters and initial
     * selections, in an order where spinners and filters are ready before watchers and the name
     * prefill run.
     */
    public void init(final View view) {
        mCreditCardCheckbox = (CheckBox) view.findViewById(R.id.chkBoxCreditCard);
        mCcName = (EditText) view.findViewById(R.id.creditCardName);
        mCcNumber = (EditText) view.findViewById(R.id.creditCardNumber);
        mCcImage = (ImageView) view.findViewById(R.id.creditCardImageSmall);
        mCcExpiryContainer = (LinearLayout) view.findViewById(R.id.creditExpiryContainer);
        mCcSecurityCodeContainer = (LinearLayout) view.findViewById(R.id.creditCardSecurityCodeContainer);
        mCcCode = (EditText) view.findViewById(R.id.creditCardSecurityCode);
        mExpiryMonth = (Spinner) view.findViewById(R.id.cc_expiry_month_spinner);
        mExpiryYear = (Spinner) view.findViewById(R.id.cc_expiry_year_spinner);

        ImageView ccInfoImage = (ImageView) view.findViewById(R.id.creditCardInfo);
        // Tapping the info icon is handled by a helper listener that receives this form, which
        // exposes createInfoDialog for it.
        ccInfoImage.setOnClickListener(new CardSecurityInfoClickListener(this));

        // Credit Card Review pane.
        mCreditCardReviewContainer = view.findViewById(R.id.creditCardReviewContainer);
        mCreditcardReviewCard = (TextView) view.findViewById(R.id.creditCardReviewInfo);
        mCreditCardNumberContainer = view.findViewById(R.id.creditCardNumberContainer);
        mUseDifferentCard = (TextView) view.findViewById(R.id.creditCardUseDifferentCard);
        // Clicks go to onClick, which asks the navigator to show the saved cards.
        mUseDifferentCard.setOnClickListener(this);

        // Address
        mSameAsShippingAddressCheckbox = (CheckBox) view.findViewById(R.id.chkBoxSameAsShipping);
        mShippingAddressDefault = view.findViewById(R.id.shippingAddressDefault);
        mShippingAddressText = (TextView) view.findViewById(R.id.shippingAddressText);
        mBillingAddressSpinner = (Spinner) view.findViewById(R.id.addressSelectSpinner);
        mShippingAddressInput = view.findViewById(R.id.shippingAddressInput);
        mBillingAddressContainer = view.findViewById(R.id.billingAddressContainer);
        mBillingAddressDivider = (ImageView) view.findViewById(R.id.billingAddressDivider);

        // Billing address fields
        mBillingAddress1 = (EditText) view.findViewById(R.id.billingAddress);
        mBillingAddress2 = (EditText) view.findViewById(R.id.billing_address2);
        mBillingZip = (EditText) view.findViewById(R.id.billingZip);
        mBillingCity = (EditText) view.findViewById(R.id.billingCity);
        mBillingPhone = (EditText) view.findViewById(R.id.billingPhone);
        mCityStateProgress = view.findViewById(R.id.billingCityStateProgress);
        mCityStateHint = view.findViewById(R.id.billingCityStateHint);

        // Billing address international fields
        mPostalCode = (EditText) view.findViewById(R.id.postalCode);
        mInternationalCity = (EditText) view.findViewById(R.id.intCity);
        mInternationalState = (EditText) view.findViewById(R.id.intState);
        mBillingUS = view.findViewById(R.id.billingUSVariant);
        mBillingInternational = view.findViewById(R.id.billingInternationalVariant);
        // The US variant is shown first because mIsLocalAddress starts true; the international
        // variant stays as laid out until switchBillingType flips it.
        mBillingUS.setVisibility(View.VISIBLE);
        mBillingCityHolder = view.findViewById(R.id.billingCityHolder);
        mCityClearButton = (ImageButton) view.findViewById(R.id.clearButton);

        // set listeners for clear button click
        mCityClearButton.setOnClickListener(this);

        // The country spinner is filled and set to the US row; when the spinner reports that
        // selection, its listener sets mCountry, calls switchBillingType, which changes nothing
        // because the form is already local, and marks the card modified.
        setUpCountrySpinner(view);

        // Starts the asynchronous states loader; the state adapter stays empty until
        // onStatesLoaded fills it.
        setUpStateSpinner(view);

        // Calendar.MONTH is zero-based, with January as 0, so it can be used directly as the month
        // spinner position; in March the third row is selected.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        mExpiryMonthAdapter = ArrayAdapter.createFromResource(mActivity, R.array.expiry_month,
            android.R.layout.simple_spinner_item);
        mExpiryMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mExpiryMonth.setAdapter(mExpiryMonthAdapter);
        mExpiryMonth.setSelection(currentMonth);
        mExpiryMonth.setOnItemSelectedListener(new ExpiryItemSelectedListener(this));

        mExpiryYearAdapter = ArrayAdapter.createFromResource(mActivity, R.array.expiry_year,
            android.R.layout.simple_spinner_item);
        mExpiryYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mExpiryYear.setAdapter(mExpiryYearAdapter);
        // The year row is found by its string; if the current year is not in the array,
        // getPosition returns -1.
        mExpiryYear.setSelection(mExpiryYearAdapter.getPosition(String.valueOf(currentYear)));
        mExpiryYear.setOnItemSelectedListener(new ExpiryItemSelectedListener(this));

        // Focus-change handling for the zip, phone and postal code fields is delegated to helper
        // listeners that receive this form.
        mBillingZip.setOnFocusChangeListener(new ZipCodeFocusListener(this));
        mBillingPhone.setOnFocusChangeListener(new PhoneFocusListener(this));
        mPostalCode.setOnFocusChangeListener(new PostalCodeFocusListener(this));

        // US phone numbers are limited to 14 characters; switchBillingType raises the limit to 18
        // for international numbers and lowers it back to 14.
        setBillingPhoneFieldFilter(14);

        initEditorListner();
        // Matches the initial US billing variant; switchBillingType keeps the value in step with
        // later country changes.
        setGuestPaymentCardType(GUEST_PAYMENT_TYPE_US);
        // On the card number field, Enter or Next with the expiry visible moves focus to the month
        // spinner; any other action goes to the name field, and returning true stops the default
        // focus move.
        mCcNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Capturing the event when the user pressed the enter button
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    || ((actionId == EditorInfo.IME_ACTION_NEXT) && mCcExpiryContainer.getVisibility() == View.VISIBLE)) {
                    mExpiryMonth.requestFocusFromTouch();
                } else {
                    mCcName.requestFocus();
                }

                // The action is always handled here
                return true;
            }
        });
        // Blocks copy and paste on card and address fields before the name prefill runs.
        disableEditTextCopyPaste();
        // With an empty saved name, a guest's name is filled from cached checkout data, and a
        // signed-in user's name field is set to empty.
        populateCardName("");
    }

    /**
     * To clean all views and listeners while leaving Checkout page.
     */
    public void cleanCreditCardLayout() {
        // Drops view, adapter and list references when checkout is left; after this, methods that
        // touch views must not run again unless init binds them again.
        mCreditCardCheckbox = null;
        mSameAsShippingAddressCheckbox = null;
        mShippingAddressDefault = null;
        mShippingAddressInput = null;
        mCcName = null;
        mCcNumber = null;
        mCcCode = null;
        mExpiryMonth = null;
        mExpiryYear = null;
        mCcExpiryContainer = null;
        mCcSecurityCodeContainer = null;
        mCcImage = null;
        mBillingAddress1 = null;
        mBillingAddress2 = null;
        mBillingZip = null;
        mBillingCity = null;
        mBillingStateSpinner = null;
        mBillingPhone = null;
        mCityStateProgress = null;
        mCityStateHint = null;
        mShippingAddressList = null;
        mPostalCode = null;
        mInternationalCity = null;
        mInternationalState = null;
        mBillingUS = null;
        mBillingCityHolder = null;
        mCityClearButton = null;
        mBillingInternational = null;
        // The country listener reads mCountryCode, which is nulled below, so it is detached first
        // to keep a late selection callback from reading a null list.
        if (mBillingCountrySpinner != null) {
            mBillingCountrySpinner.setOnItemSelectedListener(null);
        }
        mBillingCountrySpinner = null;
        mBillingStateSpinner = null;
        mShippingAddressText = null;
        mBillingAddressSpinner = null;
        // With the states adapter null, onStatesLoaded ignores a loader result that arrives after
        // cleanup.
        mStatesAdapter = null;
        mCountryAdapter = null;
        mStates = null;
        mCountryCode = null;
        mPaymentCard = null;
    }

    /**
     * Attaches one watcher per text field: CardFieldWatcher for name and code, CardNumberWatcher
     * for the number, and BillingFieldWatcher for each billing field, each given this form and its
     * own field.
     */
    public void initEditorListner() {
        mCcName.addTextChangedListener(new CardFieldWatcher(this, mCcName));
        mCcCode.addTextChangedListener(new CardFieldWatcher(this, mCcCode));
        mCcNumber.addTextChangedListener(new CardNumberWatcher(this, mCcNumber));
        mBillingAddress1.addTextChangedListener(new BillingFieldWatcher(this, mBillingAddress1));
        mBillingPhone.addTextChangedListener(new BillingFieldWatcher(this, mBillingPhone));
        mBillingZip.addTextChangedListener(new BillingFieldWatcher(this, mBillingZip));
        mBillingCity.addTextChangedListener(new BillingFieldWatcher(this, mBillingCity));
        mPostalCode.addTextChangedListener(new BillingFieldWatcher(this, mPostalCode));
        mInternationalCity.addTextChangedListener(new BillingFieldWatcher(this, mInternationalCity));
        mInternationalState.addTextChangedListener(new BillingFieldWatcher(this, mInternationalState));

        // Toggling same-as-shipping is handled by a helper listener that receives this form.
        mSameAsShippingAddressCheckbox.setOnCheckedChangeListener(new SameAsShippingCheckedListener(this));
    }

    /**
     * Method to validate credit card form
     *
     * @return true when form is validated false otherwise
     */
    public boolean validateCreditCardForm() {

        // Every check runs even after one fails, so each invalid field gets its own error; the
        // only early return is a missing card type.
        boolean validForm = true;
        // Card fields are checked only when the credit card box is ticked.
        if (mCreditCardCheckbox.isChecked()) {
            // No card type could be detected from the number
            if (mCardType == null) {
                mCcNumber.setError(mActivity.getString(R.string.cc_number_error));
                mCcNumber.requestFocus();
                return false;
            }

            // The code field is required only for card types that need a verification code or a
            // PIN.
            if (PaymentCardHelper.needsVerificationCode(mCardType) || PaymentCardHelper.needsPIN(mCardType)) {
                if (!FormValidator.isNotEmpty(mActivity, mCcCode, R.string.cc_cvv_error)) {
                    validForm = false;
                }
            }

            if (!FormValidator.isNotEmpty(mActivity, mCcNumber, R.string.cc_number_error)) {
                validForm = false;
            }
            if (!FormValidator.isNotEmpty(mActivity, mCcName, R.string.cc_name_error)) {
                validForm = false;
            }

        }

        // Validate the billing address form when it differs from the shipping address
        if (!mSameAsShippingAddressCheckbox.isChecked()) {
            if (mIsLocalAddress) {
                // The US phone is unformatted before validation so that display formatting does
                // not count against the number check.
                String formattedNumber = PhoneNumberFormatter.unFormatPhoneNumber(mBillingPhone.getText().toString());
                if (!FormValidator.isPhoneNumber(mActivity, mBillingPhone, formattedNumber,
                    R.string.billing_address_phone_invalid_error)) {
                    validForm = false;
                }
                // ZIP code is there, City and State should be filled too
                if (mBillingCity.isShown()
                    && !FormValidator.isNotEmpty(mActivity, mBillingCity, R.string.address_city_error)) {
                    validForm = false;
                }

                if (!FormValidator.isNotEmpty(mActivity, mBillingZip, R.string.billing_address_zip_error)) {
                    validForm = false;
                }

                if (!FormValidator.isNotEmpty(mActivity, mBillingAddress1, R.string.billing_address_error)) {
                    validForm = false;
                }
            } else {

                if (!FormValidator.isNotEmpty(mActivity, mBillingPhone,
                    R.string.billing_address_international_phone_invalid_error)) {
                    validForm = false;
                }
                if (!FormValidator.isNotEmpty(mActivity, mInternationalState, R.string.address_state_error)) {
                    validForm = false;
                }
                if (!FormValidator.isNotEmpty(mActivity, mInternationalCity, R.string.address_city_error)) {
                    validForm = false;
                }
                if (!FormValidator.isNotEmpty(mActivity, mPostalCode, R.string.billing_address_postal_error)) {
                    validForm = false;
                }
                if (!FormValidator.isNotEmpty(mActivity, mBillingAddress1, R.string.billing_address_error)) {
                    validForm = false;
                }

            }
        }
        return validForm;
    }

    /**
     * Method to submit new payment method.
     *
     * @param isEdit boolean isEdit for saved card.
     * @return postPayment
     */
    public PostPayment submitNewPaymentMethod(final boolean isEdit) {

        // Picks one of three builders: review mode sends only the saved card's member id and code;
        // otherwise card details are built and an address is added from the billing form when a
        // gift-card, registry or isPUISEligible cart has no shipping list, or else from the
        // shipping list or billing form.
        PostPayment postPayment = new PostPayment();
        if (isShowDifferentCard()) {
            return submitReviewCardPaymentDetails(postPayment);
        } else {
            postPayment = submitCardDetails(isEdit);
            // These carts with no shipping list have no shipping address to copy, so the billing
            // form is the only address source.
            if ((CheckoutCache.getInstance().isGiftcardItemInCart()
                || CheckoutCache.getInstance().isPUISEligible() || CheckoutCache.getInstance()
                .isRegistryItemInCart())
                && (mShippingAddressList == null)) {
                submitGiftCardPaymentDetails(postPayment);
            } else {
                submitAddCardPaymentDetails(postPayment);
            }
            return postPayment;
        }

    }

    /**
     * @param isEdit
     * @return postPayment
     */
    private PostPayment submitCardDetails(final boolean isEdit) {
        // Builds the card part shared by every non-review submission: type, number, name, code or
        // PIN, and expiry.
        PostPayment postPayment = new PostPayment();
        // If card type is present and having selected a different card application of checkService
        // is true then the card type is already applied
        if (((mCardType != null) && (mNavListener.getSavedCardInfoId() == null))
            || ((mCardType != null) && (mNavListener.getSavedCardInfoId() != null) && !isCardApplied())) {
            postPayment.setCardType(mCardType);
        }
        // On edit the number is left out; callers that need it add it back, as the guest update
        // does.
        if (!isEdit) {
            postPayment.setCardNumber(mCcNumber.getText().toString());
        }
        postPayment.setCardName(mCcName.getText().toString());

        // The code or PIN is sent only for a new card; a card that has a saved-card id sends
        // neither.
        if (mNavListener.getSavedCardInfoId() == null) {
            if (PaymentCardHelper.needsVerificationCode(mCardType)) {

                postPayment.setCvv(mCcCode.getText().toString());
            } else if (PaymentCardHelper.needsPIN(mCardType)) {
                postPayment.setPin(mCcCode.getText().toString());
            }
        }

        // The expiry is sent only for card types that have one; a month of 7 is sent as the string
        // "7".
        if (PaymentCardHelper.needsExpirationDate(mCardType)) {
            postPayment.setExpiryMonth(String.valueOf(mCcExpiryMonth));
            postPayment.setExpiryYear(mCcExpiryYear);
        }
        return postPayment;
    }

    /**
     * Method to submit guest payment method.
     *
     * @param isEdit
     * @return
     */
    @SuppressWarnings("unchecked")
    public PostPayment submitGuestAddOrUpdatePaymentCardMethod(final boolean isEdit) {
        // Builds a guest add or update from card details plus an address taken from the selected
        // shipping entry or from the billing form.
        PostPayment postPayment = submitCardDetails(isEdit);
        // Updating the postPayment object when it is to deleted or replaced and if we apply the saved card which we
        // replace with new card we don't need to add card number in the update API calls so same condition as new
        // payment method
        if (isEdit && !isCardApplied()) {
            postPayment.setCardNumber(mCcNumber.getText().toString());
        }
        UsableShippingAddressInfo usableShippingAddressInfo = null;

        // Requires a non-null shipping list here; with one entry it is used directly, otherwise
        // the billing address spinner position picks the entry.
        if (mSameAsShippingAddressCheckbox.isChecked()) {
            if (mShippingAddressList.size() == 1) {
                usableShippingAddressInfo = mShippingAddressList.get(0);
            } else {

                usableShippingAddressInfo = mShippingAddressList.get(mBillingAddressSpinner.getSelectedItemPosition());

            }
            getPaymentTenderDetailsFromUsableShippingInfo(postPayment, usableShippingAddressInfo, isEdit);
        } else {
            // A typed billing address has no name fields, so first and last names are split from
            // the name on the card.
            setFirstNameAndLastName(postPayment);
            getPaymentTenderDetailsFromForm(postPayment, isEdit);
        }
        return postPayment;
    }

    /**
     * Set payment details info from usable shipping info list of address.
     *
     * @param postPayment
     * @param usableShippingAddressInfo
     * @param isEdit
     */
    private void getPaymentTenderDetailsFromUsableShippingInfo(final PostPayment postPayment,
        final UsableShippingAddressInfo usableShippingAddressInfo, final boolean isEdit) {
        // Copies the chosen shipping entry's name, address, city, zip, country, state and phone
        // into the guest tender fields.
        postPayment.setFirstName(usableShippingAddressInfo.getFirstName());
        postPayment.setLastName(usableShippingAddressInfo.getLastName());
        List<String> addressLines = new ArrayList<String>();
        addressLines.add(usableShippingAddressInfo.getAddressLine1());
        if (usableShippingAddressInfo.getAddressLine2() != null) {
            addressLines.add(usableShippingAddressInfo.getAddressLine2());
        }
        postPayment.setAddressLine(addressLines);
        postPayment.setCity(usableShippingAddressInfo.getCity());
        postPayment.setZip(usableShippingAddressInfo.getZipCode());
        postPayment.setCountry(usableShippingAddressInfo.getCountry());
        postPayment.setPhoneType(PHONE_TYPE);
        // Address validation is skipped for both guest address sources.
        postPayment.setSkipAddressValidation("Y");
        postPayment.setGuestPaymentState(usableShippingAddressInfo.getState());
        String phone = usableShippingAddressInfo.getPhone();
        // The shipping phone has its separator characters stripped before it is sent.
        String billingPhone = phone.replaceAll(PHONE_NUMBER_FORMAT_PATTERN, "".trim());
        postPayment.setGuestPaymentPhone(billingPhone);

        if (isEdit) {
            postPayment.setUserAction(EDIT_ACTION);
        }
    }

    /**
     * Set payment details info from the billing address form.
     *
     * @param postPayment
     * @param isEdit
     */
    private void getPaymentTenderDetailsFromForm(final PostPayment postPayment, final boolean isEdit) {
        // Set Address details
        List<String> addressLines = new ArrayList<String>();
        // Builds the guest tender address from the billing form, using the US or international
        // fields according to mIsLocalAddress.
        addressLines.add(mBillingAddress1.getText().toString());

        // Setting addressLine2 even if it is empty
        addressLines.add(mBillingAddress2.getText().toString());
        postPayment.setAddressLine(addressLines);
        postPayment.setPhoneType(PHONE_TYPE);
        postPayment.setSkipAddressValidation("Y");
        postPayment.setCountry(mCountry);
        String phone = mBillingPhone.getText().toString();
        // US addresses send zip, city and the selected state code, and the phone is unformatted
        // first; international addresses send typed state, postal code and city.
        if (mIsLocalAddress) {
            postPayment.setZip(mBillingZip.getText().toString());
            postPayment.setCity(mBillingCity.getText().toString());
            postPayment.setGuestPaymentState(mBillingStateSpinner.getSelectedItem().toString());
            phone = PhoneNumberFormatter.unFormatPhoneNumber(phone);
        } else {
            postPayment.setGuestPaymentState(mInternationalState.getText().toString());
            postPayment.setPostalCode(mPostalCode.getText().toString());
            postPayment.setCity(mInternationalCity.getText().toString());
        }
        String billingPhone = phone.replaceAll(PHONE_NUMBER_FORMAT_PATTERN, "".trim());
        postPayment.setGuestPaymentPhone(billingPhone);
        if (isEdit) {
            postPayment.setUserAction(EDIT_ACTION);
        }
    }

    /**
     * To clear the existing credit card detail.
     */
    public void clearCreditCardDetail() {
        // Setting the text fires the attached watchers, so their filled flags follow the cleared
        // fields.
        mCcNumber.setText("");
        mCcName.setText("");
        mCcCode.setText("");
    }

    /**
     * To set the saved payment information for the saved payment id.
     *
     * @param postPayment
     * @return
     */
    private PostPayment submitReviewCardPaymentDetails(final PostPayment postPayment) {
        // A review-mode submission identifies the card only by its member card info id, plus the
        // code or PIN when the review pane asked for one.
        postPayment.setMemberCardInfoId(mShippingInfoForSavedCard.getMemberCardInfoId());
        if (isRequiredCVVForReviewCard()) {
            if (PaymentCardHelper.needsVerificationCode(mCardType)) {
                postPayment.setCvv(mCcCode.getText().toString());
            } else if (PaymentCardHelper.needsPIN(mCardType)) {
                postPayment.setPin(mCcCode.getText().toString());
            }
        }
        return postPayment;
    }

    /**
     * To set the payment information for the gift card and billing address
     *
     * @param postPayment
     */
    private void submitGiftCardPaymentDetails(final PostPayment postPayment) {
        // Lets split first_name and last_name from single field
        setFirstNameAndLastName(postPayment);
        // Billing details for a cart with no shipping list go into the address1 and address2
        // fields, and the address is cached so populateShippingAddress can restore it.
        postPayment.setAddress1(mBillingAddress1.getText().toString());
        postPayment.setAddress2(mBillingAddress2.getText().toString());

        String phone = mBillingPhone.getText().toString();
        // A US phone is unformatted; an international phone is sent as typed.
        if (mIsLocalAddress) {
            phone = PhoneNumberFormatter.unFormatPhoneNumber(phone);
        }
        postPayment.setPhone(phone);
        postPayment.setCountry(mCountry);
        if (mIsLocalAddress) {
            postPayment.setState(mBillingStateSpinner.getSelectedItem().toString());
            postPayment.setZip(mBillingZip.getText().toString());
            postPayment.setCity(mBillingCity.getText().toString());
        } else {
            postPayment.setState(mInternationalState.getText().toString());
            postPayment.setZip(mPostalCode.getText().toString());
            postPayment.setCity(mInternationalCity.getText().toString());
        }
        CheckoutCache.getInstance().setPaymentBillingAddress(getBillingAddress());

    }

    /**
     * Method to get the billing address.
     *
     * @return the billing address.
     */
    private PaymentBillingAddress getBillingAddress() {
        // Snapshots the billing form into a PaymentBillingAddress, stores it in the address field
        // and returns it; it records the local flag and checkbox state so
        // prePopulatePaymentBillingAddress can rebuild the form.
        address = new PaymentBillingAddress();
        address.setBillingAddress1(mBillingAddress1.getText().toString());
        address.setBillingAddress2(mBillingAddress2.getText().toString());
        String phone = mBillingPhone.getText().toString();
        if (mIsLocalAddress) {
            phone = PhoneNumberFormatter.unFormatPhoneNumber(phone);
        }
        address.setBillingPhone(phone);
        address.setCountry(mCountry);
        address.setLocalAddress(mIsLocalAddress);

        if (mIsLocalAddress) {
            address.setBillingState(mBillingStateSpinner.getSelectedItem().toString());
            address.setBillingZip(mBillingZip.getText().toString());
            address.setBillingCity(mBillingCity.getText().toString());
        } else {
            address.setBillingState(mInternationalState.getText().toString());
            address.setBillingZip(mPostalCode.getText().toString());
            address.setBillingCity(mInternationalCity.getText().toString());
        }
        address.setSameAsShippingAddressChecked(mSameAsShippingAddressCheckbox.isChecked());

        return address;
    }

    /**
     * To prefill the billing address from the given payment billing address.
     *
     * @param address
     */
    private void prePopulatePaymentBillingAddress(final PaymentBillingAddress address) {
        // Restores a cached billing address into the form; null fields are skipped and leave the
        // current text in place.
        if (address.getBillingAddress1() != null) {
            mBillingAddress1.setText(address.getBillingAddress1());
        }
        if (address.getBillingAddress2() != null) {
            mBillingAddress2.setText(address.getBillingAddress2());
        }
        if (address.getBillingPhone() != null) {
            mBillingPhone.setText(address.getBillingPhone());
            // Formatting follows the form's current US or international mode, which the country
            // selection below may change when its listener runs.
            if (mIsLocalAddress) {
                PhoneNumberFormatter.formatPhoneNumber(mBillingPhone);
            }
        }
        if (address.getCountry() != null) {
            boolean flgCheck = false;
            // The saved country is matched case-insensitively against the ISO code list; with no
            // match the first row, which is the first country alphabetically, is selected.
            for (int position = 0; position < mCountryCode.size(); position++) {
                if (address.getCountry().equalsIgnoreCase(mCountryCode.get(position))) {
                    flgCheck = true;
                    mBillingCountrySpinner.setSelection(position);
                    break;
                }
            }
            if (!flgCheck) {
                mBillingCountrySpinner.setSelection(0);
            }
        }

        // For a US address only the zip is restored, and the city and state are filled again by
        // the zip lookup instead of from the cache.
        if ((address.isLocalAddress())) {
            if (address.getBillingZip() != null) {
                mBillingZip.setText(address.getBillingZip());
                CityStateLoaderCallbacks.startLoader(mActivity, address.getBillingZip(),
                    mActivity.getSupportLoaderManager(), mGetCityStateByZipListener);
            }
        } else {
            if (address.getBillingState() != null) {
                mInternationalState.setText(address.getBillingState());
            }
            if (address.getBillingZip() != null) {
                mPostalCode.setText(address.getBillingZip());
            }

            if (address.getBillingCity() != null) {
                mInternationalCity.setText(address.getBillingCity());
            }
        }
        // The checkbox is restored last so its listener sees the fields already filled.
        mSameAsShippingAddressCheckbox.setChecked(address.isSameAsShippingAddressChecked());
    }

    /**
     * To set the payment information for the billing address when it is same as shipping address is unchecked
     *
     * @param postPayment
     */
    private void submitAddCardPaymentDetails(final PostPayment postPayment) {

        // Expects at least one shipping entry; one entry is used directly, a signed-in user's
        // choice comes from the spinner, and a guest with several entries gets the first one.
        UsableShippingAddressInfo usableShippingAddressInfo = null;
        int size = mShippingAddressList.size();
        if (size == 1) {
            usableShippingAddressInfo = mShippingAddressList.get(0);
        } else if (AuthHolder.isSignedIn()) {

            usableShippingAddressInfo = mShippingAddressList.get(mBillingAddressSpinner.getSelectedItemPosition());
        } else {
            usableShippingAddressInfo = mShippingAddressList.get(0);
        }
        // When billing equals shipping, the entry's full name, address, country, state, zip and
        // phone are copied unchanged.
        if (mSameAsShippingAddressCheckbox.isChecked()) {
            postPayment.setFirstName(usableShippingAddressInfo.getFirstName());
            postPayment.setLastName(usableShippingAddressInfo.getLastName());
            postPayment.setAddress1(usableShippingAddressInfo.getAddressLine1());
            if (usableShippingAddressInfo.getAddressLine2() != null) {
                postPayment.setAddress2(usableShippingAddressInfo.getAddressLine2());
            }
            postPayment.setCity(usableShippingAddressInfo.getCity());
            postPayment.setCountry(usableShippingAddressInfo.getCountry());
            postPayment.setState(usableShippingAddressInfo.getState());
            postPayment.setZip(usableShippingAddressInfo.getZipCode());
            postPayment.setPhone(usableShippingAddressInfo.getPhone());
        } else {
            // The names default to the shipping entry's names, even for a typed billing address.
            postPayment.setFirstName(usableShippingAddressInfo.getFirstName());
            postPayment.setLastName(usableShippingAddressInfo.getLastName());
            // If same as shipping address checkbox is not selected and got saved address then set entered firstname
            if ((size > 1) && !AuthHolder.isSignedIn()) {

                setFirstNameAndLastName(postPayment);

            }
            postPayment.setAddress1(mBillingAddress1.getText().toString());
            postPayment.setAddress2(mBillingAddress2.getText().toString());
            String phone = mBillingPhone.getText().toString();
            if (mIsLocalAddress) {
                phone = PhoneNumberFormatter.unFormatPhoneNumber(phone);
            }
            postPayment.setPhone(phone);
            if (mIsLocalAddress) {
                postPayment.setZip(mBillingZip.getText().toString());
                postPayment.setCity(mBillingCity.getText().toString());
                postPayment.setState(mBillingStateSpinner.getSelectedItem().toString());
            } else {
                postPayment.setZip(mPostalCode.getText().toString());
                postPayment.setCity(mInternationalCity.getText().toString());
                postPayment.setState(mInternationalState.getText().toString());
            }
            postPayment.setCountry(mCountry);
            // The typed billing address is cached so it can be restored when the form is shown
            // again.
            CheckoutCache.getInstance().setPaymentBillingAddress(getBillingAddress());
        }

    }

    /**
     * Prefill the credit card detail for the saved card.
     *
     * @param usablePaymentInfo
     */
    public void prepopulatePaymentInfo(final UsablePaymentInfo usablePaymentInfo, final String memberCardInfoId,
        final Fragment fragment) {
        // Loads payment data into the form from one of three sources: the saved card matching
        // memberCardInfoId, the first saved card when no id is given, or the applied payment
        // instruction.
        List<ProtocolData> protocolDataInfos = null;
        UsablePaymentInformation usablePaymentInformationShipping = null;
        List<String> addressLines = null;

        if ((memberCardInfoId != null) && (usablePaymentInfo.getUsablePaymentInformation() != null)) {

            List<UsablePaymentInformation> shippingInfo = usablePaymentInfo.getUsablePaymentInformation();

            for (int count = 0; count < shippingInfo.size(); count++) {

                // The saved card is matched by member card info id ignoring case; with no match,
                // protocolDataInfos stays null and the card is treated as missing.
                if (memberCardInfoId.equalsIgnoreCase(shippingInfo.get(count).getMemberCardInfoId())) {
                    usablePaymentInformationShipping = shippingInfo.get(count);
                    protocolDataInfos = usablePaymentInformationShipping.getProtocolData();
                    addressLines = usablePaymentInformationShipping.getAddressLine();
                    mShippingInfoForSavedCard = usablePaymentInformationShipping;
                    setShowDifferentCard(true);
                    break;
                }

            }

        } else if ((memberCardInfoId == null) && (usablePaymentInfo.getUsablePaymentInformation() != null)
            && (usablePaymentInfo.getUsablePaymentInformation().size() != 0)) {
            usablePaymentInformationShipping = usablePaymentInfo.getUsablePaymentInformation().get(0);
            protocolDataInfos = usablePaymentInformationShipping.getProtocolData();
            addressLines = usablePaymentInformationShipping.getAddressLine();
            mShippingInfoForSavedCard = usablePaymentInformationShipping;
            setShowDifferentCard(true);
        } else {
            protocolDataInfos = getPaymentInstruction(usablePaymentInfo);
        }// End of check for memberCardId is present or not

        // With nothing to load and a remaining balance that formats to zero, for example "0.00",
        // no card is needed, so the card box is unchecked and its fields cleared.
        if (protocolDataInfos == null) {
            if (mCreditCardCheckbox.isChecked() && (usablePaymentInfo.getRemaningBalance() != null)
                && (Float.compare(
                Float.parseFloat(PriceFormatter.getFormattedFloatPrice(usablePaymentInfo.getRemaningBalance())),
                0.0F) == 0)) {
                // internally call on checked listener.
                mCreditCardCheckbox.setChecked(false);
                // Clear the credit card fields
                clearCreditCardDetail();
                // A fresh number watcher is attached after clearing the card fields.
                mCcNumber.addTextChangedListener(new CardNumberWatcher(this, mCcNumber));
            }
        } else {
            // if payment information exists in the payload set the success result after checkService ui creation.
            setCardApplied(true);
            setCardModified(false);
            setCVVForReviewCard(false);
            CardType cardType = null;
            String cardNumber = null;
            String cardExpiryMonth = null;
            String cardExpiryYear = null;
            String cardNameOnCard = null;
            // Collects card attributes by name; a payment method attribute always overwrites the
            // type, while a card type attribute is used only if mPaymentCard is still null,
            // including from an earlier call.
            for (ProtocolData protocolData : protocolDataInfos) {
                String name = protocolData.getName();
                String value = protocolData.getValue();
                // Add expiry month and the year to shown in saved card
                if (name.equals(CARD_NUMBER_ATTR)) {
                    cardNumber = value;
                } else if (name.equals(EXPIRE_MONTH_ATTR)) {
                    cardExpiryMonth = value;
                } else if (name.equals(EXPIRE_YEAR_ATTR)) {
                    cardExpiryYear = value;
                } else if (name.equals(CARD_NAME_ATTR)) {
                    cardNameOnCard = value;
                } else if (name.equals(PAYMENT_TYPE_ATTR)) {
                    mCardName = value;
                    cardType = CardType.fromString(value);
                    mPaymentCard = cardType;
                } else if ((mPaymentCard == null) && name.equals(SAVED_CARD_PAYMENT_TYPE_ATTR)) {
                    cardType = CardType.fromString(value);
                    mPaymentCard = cardType;
                    mCardName = value;
                }

            }
            // An unrecognised type resets the card section; a saved card being edited fills the
            // billing form and card fields; a saved card without an id shows the review pane; an
            // applied instruction fills the card fields.
            if (cardType == CardType.UNKNOWN) {
                errorLoadingPaymentCard();
            } else if (isShowDifferentCard() && (mNavListener.getSavedCardInfoId() != null)) {

                populateShippingAddressForEditCard(addressLines, usablePaymentInformationShipping, usablePaymentInfo);
                populateAppliedPaymentCards(cardNameOnCard, cardExpiryYear, cardExpiryMonth, cardNumber, fragment);
            } else if (isShowDifferentCard() && (mNavListener.getSavedCardInfoId() == null)) {
                populateSelectedPaymentCards(usablePaymentInformationShipping, addressLines, cardExpiryYear,
                    cardExpiryMonth, cardNumber, fragment);

            } else {
                populateAppliedPaymentCards(cardNameOnCard, cardExpiryYear, cardExpiryMonth, cardNumber, fragment);
            }

            // The card is reset to unmodified after the prefill, unless populateCardName replaced
            // the saved name, which counts as an edit that must be sent.
            setCardModified(false);
            if (mCardNameModified) {
                setCardModified(true);
                mCardNameModified = false;
            }
            // When the review pane still needs a code, the button stays as it is until the code
            // watcher reports input.
            if (!isRequiredCVVForReviewCard()) {
                enableOrDisableContinueButton();
            }
        } // End of check for saved card condition
    }

    /**
     * Method to get return payment Instruction.
     *
     * @param usablePaymentInfo
     * @return
     */
    private List<ProtocolData> getPaymentInstruction(final UsablePaymentInfo usablePaymentInfo) {
        // Picks the card's protocol data from the applied instructions: a single instruction
        // counts only if it is not a gift card, and with several the first non-gift-card one is
        // used.
        List<ProtocolData> protocolDataInfos = null;
        if ((usablePaymentInfo.getPaymentInstruction() == null)) {
            protocolDataInfos = null;
        } else {
            // If payment instruction either having only one the card or having one card and gift card then only
            // considered as it is credit card
            if ((usablePaymentInfo.getPaymentInstruction().size() == 1)
                && !usablePaymentInfo.getPaymentInstruction().get(0).getPayMethodId()
                .equals(GIFTCARD_TYPE_ARG)) {
                protocolDataInfos = usablePaymentInfo.getPaymentInstruction().get(0).getProtocolData();
            } else if (usablePaymentInfo.getPaymentInstruction().size() > 1) {

                for (PaymentInstruction paymentInstruction : usablePaymentInfo.getPaymentInstruction()) {

                    if (!paymentInstruction.getPayMethodId()
                        .equalsIgnoreCase(GIFTCARD_TYPE_ARG)) {
                        protocolDataInfos = paymentInstruction.getProtocolData();
                        break;
                    }

                }
            } else {
                protocolDataInfos = null;
            }
            // An applied card is shown as editable fields, not in the review pane.
            if (protocolDataInfos != null) {
                setShowDifferentCard(false);
            }
        }
        return protocolDataInfos;
    }

    /**
     * Populate the review section to present the applied payment or apply the selected saved cards.
     *
     * @param usablePaymentInformationShipping
     * @param addressLines
     * @param prevCardExpiryYear
     * @param prevCardExpiryMonth
     * @param cardNumber
     * @param fragment
     */
    private void populateSelectedPaymentCards(final UsablePaymentInformation usablePaymentInformationShipping,
        final List<String> addressLines, final String prevCardExpiryYear, final String prevCardExpiryMonth,
        final String cardNumber, final Fragment fragment) {
        // Need to show the review list
        ViewUtils.setMultipleToVisible(mCreditCardReviewContainer, mUseDifferentCard);
        // Shows the saved card as a read-only summary and hides the number, name, code and billing
        // inputs.
        ViewUtils.setMultipleToGone(mCreditCardNumberContainer, mCcNumber, mCcName, mCcSecurityCodeContainer,
            mBillingAddressContainer);
        // Set the image based on card selection
        setCardType(mPaymentCard);
        // Set the CVV for accepting the cvv
        if (mCcSecurityCodeContainer.getVisibility() == View.VISIBLE) {

            setCVVForReviewCard(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCcSecurityCodeContainer
                .getLayoutParams();
            layoutParams
                .setMargins(mActivity.getResources().getDimensionPixelOffset(R.dimen.payment_creditcard_cvv_margin),
                    0, 0, 0);
            mCcSecurityCodeContainer.setLayoutParams(layoutParams);
            mCcCode.setText("");
            PaymentCardHelper.setVerificationHintText(mPaymentCard, mCcCode, mActivity.getResources());
        }
        // To prevent visible the expiry container
        ViewUtils.setToGone(mCcExpiryContainer);
        // Populate the saved card selected from the list
        mCcPrevExpiryYear = prevCardExpiryYear;
        mCcPrevExpiryMonth = prevCardExpiryMonth;

        // Builds the summary as card name, formatted number and optional expiry on the first line,
        // then the holder's name, then non-blank address lines, then city, state, country and zip.
        StringBuilder creditCardReview = new StringBuilder();
        creditCardReview.append(mCardName);
        creditCardReview.append(" ");
        String cardNumToShown = cardNumber;
        if (cardNumToShown.contains(HYPHEN_STRING)) {
            cardNumToShown = cardNumber.replaceAll(HYPHEN_STRING, "");
        }
        cardNumToShown = CartBadgeUpdater.formatCcNumber(cardNumToShown, CardType.UNKNOWN, fragment);

        creditCardReview.append(cardNumToShown);
        creditCardReview.append(" ");
        // The expiry appears only when both parts are present and the year has four characters;
        // its last two characters are used.
        if (StringUtils.isNotBlank(mCcPrevExpiryMonth) && StringUtils.isNotBlank(mCcPrevExpiryYear)
            && (mCcPrevExpiryYear.length() == 4)) {
            creditCardReview.append(EXPIRY_MONTH + mCcPrevExpiryMonth + SLASH_STRING + mCcPrevExpiryYear.substring(
                2, 4));
        }
        creditCardReview.append("\n");
        creditCardReview.append(usablePaymentInformationShipping.getFirstName());
        creditCardReview.append(" " + usablePaymentInformationShipping.getLastName());
        creditCardReview.append("\n");
        for (String addressLine : addressLines) {
            if (!StringUtils.isBlank(addressLine)) {
                creditCardReview.append(addressLine);
                creditCardReview.append(" ");
            }
        }
        creditCardReview.append("\n").append(usablePaymentInformationShipping.getCity())
            .append(",")
            .append(" ").append(usablePaymentInformationShipping.getState()).append(",")
            .append(" ").append(usablePaymentInformationShipping.getCountry())
            .append(" ").append(usablePaymentInformationShipping.getZipCode());
        mCreditcardReviewCard.setText(creditCardReview.toString());
    }

    /**
     * To populate the applied payment card.
     *
     * @param cardNameOnCard
     * @param prevCardExpiryYear
     * @param prevCardExpiryMonth
     * @param cardNumber
     * @param fragment
     */
    private void populateAppliedPaymentCards(final String cardNameOnCard, final String prevCardExpiryYear,
        final String prevCardExpiryMonth, final String cardNumber, final Fragment fragment) {

        // Fills the editable card fields with an applied card; hyphens are removed before the
        // number is formatted for display.
        String cardNumToShown = cardNumber;
        if (cardNumToShown.contains(HYPHEN_STRING)) {
            cardNumToShown = cardNumToShown.replaceAll(HYPHEN_STRING, "");
        }
        cardNumToShown = CartBadgeUpdater.formatCcNumber(cardNumToShown, CardType.UNKNOWN, fragment);
        mCcNumber.setText(cardNumToShown);
        populateCardName(cardNameOnCard);

        setCardType(mPaymentCard);
        // Watchers are added after the text is set, so these new watchers react only to later
        // edits.
        mCcNumber.addTextChangedListener(new CardNumberWatcher(this, mCcNumber));
        mCcName.addTextChangedListener(new CardFieldWatcher(this, mCcName));
        if (mCcCode.isShown()) {
            mCcCode.setText("");
        }
        // isShown depends on setCardType above; when the expiry is needed, the saved year row is
        // chosen by string, and the saved month is turned into a zero-based position, so "07"
        // becomes 6 and picks the seventh row.
        if (mCcExpiryContainer.isShown()) {
            mCcPrevExpiryYear = prevCardExpiryYear;
            mCcPrevExpiryMonth = prevCardExpiryMonth;
            mExpiryYear.setSelection(mExpiryYearAdapter.getPosition(prevCardExpiryYear));
            mExpiryMonth.setSelection(Integer.parseInt(prevCardExpiryMonth) - 1);
        }

        // A zip already in the form starts the city and state lookup so those fields are filled
        // again.
        if (StringUtils.isNotEmpty(mBillingZip.getText().toString())) {
            CityStateLoaderCallbacks.startLoader(mActivity, mBillingZip.getText().toString(),
                mActivity.getSupportLoaderManager(), mGetCityStateByZipListener);
        }
    }

    /**
     * To reset all the values and views related to payment card.
     */
    private void errorLoadingPaymentCard() {
        // Resets the card section after an unrecognised card type: the box is unchecked, the type
        // and icon are cleared, expiry and code are hidden, and the fields are made editable again
        // with black text and grey hints.
        mCreditCardCheckbox.setChecked(false);
        mCardType = null;
        mCcImage.setImageDrawable(null);
        mCcNumber.addTextChangedListener(new CardNumberWatcher(this, mCcNumber));
        ViewUtils.setMultipleToGone(mCcExpiryContainer, mCcSecurityCodeContainer);
        int accentColor = mActivity.getResources().getColor(android.R.color.black);
        int lhintColor = mActivity.getResources().getColor(R.color.pdp_grey_2);
        CartBadgeUpdater.setEditTextForm(mCcName, true, accentColor, lhintColor);
        CartBadgeUpdater.setEditTextForm(mCcNumber, true, accentColor, lhintColor);
        CartBadgeUpdater.setEditTextForm(mCcCode, true, accentColor, lhintColor);
    }

    /**
     * To populate the shipping address for the saved cards on EDIT action.
     *
     * @param addressLines
     * @param usablePaymentInformationShipping
     */
    private void populateShippingAddressForEditCard(final List<String> addressLines,
        final UsablePaymentInformation usablePaymentInformationShipping, final UsablePaymentInfo usablePaymentInfo) {
        // Opens the billing form with a saved card's own address so it can be edited; the progress
        // view is found in the activity, not in the form view.
        LinearLayout cartAddressProgress = (LinearLayout) mActivity
            .findViewById(R.id.cartAddressProgress);
        ViewUtils.showFirstAndHideOthers(mShippingAddressDefault, mShippingAddressInput, cartAddressProgress);
        ViewUtils.setMultipleToVisible(mBillingAddressContainer, mSameAsShippingAddressCheckbox);
        // Unchecking same-as-shipping keeps the saved card's address in the editable form instead
        // of the shipping entry.
        mSameAsShippingAddressCheckbox.setChecked(false);
        mShippingAddressList = usablePaymentInfo.getUsableShippingAddressInfo();
        ViewUtils.setToVisible(mShippingAddressInput);
        // Expects at least two address line entries; a null entry becomes an empty field.
        if (addressLines != null) {
            mBillingAddress1.setText(addressLines.get(0) != null ? addressLines.get(0) : "");
            mBillingAddress2.setText(addressLines.get(1) != null ? addressLines.get(1) : "");
        }
        boolean countryFound = false;
        // The saved country picks the spinner row, ignoring case, with the first row as the
        // fallback.
        for (int position = 0; position < mCountryCode.size(); position++) {
            if (usablePaymentInformationShipping.getCountry().equalsIgnoreCase(mCountryCode.get(position))) {
                mLocalPosition = position;
                countryFound = true;
                break;
            }
        }
        if (!countryFound) {
            mLocalPosition = 0;
        }
        mBillingCountrySpinner.setSelection(mLocalPosition);
        mSavedCardCountryCode = usablePaymentInformationShipping.getCountry();
        // A US saved address fills the zip and starts the lookup for city and state; others fill
        // postal code, city and state directly.
        if (mSavedCardCountryCode.equalsIgnoreCase(US_CODE)) {
            mBillingZip.setText(usablePaymentInformationShipping.getZipCode());
            CityStateLoaderCallbacks.startLoader(mActivity, usablePaymentInformationShipping.getZipCode(),
                mActivity.getSupportLoaderManager(), mGetCityStateByZipListener);
        } else {
            mPostalCode.setText(usablePaymentInformationShipping.getZipCode());
            mInternationalCity.setText(usablePaymentInformationShipping.getCity());
            mInternationalState.setText(usablePaymentInformationShipping.getState());
        }
        // The phone is stripped of separators and formatted again only in US mode.
        String shippingPhone = usablePaymentInformationShipping.getPhone1();
        String billingPhone = shippingPhone.replaceAll(PHONE_NUMBER_FORMAT_PATTERN, "".trim());
        mBillingPhone.setText(billingPhone);
        if (mIsLocalAddress) {
            PhoneNumberFormatter.formatPhoneNumber(mBillingPhone);
        }
    }

    /**
     * To populate shipping address section on review page.
     *
     * @param usablePaymentInfo
     */
    public void populateShippingAddress(final UsablePaymentInfo usablePaymentInfo) {
        // Sets up the billing section when checkout reaches payment, in one of three ways: with
        // shipping addresses, with a gift-card, registry or isPUISEligible cart that has none, or
        // with no billing section at all.
        LinearLayout cartAddressProgress = (LinearLayout) mActivity
            .findViewById(R.id.cartAddressProgress);
        ViewUtils.showFirstAndHideOthers(mShippingAddressDefault, mShippingAddressInput, cartAddressProgress);

        if (usablePaymentInfo.getUsableShippingAddressInfo() != null) {
            ViewUtils.setMultipleToVisible(mBillingAddressContainer, mSameAsShippingAddressCheckbox);
            mShippingAddressList = usablePaymentInfo.getUsableShippingAddressInfo();
            address = CheckoutCache.getInstance().getPaymentBillingAddress();
            // A cached billing address that differed from shipping is restored into the open form;
            // otherwise same-as-shipping is checked and the default layout is shown.
            if ((address != null) && !address.isSameAsShippingAddressChecked()) {

                // For these carts the checkbox and divider are hidden, leaving the typed billing
                // form as the only option.
                if (CheckoutCache.getInstance().isGiftcardItemInCart()
                    || CheckoutCache.getInstance().isPUISEligible() || CheckoutCache.getInstance()
                    .isRegistryItemInCart()) {
                    ViewUtils.setMultipleToGone(mBillingAddressDivider, mSameAsShippingAddressCheckbox);
                }
                ViewUtils.setToVisible(mShippingAddressInput);
                prePopulatePaymentBillingAddress(address);
            } else {
                mSameAsShippingAddressCheckbox.setChecked(true);

                setSameAsShippingAddressDefaultLayout(null);
            }
        } else if (CheckoutCache.getInstance().isGiftcardItemInCart() || CheckoutCache
            .getInstance().isPUISEligible() || CheckoutCache.getInstance()
            .isRegistryItemInCart()) {

            address = CheckoutCache.getInstance().getPaymentBillingAddress();

            // With no shipping list the typed form is always shown; a cached address is restored,
            // otherwise leftover error text is removed from the phone and zip fields.
            if (address != null) {
                ViewUtils.setMultipleToVisible(mBillingAddressContainer, mShippingAddressInput);
                ViewUtils.setToGone(mBillingAddressDivider);
                prePopulatePaymentBillingAddress(address);

            } else {
                ViewUtils.setMultipleToGone(mBillingAddressDivider, mSameAsShippingAddressCheckbox);
                ViewUtils.setMultipleToVisible(mBillingAddressContainer, mShippingAddressInput);
                clearErrorTextMessage();
            }
        } else {
            mBillingAddressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Method to set layout when same as shipping address is checked by default.
     */
    final void setSameAsShippingAddressDefaultLayout(final UsablePaymentInformation usablePaymentInformation) {
        // Lays out the same-as-shipping state according to how many shipping addresses exist and
        // whether the user is signed in; nothing happens without a shipping list.
        if (mShippingAddressList != null) {
            mShippingAddressText.setVisibility(View.GONE);
            mBillingAddressSpinner.setVisibility(View.GONE);
            // With several addresses, a signed-in user picks one from a spinner whose rows come
            // from appendAddress in list order, so the spinner position indexes
            // mShippingAddressList.
            if (mShippingAddressList.size() > 1) {
                if (AuthHolder.isSignedIn()) {
                    mBillingAddressSpinner.setVisibility(View.VISIBLE);
                    List<String> billingAddress = new ArrayList<String>();
                    for (UsableShippingAddressInfo usableShippingAddressInfo : mShippingAddressList) {
                        billingAddress.add(appendAddress(usableShippingAddressInfo));
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,
                        android.R.layout.simple_list_item_1, android.R.id.text1, billingAddress);
                    mBillingAddressSpinner.setAdapter(arrayAdapter);

                } else {
                    // A guest with several addresses cannot pick one, so the box is unchecked and
                    // hidden and the typed billing form is shown.
                    mBillingAddressSpinner.setVisibility(View.GONE);
                    mSameAsShippingAddressCheckbox.setChecked(false);
                    ViewUtils.setMultipleToGone(mBillingAddressDivider, mSameAsShippingAddressCheckbox);
                    ViewUtils.setMultipleToVisible(mBillingAddressContainer, mShippingAddressInput);
                }

            } else {
                StringBuilder address = new StringBuilder();
                mShippingAddressText.setVisibility(View.GONE);
                mBillingAddressDivider.setVisibility(View.GONE);
                UsableShippingAddressInfo usablePaymentInfo = mShippingAddressList.get(0);
                // With one address, the summary is built from the saved card's payment information
                // when given, otherwise from the only shipping entry.
                if (usablePaymentInformation != null) {
                    address.append(usablePaymentInformation.getFirstName()).append(" ");
                    address.append(usablePaymentInformation.getLastName()).append("\n");
                    address.append(usablePaymentInformation.getAddressLine()).append("\n");
                    address.append(usablePaymentInformation.getPhone1());
                } else {
                    address.append(usablePaymentInfo.getFirstName()).append(" ");
                    address.append(usablePaymentInfo.getLastName()).append("\n");
                    address.append(usablePaymentInfo.getAddressLine1()).append("\n");
                    String addressLine2 = usablePaymentInfo.getAddressLine2();
                    if ((addressLine2 != null) && !addressLine2.equalsIgnoreCase("")) {
                        address.append(usablePaymentInfo.getAddressLine2()).append(", ");
                    }

                    address.append(usablePaymentInfo.getCity()).append(", ");
                    address.append(usablePaymentInfo.getState()).append(", ");
                    address.append(usablePaymentInfo.getCountry()).append("\n");
                    address.append(usablePaymentInfo.getZipCode()).append("\n");
                    address.append(usablePaymentInfo.getPhone());

                }
                if (mShippingAddressText != null) {
                    mShippingAddressText.setText(address.toString());
                    mShippingAddressText.setPadding(mActivity.getResources().getDimensionPixelOffset(
                        R.dimen.default_4x_padding_margin), 0, 0, 0);
                }

            }

        }
    }

    /**
     * Method to appended address value .
     *
     * @param usableShippingAddress
     * @return the appended address.
     */
    private String appendAddress(final UsableShippingAddressInfo usableShippingAddress) {
        // Builds one spinner row; for lines ["L1", "L2"], city "C", state "S" and zip "Z" the
        // result is "L1 L2 C, S, Z".
        StringBuilder address = new StringBuilder();
        for (String addressLine : usableShippingAddress.getAddressLine()) {
            address.append(addressLine).append(' ');
        }
        address.append(usableShippingAddress.getCity()).append(", ")
            .append(usableShippingAddress.getState()).append(", ")
            .append(usableShippingAddress.getZipCode());
        return address.toString();
    }

    /**
     * Method to create alert info dialog.
     *
     * @param ccType
     * @param imgRes
     */
    final void createInfoDialog(final VerificationType ccType, final int imgRes) {
        // Shows nothing for a NONE verification type; the debit type gets a title and text, and
        // every other type gets its card image and title.
        if (ccType != VerificationType.NONE) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.cart_native_info_dialog, null);
            if (ccType == VerificationType.TARGETDEBIT) {
                ViewUtils.setTextAndMakeVisible(((TextView) v.findViewById(R.id.title)),
                    R.string.debit_info_title);
                ViewUtils.setTextAndMakeVisible(((TextView) v.findViewById(R.id.text)),
                    R.string.debit_info_text);
            } else {
                ImageView img = (ImageView) v.findViewById(R.id.image);
                img.setImageResource(imgRes);
                TextView title = (TextView) v.findViewById(R.id.title);
                ViewUtils.setMultipleToVisible(img, title);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setCancelable(true);
            dialog.setView(v);
            // The neutral OK button only dismisses the dialog, and setCancelable(true) also lets
            // back or an outside tap close it.
            dialog.setNeutralButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface d, final int which) {
                    d.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();

        }
    }

    /**
     * Method to validate the edit text.
     *
     * @param editText
     * @param pattern
     * @return
     */
    protected boolean validateEditText(final EditText editText, final Pattern pattern) {
        // Trims the text, then treats it as invalid when it is blank or when the whole string
        // fails to match the pattern; matches() needs a full match, and focus moves to the failing
        // field.
        String fieldText = editText.getText().toString().trim();

        boolean isValid = true;

        if (StringUtils.isBlank(fieldText) || !pattern.matcher(fieldText).matches()) {
            isValid = false;
            editText.requestFocus();
        }
        return isValid;
    }

    /**
     * Applies a card type across the form: it stores it, shows its icon, shows the code and expiry
     * containers only when needed, sets the code hint and length, and tells the navigator whether
     * a code is needed.
     */
    final void setCardType(final CardType cardType) {
        mCardType = cardType;
        mCcImage.setImageDrawable(mActivity.getResources().getDrawable(
            PaymentCardHelper.getDrawableResource(cardType)));
        mCcImage.setContentDescription(cardType.toString());
        mCcSecurityCodeContainer
            .setVisibility((PaymentCardHelper.needsVerificationCode(cardType)
                || PaymentCardHelper.needsPIN(cardType)) ? View.VISIBLE : View.GONE);
        mCcExpiryContainer.setVisibility(PaymentCardHelper.needsExpirationDate(cardType) ? View.VISIBLE : View.GONE);
        PaymentCardHelper.setVerificationHintText(cardType, mCcCode, mActivity.getResources());
        PaymentCardHelper.setPaymentCardCVVLength(cardType, mCcCode);
        mNavListener.setNeedsPayment(PaymentCardHelper.needsVerificationCode(mCardType));
    }

    /**
     * Method to validate the CVV of the particular selected card.
     */
    public boolean validateCVVLength() {
        // Specific length of cvv needed for visa, discover,MC,targetcard cvv
        if (((mCardType == CardType.VISA) || (mCardType == CardType.DISCOVER) || (mCardType == CardType.MASTERCARD) || (mCardType == CardType.TARGETVISA))
            && (mCcCode.getText().toString().length() != 3)) {
            mCcCode.setError(mActivity.getString(R.string.cc_cvv_error));
            return false;
        } else if (((mCardType == CardType.TARGETDEBIT) || (mCardType == CardType.AMEX))
            && (mCcCode.getText().toString().length() != 4)) {
            mCcCode.setError(mActivity.getString(R.string.cc_cvv_error));
            return false;
        }
        return true;
    }

    /**
     * Method to validate the card expiry details.
     */
    public boolean validateCardExpiryDetails() {
        // Returns true when the card is expired and shows a toast; the saved card's expiry wins
        // over the spinners when both saved values are valid.
        boolean cardExpired = false;
        if (StringUtils.isValid(mCcPrevExpiryMonth) && StringUtils.isValid(mCcPrevExpiryYear)) {
            cardExpired = DateFormatUtils.isCardDateExpired(Integer.parseInt(mCcPrevExpiryMonth), Integer.parseInt(
                mCcPrevExpiryYear));
        } else if (mCcExpiryMonth != 0 && StringUtils.isValid(mCcExpiryYear)) {
            // Subtracting the month by 1 as the 0 index is for January, 1 for February
            cardExpired = DateFormatUtils.isCardDateExpired((int) mCcExpiryMonth - 1, Integer.parseInt(mCcExpiryYear));
        }
        if (cardExpired) {
            Toast.makeText(mActivity, mActivity.getString(R.string.payment_credit_card_invalid_expiry_date_error),
                Toast.LENGTH_LONG).show();
        }
        return cardExpired;
    }

    /**
     * Method to set the country spinner.
     *
     * @param paymentView
     */
    private void setUpCountrySpinner(final View paymentView) {
        // Creates an empty country adapter, attaches the selection listener and fills it through
        // getCountries.
        mBillingCountrySpinner = (Spinner) paymentView.findViewById(R.id.billingCountrySpinner);
        mCountryAdapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item);
        mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBillingCountrySpinner.setAdapter(mCountryAdapter);
        mBillingCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                final long id) {
                // Every selection, including programmatic ones during prefill, switches the
                // address variant and marks the card modified.
                mCountry = mCountryCode.get(position);
                mLocalPosition = position;
                switchBillingType(mCountry);
                setCardModified(true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                // Do nothing
            }
        });
        getCountries();
    }

    /**
     * Method to get the countries.
     */
    private void getCountries() {
        // Lists every ISO country, sorted by display name in the device language and ignoring
        // case.
        mCountryCode = new ArrayList<String>();
        String[] locales = Locale.getISOCountries();
        ArrayList<Locale> countryLocales = new ArrayList<Locale>();
        for (String countryCode : locales) {
            Locale locale = new Locale("", countryCode);
            countryLocales.add(locale);
        }
        Collections.sort(countryLocales, new Comparator<Locale>() {
            public int compare(final Locale p1, final Locale p2) {
                return p1.getDisplayCountry().compareToIgnoreCase(p2.getDisplayCountry());
            }
        });
        int counter = 0;
        // Display names and codes are added in the same sorted order so positions match, and the
        // US row is both remembered and selected.
        for (Locale locale : countryLocales) {
            mCountryAdapter.add(locale.getDisplayCountry());
            mCountryCode.add(locale.getCountry());
            if (locale.getCountry().equals(Locale.US.getCountry())) {
                mLocalPosition = counter;
                mBillingCountrySpinner.setSelection(mLocalPosition);
            }
            counter++;
        }
    }

    /**
     * Method to show the local or international address.
     *
     * @param country
     */
    final void switchBillingType(final String country) {
        // Changes the billing variant only when the address moves between US and non-US; selecting
        // another country of the same kind leaves the form unchanged.
        boolean local = country.equals(Locale.US.getCountry());

        if (local && !mIsLocalAddress) {
            mIsLocalAddress = true;
            setGuestPaymentCardType(GUEST_PAYMENT_TYPE_US);
            mBillingUS.setVisibility(View.VISIBLE);
            mBillingInternational.setVisibility(View.GONE);
            mBillingPhone.setHint(R.string.address_phone);

            // Going to US formats the phone and restores the 14-character limit.
            PhoneNumberFormatter.formatPhoneNumber(mBillingPhone);
            setBillingPhoneFieldFilter(14);

        } else if (!local && mIsLocalAddress) {
            mIsLocalAddress = false;
            setGuestPaymentCardType(GUEST_PAYMENT_TYPE_INTERNATIONAL);
            mBillingUS.setVisibility(View.GONE);
            mBillingInternational.setVisibility(View.VISIBLE);
            mBillingPhone.setHint(R.string.address_international_phone);

            // Going international stores the phone unformatted and allows 18 characters.
            PhoneNumberFormatter.formatPhoneNumber(mBillingPhone);
            String billingPhone = PhoneNumberFormatter.unFormatPhoneNumber(mBillingPhone.getText().toString());
            mBillingPhone.setText(billingPhone);
            setBillingPhoneFieldFilter(18);

        }
    }

    /**
     * To clear the error text message which is set for phone number and zip code fields.
     */
    private void clearErrorTextMessage() {
        // Clears a field only when its text equals the invalid-phone or invalid-zip message,
        // ignoring case.
        if (mBillingPhone.getText().toString().equalsIgnoreCase(
            mActivity.getString(R.string.billing_address_phone_invalid_error))) {
            mBillingPhone.setText("");
        }
        if (mBillingZip.getText().toString().equalsIgnoreCase(
            mActivity.getString(R.string.billing_address_zip_invalid_error))) {
            mBillingZip.setText("");
        }
    }

    /**
     * Checks whether all the fields required for the selected card are filled.
     */
    final void checkCardAllFilled() {
        // Recomputes mIsCardAllFilled for the card type and updates the continue button; with no
        // card type, nothing happens, not even the button update.
        if (mPaymentCard != null) {
            // check whether user filled all credit card info
            if (mPaymentCard.equals(CardType.VISA) || mPaymentCard.equals(CardType.AMEX)
                || mPaymentCard.equals(CardType.MASTERCARD) || mPaymentCard.equals(CardType.TARGETVISA)
                || mPaymentCard.equals(CardType.DISCOVER)) {

                // For the first five types, the number also counts as filled when its field has
                // text, which covers numbers prefilled from a saved card; name and code flags must
                // both be set.
                if ((!mIsCcNumber && !StringUtils.isNotEmpty(mCcNumber.getText().toString()))
                    || !(mIsCcName) || !mIsCcCode) {
                    mIsCardAllFilled = false;
                } else {
                    mIsCardAllFilled = true;
                }
            } else if (mPaymentCard.equals(CardType.TARGETDEBIT)) {
                if (!mIsCcNumber || !mIsCcName || !mIsCcCode) {
                    mIsCardAllFilled = false;
                } else {
                    mIsCardAllFilled = true;
                }
            } else if (mPaymentCard.equals(CardType.TARGETCARD) || mPaymentCard.equals(CardType.TARGETBUSINESS)) {
                if (!mIsCcNumber || !mIsCcName) {
                    mIsCardAllFilled = false;
                } else {
                    mIsCardAllFilled = true;
                }
            }

            enableOrDisableContinueButton();

        }
    }

    /**
     * In review mode without a saved-card id, the button is enabled when no code is needed or once
     * the code is filled, and the card is marked unapplied; otherwise both card and billing must
     * be fully filled.
     */
    final void enableOrDisableContinueButton() {
        if (isShowDifferentCard() && !isRequiredCVVForReviewCard()
            && (mNavListener.getSavedCardInfoId() == null)) {
            setCardApplied(false);
            mContinueButtonCallBack.onContinueEnable(true);
        } else if (isShowDifferentCard() && isRequiredCVVForReviewCard() && mIsCcCode
            && (mNavListener.getSavedCardInfoId() == null)) {
            setCardApplied(false);
            mContinueButtonCallBack.onContinueEnable(true);
        } else if (mIsCardAllFilled && mIsBillingAllFilled) {
            mContinueButtonCallBack.onContinueEnable(true);
        } else {
            mContinueButtonCallBack.onContinueEnable(false);
        }
    }

    /**
     * Hides city, state and progress and shows the hint; because the city is then hidden,
     * validateCreditCardForm skips the city check.
     */
    final void hideCityState() {
        ViewUtils.setMultipleToVisible(mCityStateHint);
        ViewUtils.setMultipleToGone(mBillingCityHolder, mBillingStateSpinner, mCityStateProgress);
    }

    /**
     * To set up state spinner for address
     */
    private void setUpStateSpinner(final View paymentView) {
        mBillingStateSpinner = (Spinner) paymentView.findViewById(R.id.billingStateSpinner);
        mStatesAdapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item);
        mStatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBillingStateSpinner.setAdapter(mStatesAdapter);
        getStatesAndTerritories();
    }

    /**
     * To get the state information
     */
    private void getStatesAndTerritories() {
        // Starts the states loader with no arguments and this form as the listener; onStatesLoaded
        // gets the result.
        StatesLoaderCallbacks.startLoader(mActivity, mActivity.getSupportLoaderManager(), null, this);

    }

    /**
     * Callback called when states have been get from loader
     *
     * @param result loader result
     */
    @Override
    public void onStatesLoaded(final LoaderResult<LRStatesResponseData> result) {
        // Ignores results after cleanup, when the adapter is null, and results with no states.
        if ((mStatesAdapter != null) && (result != null) && (result.getData() != null)
            && (result.getData().getStates() != null)) {
            // mStates keeps every entry, while only valid codes reach the adapter, so adapter
            // positions can differ from mStates indices.
            mStates = result.getData().getStates();
            for (LRStateData data : mStates) {
                String code = data.getCode();
                if (StringUtils.isValid(code)) {
                    mStatesAdapter.add(code);
                }
            }
        }

    }

    /**
     * To show the inline error for an invalid zip code.
     */
    final void showZipcodeInlineError() {
        // Marks the zip invalid and hides city and state until a valid zip is looked up.
        mBillingZip.setError(mActivity.getString(R.string.billing_address_zip_invalid_error));
        hideCityState();
    }

    /**
     * To show the inline error when no location was found for the zip code.
     */
    final void showEmptyLocationError() {
        // The zip is flagged, but city and state are shown empty, with the first state selected,
        // so they can be entered by hand.
        mBillingZip.setError(mActivity.getString(R.string.billing_address_zip_invalid_error));
        showCityState();
        mBillingStateSpinner.setSelection(0);
        mBillingCity.setText("");
    }

    /**
     * To show back the city textview city.
     */
    final void showCityState() {
        // Reverses hideCityState.
        ViewUtils.setMultipleToGone(mCityStateProgress, mCityStateHint);
        ViewUtils.setMultipleToVisible(mBillingCityHolder, mBillingStateSpinner);
    }

    /**
     * To set the length for the phone number entered in the phone edit text.
     *
     * @param mLength
     */
    private void setBillingPhoneFieldFilter(final int mLength) {
        // Replaces every filter on the phone field with a single length limit.
        InputFilter[] filtersTilte = new InputFilter[1];
        filtersTilte[0] = new InputFilter.LengthFilter(mLength);
        mBillingPhone.setFilters(filtersTilte);
    }

    /**
     * Method to set click listener on different views.
     */
    @Override
    public void onClick(final View v) {
        // Clearing the city resets its flag and recomputes the continue button; the
        // use-different-card link asks the navigator for the saved card list, and other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.clearButton:
                mBillingCity.setText("");
                mIsBillingCity = false;
                enableOrDisableContinueButton();
                break;
            case R.id.creditCardUseDifferentCard:
                mNavListener.showSavedCards();
                break;
        }
    }

    /**
     * Method to submit the loader.
     *
     * @param manager
     */
    public void submitNewPaymentMethod(final LoaderManager manager, final SignInListener listener) {
        // Builds a new payment with isEdit false and passes it to the add loader as a parcelable.
        PostPayment postPayment = submitNewPaymentMethod(false);
        Bundle args = new Bundle();
        args.putParcelable(POST_PAYMENT_ARG, postPayment);
        AddPaymentInstructionCallbacks.startLoader(mActivity, args, manager, listener);
    }

    public void updatePaymentMethod(final boolean isEdit, final LoaderManager manager, final SignInListener listener) {
        // Builds the payment with the given edit flag and passes it to the update loader as a
        // parcelable.
        PostPayment postPayment = submitNewPaymentMethod(isEdit);
        Bundle args = new Bundle();
        args.putParcelable(PUT_PAYMENT_ARG, postPayment);
        UpdatePaymentInstructionCallbacks.startLoader(mActivity, args, manager, listener);
    }

    /**
     * Splits the card name on single spaces: with more than two words, all but the last form the
     * first name, so "A B C" gives "A B" and "C"; one word gives the same value for both; an empty
     * name gives two empty strings.
     */
    private void setFirstNameAndLastName(final PostPayment postPayment) {
        String[] fname = mCcName.getText().toString().split(" ");
        String billingfname = "";
        String billinglname = "";
        if (fname.length > 2) {
            for (int i = 0; i < fname.length - 1; i++) {
                billingfname += fname[i] + " ";
            }
            billingfname = billingfname.trim();
            billinglname = fname[fname.length - 1];
        } else {
            billingfname = fname[0];
            billinglname = fname[fname.length - 1];
        }

        // Set first name and last name from the name entered on the card
        postPayment.setFirstName(billingfname);
        postPayment.setLastName(billinglname);
    }

    /**
     * Review mode flag read by submitNewPaymentMethod and enableOrDisableContinueButton.
     */
    public boolean isShowDifferentCard() {
        return mShowDifferentCard;
    }

    public void setShowDifferentCard(final boolean showDifferentCard) {
        mShowDifferentCard = showDifferentCard;
    }

    public boolean isCardModified() {
        return mIsCardModified;
    }

    public void setCardModified(final boolean isCardModified) {
        mIsCardModified = isCardModified;
    }

    /**
     * True once loaded payment data is applied to the form; enableOrDisableContinueButton clears
     * it in review mode.
     */
    public boolean isCardApplied() {
        return mIsCardApplied;
    }

    public void setCardApplied(final boolean isCardApplied) {
        mIsCardApplied = isCardApplied;
    }

    /**
     * True when the saved card in the review pane still needs its code or PIN typed.
     */
    public boolean isRequiredCVVForReviewCard() {
        return mIsRequiredCVVForReviewCard;
    }

    public void setCVVForReviewCard(final boolean isCVVRequired) {
        mIsRequiredCVVForReviewCard = isCVVRequired;
    }

    public String getGuestPaymentCardType() {
        return mGuestPaymentCardType;
    }

    public void setGuestPaymentCardType(final String cardType) {
        this.mGuestPaymentCardType = cardType;
    }

    /**
     * Disable copy/paste actions on edit texts. Prevents copying of known information.
     */
    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        // setCustomSelectionActionModeCallback exists only from API level 11, so older devices
        // keep the default copy and paste menu.
        if (VersionUtils.hasHoneycomb()) {
            // Each card and address field gets its own blocker instance.
            mCcNumber.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mCcCode.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mCcName.setCustomSelectionActionModeCallback(new CopyPasteBlocker());

            mBillingAddress1.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mBillingAddress2.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mBillingZip.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mBillingCity.setCustomSelectionActionModeCallback(new CopyPasteBlocker());

            mInternationalState.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mInternationalCity.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mBillingPhone.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mPostalCode.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }

    /**
     * For guests, names come from the cached shipping address, or from cached pickup details only
     * when no address is cached; with neither, the name field is left as it is.
     */
    private void populateCardName(final String cardNameOnCard) {
        String cardFName = "";
        String cardLName = "";

        if (!AuthHolder.isSignedIn()) {
            CreateAddress createAddress = CheckoutCache.getInstance().getCacheAddress();
            if (createAddress != null) {
                cardFName = createAddress.getFirstName();
                cardLName = createAddress.getLastName();
                populateCardName(cardNameOnCard, cardFName, cardLName);
            }

            StorePickUp storePickUp = CheckoutCache.getInstance().getCachedPickupDetails();

            if (createAddress == null && storePickUp != null) {
                cardFName = storePickUp.getFirstName();
                cardLName = storePickUp.getLastName();
                populateCardName(cardNameOnCard, cardFName, cardLName);
            }

        } else {
            // Signed-in users get the saved name unchanged, and the modified flag is not touched.
            mCcName.setText(cardNameOnCard);
        }
    }

    /**
     * Needs both cached names to pass StringUtils.isValid, otherwise nothing changes; the full
     * name is first plus space plus last, after trimming.
     */
    private void populateCardName(final String cardNameOnCard, final String cardFName, final String cardLName) {
        final String cardFirstName = cardFName.trim();
        final String cardLastName = cardLName.trim();

        if (StringUtils.isValid(cardFirstName) && StringUtils.isValid(cardLastName)) {
            mCardFullName = cardFirstName + " " + cardLastName;
            // If the name was edited earlier, the saved name is kept unless it is not valid;
            // otherwise a saved name that differs from the cached one, ignoring case, is replaced
            // and flagged, so "first last" versus a saved "F Last" becomes the cached full name
            // with mCardNameModified true.
            if (CheckoutCache.getInstance().isCardNameEdited()) {
                mCcName.setText(!StringUtils.isValid(cardNameOnCard) ? mCardFullName : cardNameOnCard);
                mCardNameModified = false;
            } else if (!cardNameOnCard.equalsIgnoreCase(mCardFullName)) {
                mCcName.setText(mCardFullName);
                mCardNameModified = true;
            } else {
                mCcName.setText(cardNameOnCard);
                mCardNameModified = false;
            }
        }
    }
}
