/*
 * Runs a multi-page coupon sign-up inside one fragment: a splash, a form, a phone page and a PIN
 * page, plus a progress bar, with one of them shown at a time and tracked in mCurrentPage. Button
 * clicks drive the flow. The form is bundled with cached device locations. The phone number, then
 * the PIN with that phone, then the form bundle are each sent through a loader. onLoadFinished
 * sends every result to one of three paths: exception handling, status-code handling, or the next
 * step of the chain. Progress between sessions is kept in the "couponPrefs" SharedPreferences,
 * which hold a pending-submit time and phone (valid for one day) and a validated key.
 */
package com.elvivik.android.fragment.coupon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.data.coupons.CouponResponseData;
import com.elvivik.android.data.coupons.ITimeZone;
import com.elvivik.android.data.coupons.IValidationData;
import com.elvivik.android.data.coupons.TimeZone;
import com.elvivik.android.exception.RequestException;
import com.elvivik.android.exception.ResponseException;
import com.elvivik.android.exception.WrappedException;
import com.elvivik.android.fragment.PaneShownListener;
import com.elvivik.android.fragment.webcontent.TermsWebViewFragment;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.coupon.SignUpLoader;
import com.elvivik.android.loaders.coupon.SmsSubmitPhoneLoader;
import com.elvivik.android.loaders.coupon.SmsValidationLoader;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ValidationPatterns;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.android.view.CopyPasteBlocker;
import com.elvivik.android.view.PinField;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every button, the callbacks for all three loaders, the
 * back-press listener while resumed, and the pane-shown listener.
 */
public class CouponSignupFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, PaneShownListener, BackPressListener {
    public static final String TAG = LogUtils.getLogTag(CouponSignupFragment.class);

    /**
     * Caps how many last-known locations bundleForm sends: with 12 providers reporting a fix, only
     * the first 10 in provider order are kept.
     */
    private static final int MAX_LOCATIONS = 10;

    private ScrollView mPinPage;
    private ScrollView mPhonePage;
    private ScrollView mFormPage;
    private ScrollView mSplashPage;
    private ProgressBar mProgress;
    /**
     * The page now on screen, or mProgress while a request runs. Its tag ("splash", "form",
     * "phone" or "pin") is what gets saved and what onBackPressed switches on; the progress bar
     * carries no tag.
     */
    private View mCurrentPage;
    /**
     * Remembers which page to restore when a request ends in an error. It is set only by
     * showProgress, and only when the progress bar was not already current.
     */
    private View mPageBeforeProgress;

    private final ShowCouponsHandler mHandler = new ShowCouponsHandler(this);
    private Button mRestartSignupButton;
    private Button mSignupButton;
    private Button mSplashBeginButton;
    private Button mTermsAndConditionsButton;
    private Button mFormContinueButton;
    private Button mCompleteSignupButton;
    private Button mEmailUsButtonPhone;
    private Button mEmailUsButtonPin;
    /**
     * True only inside showCouponsFragment, so onDetach keeps mNavListener while
     * popBackStackImmediate may detach this fragment before showFragment is called.
     */
    private boolean mIsShowCoupons;

    private NavigationListener mNavListener;

    private String mFirstName;
    private String mLastName;
    private String mZipcode;
    private String mEmail;
    private String mPhone;
    private String mTimeZone;
    private String mHour;

    /**
     * The form values plus locations, built by bundleForm, passed as the sign-up loader's
     * arguments and saved across recreation. Unlike the single field values, onDestroyView does
     * not clear it.
     */
    private Bundle mFormBundle;

    private EditText mFirstNameField;
    private EditText mLastNameField;
    private EditText mZipcodeField;
    private EditText mEmailField;
    private EditText mPhoneField;
    private Spinner mHourSpinner;
    private Spinner mTimeZoneSpinner;
    private TextView mYourPhoneNumberHeader;
    private TextView mYourPhoneNumber;
    private ArrayList<PinField> mPinInputs;
    private PinEntryWatcher mPinHelper;

    /**
     * Set when a loader is created and cleared when it delivers a result; while it is set,
     * onBackPressed consumes nothing.
     */
    private boolean mBusyLoading = false;

    private final HideSoftInputHandler mKeyboardHandler = new HideSoftInputHandler(this);

    public static CouponSignupFragment newInstance(Bundle bundle) {
        final CouponSignupFragment fragment = new CouponSignupFragment();
        // Never leaves the arguments null, which showTerms and onSaveInstanceState rely on when
        // they write into or copy from them.
        fragment.setArguments((bundle == null) ? new Bundle() : bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, mFormBundle, which onDestroyView does not clear, is
        // kept across activity recreation, while the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.coupon_signup, null);
        view.setTag(TAG);

        // Merge any saved state into the argument bundle so it is read from one place.
        Bundle args = getArguments();
        if (savedInstanceState != null && args != null) {
            args.putAll(savedInstanceState);
        }

        // initViews must run before initListeners, because the PIN watcher is built from
        // mPinInputs and the listeners go onto buttons found there; showSavedPage then needs both.
        initViews(view);
        initListeners();

        // A "page" key comes from saved state or from showTerms. A null, "splash" or unknown value
        // leaves the splash page chosen by initViews.
        if (args != null && args.containsKey("page")) {
            showSavedPage(args);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the page chosen in onCreateView, or the one current before the pause, visible. The
        // fragment takes back presses only while resumed; onPause removes the registration.
        showCurrentPage();
        mNavListener.getContentPane().setOnBackPressedListener(this);
    }

    @Override
    public void onPause() {
        mNavListener.getContentPane().setOnBackPressedListener(null);
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onDetach() {
        // Keeps the listener during showCouponsFragment, which still calls showFragment after
        // popping the back stack.
        if (!mIsShowCoupons) {
            mNavListener = null;
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Arguments are merged first, so the current page and form written below replace any
        // older ones held in them (set by showTerms or merged in on an earlier restore).
        outState.putAll(getArguments());
        if (mCurrentPage != null) {
            // While a request runs, mCurrentPage is the untagged progress bar, so null is saved.
            // On restore, showSavedPage then matches nothing and the view reopens on the splash
            // page.
            outState.putString("page", (String)mCurrentPage.getTag());
        }
        if (mFormBundle != null) {
            outState.putBundle("bundledForm", mFormBundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the form bundle when the fragment is rebuilt from saved state rather than
        // retained, so a later PIN success can still sign up.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bundledForm")) {
                mFormBundle = savedInstanceState.getBundle("bundledForm");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clear callbacks
        mHandler.removeCallbacksAndMessages(null);
        // Both handlers may hold a queued message; dropping them stops that message from running
        // after the view fields below are nulled.
        mKeyboardHandler.removeCallbacksAndMessages(null);

        // Remove click listeners so clicks aren't handled during destruction
        ViewUtils.clearOnClickListener(mSplashBeginButton, mFormContinueButton,
                mSignupButton, mTermsAndConditionsButton, mRestartSignupButton,
                mCompleteSignupButton, mEmailUsButtonPhone, mEmailUsButtonPin);

        // Dereference views
        mProgress = null;
        mPinHelper = null;
        mPinPage = null;
        mPhonePage = null;
        mFormPage = null;
        mSplashPage = null;
        mCurrentPage = null;
        mPageBeforeProgress = null;
        mSignupButton = null;
        mRestartSignupButton = null;
        mFormContinueButton = null;
        mSplashBeginButton = null;
        mEmailUsButtonPin = null;
        mEmailUsButtonPhone = null;
        mTermsAndConditionsButton = null;
        mCompleteSignupButton = null;
        mPhoneField = null;
        mEmailField = null;
        mZipcodeField = null;
        mLastNameField = null;
        mFirstNameField = null;
        mYourPhoneNumberHeader = null;
        mYourPhoneNumber = null;
        mHourSpinner = null;
        mTimeZoneSpinner = null;
        mPinInputs = null;

        // Dereference member variables
        mHour = null;
        mTimeZone = null;
        mPhone = null;
        mEmail = null;
        mZipcode = null;
        mLastName = null;
        mFirstName = null;

        // Do the rest as normal.
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields, so this works only while initViews'
        // references are set; onDestroyView removes the listeners before nulling them.
        if (v == mSplashBeginButton) {
            // Splash page begin button
            showFormPage();
            // Opens the keyboard on the first-name field, which initViews gave focus.
            showSoftKeypad();
        } else if (v == mFormContinueButton) {
            // Form page continue button
            processForm();
        } else if (v == mSignupButton) {
            // Phone page sign-up button
            processPhone();
        } else if (v == mTermsAndConditionsButton) {
            // Phone page terms and conditions button
            showTerms();
        } else if (v == mRestartSignupButton) {
            // PIN page restart button
            restartSignup();
        } else if (v == mCompleteSignupButton) {
            // PIN page complete sign-up button
            processPin();
        } else if (v == mEmailUsButtonPhone || v == mEmailUsButtonPin) {
            launchHelpEmail();
        }
    }

    private void initListeners() {
        // The watcher gets the four PIN fields in list order; processPin later asks it whether the
        // PIN is valid and for the PIN itself.
        mPinHelper = new PinEntryWatcher(mPinInputs, getActivity());
        ViewUtils.setOnClickListener(this, mSplashBeginButton, mFormContinueButton,
                mSignupButton, mTermsAndConditionsButton, mRestartSignupButton,
                mCompleteSignupButton, mEmailUsButtonPhone, mEmailUsButtonPin);
    }

    private void initViews(View v) {
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.coupon_text_default_padding);
        // Top-level content
        v.findViewById(R.id.coupon_signup_title).setPadding(defaultPadding, 0, defaultPadding, 0);
        mProgress = (ProgressBar)v.findViewById(R.id.coupon_signup_progress);

        // Splash page initialization
        mSplashPage = (ScrollView)v.findViewById(R.id.coupon_signup_splash);
        mSplashPage.setTag("splash");

        // Form page initialization
        mFormPage = (ScrollView)v.findViewById(R.id.coupon_signup_form);
        mFormPage.setTag("form");

        // Phone entry page initialization
        mPhonePage = (ScrollView)v.findViewById(R.id.coupon_signup_phone);
        mPhonePage.setTag("phone");

        // PIN verification page initialization
        mPinPage = (ScrollView)v.findViewById(R.id.coupon_signup_pin);
        mPinPage.setTag("pin");

        // Start with splash page if current page is null
        if (mCurrentPage == null) {
            mCurrentPage = mSplashPage;
        }

        // Collect the PIN fields for the pin helper
        mPinInputs = new ArrayList<PinField>();
        PinField pin0 = (PinField)mPinPage.findViewById(R.id.coupon_pin_0);
        PinField pin1 = (PinField)mPinPage.findViewById(R.id.coupon_pin_1);
        PinField pin2 = (PinField)mPinPage.findViewById(R.id.coupon_pin_2);
        PinField pin3 = (PinField)mPinPage.findViewById(R.id.coupon_pin_3);

        // Added in id order 0 to 3, the order handed to PinEntryWatcher.
        mPinInputs.add(pin0);
        mPinInputs.add(pin1);
        mPinInputs.add(pin2);
        mPinInputs.add(pin3);

        mYourPhoneNumber = (TextView)mPinPage.findViewById(R.id.coupon_text_your_phone_number);
        mYourPhoneNumberHeader = (TextView)mPinPage.findViewById(R.id.coupon_text_your_phone_header);
        // Default header; processForm switches it to the alternate text when an earlier phone
        // submission is still pending.
        mYourPhoneNumberHeader.setText(R.string.coupon_header_sms_incoming);

        mFirstNameField = (EditText)mFormPage.findViewById(R.id.coupon_field_first_name);
        mFirstNameField.requestFocus();
        mLastNameField = (EditText)mFormPage.findViewById(R.id.coupon_field_last_name);
        mEmailField = (EditText)mFormPage.findViewById(R.id.coupon_field_email);
        mZipcodeField = (EditText)mFormPage.findViewById(R.id.coupon_field_zipcode);
        mPhoneField = (EditText)mPhonePage.findViewById(R.id.coupon_field_phone);
        mTimeZoneSpinner = (Spinner)mFormPage.findViewById(R.id.coupon_spinner_timezone);
        mHourSpinner = (Spinner)mFormPage.findViewById(R.id.coupon_spinner_hour);

        // Set text watchers for auto-format of numbers
        mPhoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Buttons
        mSplashBeginButton = (Button)mSplashPage.findViewById(R.id.coupon_button_get_mobile_coupons);
        mFormContinueButton = (Button)mFormPage.findViewById(R.id.coupon_continue_button);
        mSignupButton = (Button)mPhonePage.findViewById(R.id.coupon_button_signup);
        mRestartSignupButton = (Button)mPinPage.findViewById(R.id.coupon_button_restart_signup);
        mCompleteSignupButton = (Button)mPinPage.findViewById(R.id.coupon_button_complete_signup);
        mTermsAndConditionsButton = (Button)mPhonePage.findViewById(R.id.coupon_button_terms);
        mEmailUsButtonPin = (Button)mPinPage.findViewById(R.id.coupon_button_email_us_2);
        mEmailUsButtonPhone = (Button)mPhonePage.findViewById(R.id.coupon_button_email_us_1);

        // Copied into an ArrayList, a resizable list, unlike the fixed-size one Arrays.asList
        // returns. The selected string is read back as mHour in processForm.
        List<String> hourSpinnerValues = new ArrayList<String>();
        for (String value : Arrays.asList(getResources().getStringArray(R.array.coupon_spinner_delivery_time))) {
            hourSpinnerValues.add(value);
        }
        ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, hourSpinnerValues);
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mHourSpinner.setAdapter(hourAdapter);

        List<ITimeZone> timeZoneSpinnerValues = new ArrayList<ITimeZone>();
        for (String timeZone : Arrays.asList(getResources().getStringArray(R.array.coupon_spinner_time_zone))) {
            // Each time-zone string is wrapped in a TimeZone. The spinner displays the object
            // through the adapter, while processForm stores getSubmittedValue.
            timeZoneSpinnerValues.add(new TimeZone(timeZone));
        }
        ArrayAdapter<ITimeZone> timeZoneAdapter = new ArrayAdapter<ITimeZone>(getActivity(),
                android.R.layout.simple_spinner_item, timeZoneSpinnerValues);
        timeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTimeZoneSpinner.setAdapter(timeZoneAdapter);

        // Runs last because it needs every EditText found above.
        disableEditTextCopyPaste();
    }

    private void showProgress() {
        // A second call while the bar is visible does nothing. The inner check matters after
        // hideProgress: the bar is then hidden but still current. So when a PIN success chains
        // into signUp, the bar reappears and the page saved earlier (the PIN page) is kept.
        if (mProgress.getVisibility() != View.VISIBLE) {
            if (mCurrentPage != mProgress) {
                mPageBeforeProgress = mCurrentPage;
            }
            mCurrentPage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mCurrentPage = mProgress;
        }
    }

    private void hideProgress() {
        // Hides only the bar and leaves mCurrentPage pointing at it. Each path in onLoadFinished
        // then shows a page itself, or, after a PIN success, shows the bar again through signUp.
        ViewUtils.setToGone(mProgress);
    }

    private void showCurrentPage() {
        ViewUtils.setToVisible(mCurrentPage);
    }

    private void showPageBeforeProgress() {
        // If mPageBeforeProgress is null, the bar stays current and the call below just makes it
        // visible again.
        if (mCurrentPage == mProgress && mPageBeforeProgress != null) {
            mCurrentPage = mPageBeforeProgress;
        }
        showCurrentPage();
    }

    private void showSavedPage(Bundle savedInstanceState) {
        String savedPage = savedInstanceState.getString("page");
        if (savedPage != null && savedPage.equals("form")) {
            showFormPage();
        } else if (savedPage != null && savedPage.equals("phone")) {
            showPhonePage();
        } else if (savedPage != null && savedPage.equals("pin")) {
            showPinPage();
        }
    }

    /**
     * Each show*Page method passes its target first and the other four views after it, then
     * records the target as current, so save, back and resume act on it.
     */
    private void showSplashPage() {
        ViewUtils.showFirstAndHideOthers(mSplashPage, mPhonePage, mFormPage, mPinPage, mProgress);
        mCurrentPage = mSplashPage;
    }

    private void showFormPage() {
        ViewUtils.showFirstAndHideOthers(mFormPage, mPhonePage, mSplashPage, mPinPage, mProgress);
        mCurrentPage = mFormPage;
    }

    private void showPhonePage() {
        ViewUtils.showFirstAndHideOthers(mPhonePage, mSplashPage, mFormPage, mPinPage, mProgress);
        mCurrentPage = mPhonePage;
    }

    private void showPinPage() {
        ViewUtils.showFirstAndHideOthers(mPinPage, mSplashPage, mPhonePage, mFormPage, mProgress);
        mCurrentPage = mPinPage;
    }

    // View control logic functions
    @SuppressLint("DefaultLocale")
    private void processForm() {
        boolean error = false;
        mFirstName = mFirstNameField.getText().toString().trim();
        mLastName = mLastNameField.getText().toString().trim();
        mZipcode = mZipcodeField.getText().toString().trim();
        mEmail = mEmailField.getText().toString().trim();
        // The spinner holds TimeZone objects; the submitted value, not the displayed text, is
        // stored.
        mTimeZone = ((ITimeZone)mTimeZoneSpinner.getSelectedItem()).getSubmittedValue();
        mHour = (String)mHourSpinner.getSelectedItem();

        // Every field is checked, not just the first failing one, so all invalid fields show
        // errors at once. The checks run from email to first name, so the last requestFocus wins.
        // With a bad email and a bad first name, both show errors and focus ends in the first-name
        // field.
        if (validEmail(mEmail)) {
            mEmailField.setError(getString(R.string.coupon_error_email));
            // A rejected value is also erased, so the user must retype it.
            mEmailField.setText(R.string.empty);
            mEmailField.requestFocus();
            error = true;
        } else {
            mEmailField.setError(null);
        }

        if (validZipcode(mZipcode)) {
            mZipcodeField.setError(getString(R.string.coupon_error_zip));
            mZipcodeField.setText(R.string.empty);
            mZipcodeField.requestFocus();
            error = true;
        } else {
            mZipcodeField.setError(null);
        }

        if (validLastName(mLastName)) {
            mLastNameField.setError(getString(R.string.coupon_error_last_name));
            mLastNameField.setText(getString(R.string.empty));
            mLastNameField.requestFocus();
            error = true;
        } else {
            mLastNameField.setError(null);
        }

        if (validFirstName(mFirstName)) {
            mFirstNameField.setError(getString(R.string.coupon_error_first_name));
            mFirstNameField.setText(getString(R.string.empty));
            mFirstNameField.requestFocus();
            error = true;
        } else {
            mFirstNameField.setError(null);
        }

        if (!error) {
            dismissKeyboard();
            bundleForm();

            // While a phone submission from the last day is pending, the phone page is skipped.
            // The PIN page opens with the alternate header, and the stored phone becomes mPhone.
            if (isSignupPending()) {
                showPinPage();
                mYourPhoneNumberHeader.setText(R.string.coupon_header_sms_incoming_alt);
                mPhone = getPendingPhone();
            } else {
                showPhonePage();
            }
        }
    }

    private void bundleForm() {
        Bundle formBundle = new Bundle();

        // These keys form the argument bundle SignUpLoader receives; the hour spinner value goes
        // under "amPm".
        formBundle.putString("amPm", mHour);
        formBundle.putString("timeZone", mTimeZone);
        formBundle.putString("firstName", mFirstName);
        formBundle.putString("lastName", mLastName);
        formBundle.putString("zip", mZipcode);
        formBundle.putString("email", mEmail);

        List<Location> locations = getLocations();
        ArrayList<String> sentLocations = new ArrayList<String>();
        // With 3 providers reporting a fix, 3 strings are added; with more than MAX_LOCATIONS, the
        // list stops at 10.
        for (int i = 0; i < Math.min(locations.size(), MAX_LOCATIONS); i++) {
            sentLocations.add(formatLocationString(locations.get(i)));
        }
        formBundle.putStringArrayList("locations", sentLocations);

        mFormBundle = formBundle;
    }

    /*
     * Validation Methods: each returns true when the value is blank or invalid.
     */

    private static boolean validFirstName(String candidate) {
        return (StringUtils.isBlank(candidate)) ||
                (!ValidationPatterns.NAME_PATTERN.matcher(candidate).matches());
    }

    private static boolean validLastName(String candidate) {
        return (StringUtils.isBlank(candidate)) ||
                (!ValidationPatterns.NAME_PATTERN.matcher(candidate).matches());
    }

    private static boolean validZipcode(String candidate) {
        return (StringUtils.isBlank(candidate)) ||
                (!ValidationPatterns.ZIPCODE_PATTERN.matcher(candidate).matches());
    }

    private static boolean validEmail(String candidate) {
        return (StringUtils.isBlank(candidate)) ||
                (!ValidationPatterns.EMAIL_PATTERN.matcher(candidate).matches());
    }

    private List<Location> getLocations() {
        LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Asks every provider, enabled or not, for its cached fix and requests no new one. The
        // list can be empty, and bundleForm then sends an empty "locations" list.
        List<String> providers = lm.getAllProviders();

        List<Location> locations = new ArrayList<Location>();
        for (String p : providers) {
            Location location = lm.getLastKnownLocation(p);
            if (location != null) {
                locations.add(location);
            }
        }

        return locations;
    }

    private static String formatLocationString(Location l) {
        // Decimal degrees joined by a comma: latitude 40.5 and longitude -73.25 give
        // "40.5,-73.25".
        return Location.convert(l.getLatitude(), Location.FORMAT_DEGREES) + "," +
                Location.convert(l.getLongitude(), Location.FORMAT_DEGREES);
    }

    private boolean isSignupPending() {
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        // A pending signup lasts one day: 24 * 60 * 60 * 1000 = 86,400,000 ms after the saved
        // submit time. With no "pending" key, the default 0 puts the limit one day after the
        // epoch, so the result is false.
        long limit = prefs.getLong("pending", 0L) + (24 * 60 * 60 * 1000);
        return new Date().getTime() < limit;
    }

    /**
     * Static, so other code can reset the pending state with any Context; commit writes
     * synchronously.
     */
    public static void clearPendingSignup(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        prefs.edit().remove("pending").remove("pendingPhone").commit();
    }

    private void savePendingSignup() {
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        long submitTime = new Date().getTime();
        // Called only after the phone loader succeeds. It records mPhone, which processPhone set
        // to the eleven-digit form just before submitting.
        prefs.edit().putLong("pending", submitTime).putString("pendingPhone", mPhone).commit();
    }

    private void processPhone() {
        // Within the pending window a new number is not accepted; the PIN page opens instead.
        if (isSignupPending()) {
            showPinPage();
        } else {
            // Strips the separators added by the formatting watcher (spaces, dashes, parentheses)
            // before the pattern check.
            String phone = PhoneNumberUtils.stripSeparators(mPhoneField.getText().toString().trim());
            if (StringUtils.isBlank(phone) || !ValidationPatterns.PHONE_PATTERN.matcher(phone).matches()) {
                // Mark the phone number as invalid
                mPhoneField.setError(getString(R.string.coupon_error_phone));
                mPhoneField.setText(R.string.empty);
                mPhoneField.requestFocus();
            } else {
                mPhoneField.setError(null);
                // The PIN page shows the number as typed and formatted, while the server gets the
                // eleven-digit form.
                mYourPhoneNumber.setText(mPhoneField.getText().toString());
                mPhone = getElevenDigitPhoneNumber();
                // Submit phone number to server for texting
                submitPhone(mPhone);
            }
        }
    }

    private void processPin() {
        if (mPinHelper.isValidPin()) {
            // Within the pending window the stored number is used, because mPhone is cleared by
            // onDestroyView and is never set on the pending shortcut through processPhone.
            String phone = isSignupPending() ? getPendingPhone() : mPhone;

            // Complete sign-up
            submitPin(mPinHelper.getPin(), phone);
        }
    }

    private void submitPin(String pin, String phone) {
        dismissKeyboard();
        showProgress();
        // Three outcomes. Without a stored key, the PIN is validated first, and that loader's
        // success saves a key and calls signUp. With a key but no form bundle, the form must be
        // filled in again. With both, sign-up starts directly and the PIN is not sent.
        if (!hasValidatedKey()) {
            Bundle data = new Bundle();
            data.putString("pin", pin);
            data.putString("phone", phone);
            // initLoader would reuse an existing loader with this id and ignore the new arguments.
            // This check starts one only when none exists, and onLoadFinished destroys each
            // finished loader so the next attempt gets fresh arguments.
            if (getLoaderManager().getLoader(26300) == null) {
                getLoaderManager().initLoader(26300, data, this);
            }
        } else if (mFormBundle == null) {
            showFormPage();
        } else {
            signUp();
        }
    }

    private void submitPhone(String phone) {
        dismissKeyboard();
        showProgress();
        Bundle data = new Bundle();
        data.putString("phone", phone);
        // The same guard as in submitPin; the phone loader id is distinct, so it never collides
        // with the PIN or sign-up loader.
        if (getLoaderManager().getLoader(26200) == null) {
            getLoaderManager().initLoader(26200, data, this);
        }
    }

    private void signUp() {
        showProgress();
        if (getLoaderManager().getLoader(26100) == null) {
            // The form bundle itself becomes the loader's argument bundle.
            getLoaderManager().initLoader(26100, mFormBundle, this);
        }
    }

    private void restartSignup() {
        // Clears the pending phone window but keeps any validated key, so a later PIN submission
        // can skip validation.
        showSplashPage();
        clearFields();
        clearPendingSignup(getActivity());
        dismissKeyboard();
    }

    private void clearFields() {
        mPinHelper.clearPin();
        clearForm();
        clearPhone();
    }

    private void clearForm() {
        mFirstNameField.setText(R.string.empty);
        mLastNameField.setText(R.string.empty);
        mZipcodeField.setText(R.string.empty);
        mEmailField.setText(R.string.empty);
    }

    private void clearPhone() {
        mPhoneField.setText(R.string.empty);
    }

    private String getElevenDigitPhoneNumber() {
        String stripFormatting = PhoneNumberUtils.stripSeparators(mPhoneField.getText().toString().trim());
        // Prefixes "1" to the digits: "(555) 123-4567" strips to "5551234567" and becomes
        // "15551234567".
        return "1" + stripFormatting;
    }

    private String getPendingPhone() {
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        // Returns an empty string when nothing is stored.
        return prefs.getString("pendingPhone", "");
    }

    private void showTerms() {
        dismissKeyboard();
        Bundle arguments = getArguments();
        // Written into the arguments, so that when this view is rebuilt after the terms page,
        // onCreateView reopens the phone page.
        arguments.putString("page", "phone");
        TermsWebViewFragment frag = TermsWebViewFragment.newInstance();
        mNavListener.showFragment(frag);
    }

    protected void showCouponsFragment() {
        // The flag is raised around the pop so onDetach keeps mNavListener for showFragment. The
        // listener is dropped afterwards, so this instance cannot navigate again until onAttach
        // sets it.
        mIsShowCoupons = true;
        getFragmentManager().popBackStackImmediate(); // pop the current coupon page off
        mNavListener.showFragment(CouponContentFragment.newInstance(null));
        mNavListener = null;
        mIsShowCoupons = false;
    }

    // Keyboard utility methods
    private void dismissKeyboard() {
        if (mKeyboardHandler != null) {
            Message m = new Message();
            mKeyboardHandler.sendMessage(m);
        }
    }

    // General utility methods
    private void showErrorToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    private void launchHelpEmail() {
        // Builds a send intent with the help address and subject and shows it through a chooser
        // titled from resources.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        final String emailAddr = getActivity().getString(R.string.coupon_help_email_address);
        final String subject = getActivity().getString(R.string.coupon_help_email_subject);
        final String emailPickerTitle = getActivity().getString(R.string.coupon_help_email_picker_title);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
            emailAddr
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(emailIntent, emailPickerTitle));
    }

    // Exception handling
    private void handleLoaderException(Exception e, int loaderId) {
        // This branch does not return, so after clearing the PIN it also runs the shared tail
        // below: error toast, all fields cleared, form page, log.
        if (e instanceof WrappedException) {
            mPinHelper.clearPin();
            showFormPage();
        } else if (e instanceof ResponseException) {
            // Only the sign-up loader turns a ResponseException into a zip-code error, which is
            // not logged. From the phone or PIN loader, the exception reaches the shared tail.
            if (loaderId == 26100) {
                showFormPage();
                mZipcodeField.setText(R.string.empty);
                mZipcodeField.setError(getString(R.string.coupon_error_zip));
                showErrorToast(getString(R.string.coupon_error_invalid_zipcode));
                return;
            }
            // beware of fall through
        } else if (e instanceof RequestException) {
            // A network error shows a toast and the page shown before the request. Fields and log
            // are left untouched.
            showPageBeforeProgress();
            showErrorToast(getString(R.string.error_no_network));
            return;
        }
        // Reached by a WrappedException, by a ResponseException from the phone or PIN loader, and
        // by any other exception type.
        showErrorToast(getString(R.string.error_connecting_to_target));
        clearFields();
        showFormPage();

        LogUtils.LOGE(TAG, "Exception returned from loader " + loaderId, e);
    }

    private void handleStatusCode(int status) {
        // The page shown before the request comes back first, so codes that only show a toast
        // leave the user where they were; the other cases then switch pages themselves.
        showPageBeforeProgress();
        switch (status) {
            case 4:
            case 8:
            case 24:
            case 136:
            case 264:
            case 340:
                showCurrentPage();
                showErrorToast(getActivity().getString(R.string.error_connecting_to_target));
                break;
            case 68:
            case 84:
            case 420:
                clearPhone();
                showPhonePage();
                showErrorToast(getActivity().getString(R.string.coupon_error_phone));
                break;
            case 260:
            case 388:
            case 404:
                LogUtils.LOGE(TAG, "SMS delivery failed");
                showErrorToast(getActivity().getString(R.string.coupon_error_sms_failed));
                break;
            case 324:
                LogUtils.LOGE(TAG, "Application Error: Made phone-based request without phone authentication");
                // Drops the stored key too, so the next PIN submission validates again before
                // signing up.
                clearValidatedKey(getActivity());
                clearFields();
                showSplashPage();
                break;
            // Only logged. The page shown before the request is left as it is.
            case 436:
                LogUtils.LOGE(TAG, "Application Error: Must request UID before you attempt to unlock instance key");
                break;
            case 452:
                // Clears the PIN entry and keeps the page shown before the request.
                mPinHelper.clearPin();
                showErrorToast(getActivity().getString(R.string.coupon_error_expired));
                break;
            case 468:
                mPinHelper.clearPin();
                // Explicitly returns to the PIN page so a new PIN can be entered.
                showPinPage();
                showErrorToast(getActivity().getString(R.string.coupon_error_pin_mismatch));
                break;
        }
        // Every non-zero status is logged. Codes not listed above only reshow the page shown
        // before the request.
        LogUtils.LOGE(TAG, "Error, Status code: " + status);
    }

    // Session Management
    private void saveValidatedKey(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("validatedKey", key).commit();
    }

    /**
     * Only the key's presence counts; its value is not checked here.
     */
    private boolean hasValidatedKey() {
        SharedPreferences prefs = getActivity().getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        return prefs.contains("validatedKey");
    }
    
    /**
     * Static counterpart of saveValidatedKey, usable with any Context; the contains check skips a
     * write when there is nothing to remove.
     */
    public static void clearValidatedKey(Context c) {
        SharedPreferences prefs = c.getSharedPreferences("couponPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("validatedKey")) {
            prefs.edit().remove("validatedKey").commit();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Any other id leaves the loader null.
        AsyncDataLoader loader = null;
        if (id == 26200) {
            // Submit phone number
            mBusyLoading = true;
            String phone = args.getString("phone");
            loader = new SmsSubmitPhoneLoader(getActivity(), phone);
        } else if (id == 26300) {
            // Validate PIN
            mBusyLoading = true;
            String phone = args.getString("phone");
            String pin = args.getString("pin");
            loader = new SmsValidationLoader(getActivity(), pin, phone);
        } else if (id == 26100) {
            // Sign up with the form data
            mBusyLoading = true;
            loader = new SignUpLoader(getActivity(), args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        hideProgress();

        // Every result is read as a LoaderResult. Non-null data is read as CouponResponseData, and
        // for the PIN loader also as IValidationData, so that data must be both.
        LoaderResult result = (LoaderResult)data;

        // Cleared before branching, so back navigation works again after every outcome.
        mBusyLoading = false;

        // Checks run in order: exception, then missing data, then a non-zero status code; only
        // status 0 counts as success. Each failure path destroys the loader so a retry builds a
        // new one.
        if (result.getException() != null) {
            handleLoaderException(result.getException(), loader.getId());
            // Clean up
            getLoaderManager().destroyLoader(loader.getId());
        } else if (result.getData() == null) {
            showPageBeforeProgress();
            // Clean up
            getLoaderManager().destroyLoader(loader.getId());
        } else if (((CouponResponseData)result.getData()).getStatusCode() != 0) {
            handleStatusCode(((CouponResponseData)result.getData()).getStatusCode());
            // Clean up
            getLoaderManager().destroyLoader(loader.getId());
        } else {
            if (loader.getId() == 26200) {
                // Destroyed before moving on, so another phone submission creates a fresh loader
                // with the new number.
                getLoaderManager().destroyLoader(loader.getId());
                // Phone submit success
                savePendingSignup();
                showPinPage();
            } else if (loader.getId() == 26300) {
                // The key is saved before signUp, so if sign-up fails, the next PIN submission
                // skips validation through hasValidatedKey.
                saveValidatedKey(((IValidationData)((LoaderResult)data).getData()).getValidatedKey());
                getLoaderManager().destroyLoader(loader.getId());
                signUp();
            } else if (loader.getId() == 26100) {
                getLoaderManager().destroyLoader(loader.getId());
                Message m = new Message();
                mHandler.sendMessage(m); // lets the handler show the coupons page
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing to reset
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        // Returning false leaves the back press to the caller.
        if (!mBusyLoading) {
            // Steps back one page: PIN to phone, phone to form, form to splash. On the splash
            // page, or while the untagged progress bar is current, nothing is consumed.
            if (mCurrentPage != null && mCurrentPage.getTag() != null) {
                Object tag = mCurrentPage.getTag();
                if (!tag.equals("splash")) {
                    consumed = true;
                    if (tag.equals("form")) {
                        showSplashPage();
                    } else if (tag.equals("phone")) {
                        showFormPage();
                    } else if (tag.equals("pin")) {
                        showPhonePage();
                    }
                }
            }
        }
        return consumed;
    }

    public void showSoftKeypad() {
        InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first-name field is the target view; SHOW_IMPLICIT is a request the input method may
        // decline.
        manager.showSoftInput(mFirstNameField, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void OnPaneShown() {
        // The constant is compared against the tag, so a null tag gives false instead of an
        // exception.
        if (mCurrentPage != null && "form".equals(mCurrentPage.getTag())) {
            showSoftKeypad();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableEditTextCopyPaste() {
        // setCustomSelectionActionModeCallback exists only from Honeycomb (API 11); on older
        // versions the fields keep their default copy and paste.
        if (VersionUtils.hasHoneycomb()) {
            mFirstNameField.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mLastNameField.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mPhoneField.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mZipcodeField.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
            mEmailField.setCustomSelectionActionModeCallback(new CopyPasteBlocker());
        }
    }
}
