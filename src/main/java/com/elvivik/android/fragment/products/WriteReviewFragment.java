/*
 * Shows a form for writing a product review and only lets a signed-in user reach it. When the
 * fragment opens signed in, the form is built at once, unless the upload-media setting is on and
 * the stored token is too old, which signs the user out. A sign-in that happens while the fragment
 * is open first runs a check for an existing review on loader 6400. That check then either builds
 * the form, or shows a toast and pops the fragment through a handler message. A separate states
 * loader fills the state spinner, and rating-bar callbacks record star values in fields and in a
 * Bundle keyed by attribute name. The Done button validates every field and hands the collected
 * Bundle to ReviewPreviewFragment; Close just pops the back stack.
 */
package com.elvivik.android.fragment.products;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.adapters.StateSpinnerAdapter;
import com.elvivik.android.data.account.Auth;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRDefaultStateData;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.RatableAttributeData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.listresponse.FragmentPopHandler;
import com.elvivik.android.loaders.CheckReviewLoader;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.SignInBaseFragmentHelper;
import com.elvivik.android.loaders.SignInOrigin;
import com.elvivik.android.loaders.SignInStateListener;
import com.elvivik.android.loaders.SignInStateObserver;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.loaders.listregistry.ListRegistrySignInView;
import com.elvivik.android.loaders.listregistry.StatesListener;
import com.elvivik.android.loaders.listregistry.StatesLoaderCallbacks;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for clicks, rating bars, the states loader and sign-in changes, and its
 * loader callbacks serve only the review-check loader id 6400.
 */
public class WriteReviewFragment extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>>,
        OnClickListener, OnRatingBarChangeListener, StatesListener, SignInStateListener {
    private static final String TAG = LogUtils.getLogTag(WriteReviewFragment.class);

    /**
     * Used for both the screen name and the review title: 1 to 100 characters drawn from letters,
     * digits, '.', apostrophe, '-', '/' and whitespace. For example "Jo's 2nd-hand" matches, while
     * "Great!" fails on the '!'.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9\\.\\'\\-/\\s]{1,100}$");
    /**
     * Same character set as NAME_PATTERN minus the digits, so "St. Paul" matches but "District 9"
     * does not.
     */
    private static final Pattern CITY_PATTERN = Pattern.compile("^[a-zA-Z\\.\\'\\-/\\s]{1,100}$");
   
    /**
     * Marker that isTimedOut searches for inside the token held in mATCookie.
     */
    private static final String AT_COOKIE_TIME_KEY = "t=";

    // action bar
    private ViewGroup mAltActionHeader;

    /**
     * Its first entry is always the default "choose" state placeholder, and real states follow it
     * once onStatesLoaded runs.
     */
    private Spinner mRatingStateSpinner;

    private EditText mReview, mReviewTitle, mScreenName, mCity;
    private RatingBar mRatableOverallRating, mRatableRating1, mRatableRating2, mRatableRating3;
    private TextView mProductTitle;
    private LinearLayout layout;

    /**
     * Whole-star values copied from the rating bars; 0 means the bar was not rated, and Done
     * rejects an overall rating of 0.
     */
    private int mRatingStar1 = 0, mRatingStar2 = 0, mRatingStar3 = 0, mOverallRating = 0;
    private String mItemTitle;
    private View mActionHeader;
    private List<LRStateData> mStateData;
    /**
     * The mPrev* values and the ids come from the stored account, while mProfileName and mCityName
     * hold what was typed at the last Done press and take priority when the form is rebuilt.
     */
    private String mPrevStateId, mPrevCity, mPrevScreenName, mProfileName, mCityName, mProfileId, mEmailId, mAuthKey,
            mATCookie;

    private View mSignInContainer;
    private ListRegistryFindArgs mHelper;
    private ListRegistrySignInView mSignInHelper;
    private SignInStateObserver mSignInLifecycleHelper;
    private NavigationListener mNavListener;
    private View mCheckingReviewsContainer;
    private String mRatableAttribute1Name, mRatableAttribute2Name, mRatableAttribute3Name;
    private List<RatableAttributeData> productRatableAttributes;
    private TextView mRatableAttribute1, mRatableAttribute2, mRatableAttribute3;
    /**
     * Set only once the form has been built; onDestroy relies on it to skip hiding the keypad when
     * mScreenName was never found.
     */
    private boolean isSignin = false;
    /**
     * Number of ratable attributes passed in the arguments; validateRating requires exactly this
     * many attribute bars to have stars.
     */
    private int mRatableSize;
    private boolean mIsReviewExists = false;
    /**
     * Id of the selected spinner item as recorded by the selection listener, or 0 when nothing is
     * selected; Done rejects 0.
     */
    int mStateId;
    /**
     * Maps each attribute name to its star value; onRatingChanged fills it and Done reads it back
     * to build the attributes query text.
     */
    Bundle ratableBundle = new Bundle();
    private View mCreateDetailsContainer;
    /**
     * Running 1-based position used to place attributes into the three rating rows.
     */
    private int count;
    /**
     * Receives the message from showResponseToastAndNavigateBack; its pending messages are dropped
     * in onDestroyView.
     */
    private final FragmentPopHandler mPopBackStackHandler = new FragmentPopHandler(this);
    private ReviewUploadCompleteListener mUploadReviewCompletionListener;

	/**
	 * Copies product fields under the keys this fragment reads back ("Tcin", "catalogNumber",
	 * "title", "ratableAttributes") plus the review count and average. extras must be non-null,
	 * and "trackingData" is copied only when present.
	 */
	public static Bundle createBundle(ProductDetailData productDetails, Bundle extras) {
		final Bundle bundle = new Bundle();
		bundle.putString("Tcin", productDetails.getTcin());
		bundle.putString("catalogNumber", productDetails.getCatalogNumber());
		bundle.putString("title", productDetails.getTitle());
		bundle.putParcelableArrayList("ratableAttributes", CollectionUtils.asArrayList(productDetails.getProductRatableAttributes()));
		bundle.putInt("reviewCount", productDetails.getTotalReviews());
		bundle.putDouble("averagerating", productDetails.getAverageRating());
		
		if (extras.containsKey("trackingData")) {
			bundle.putParcelable("trackingData", extras.getParcelable("trackingData"));
		}
		return bundle;
	}

    /**
     * The listener is kept in a field, not in the arguments Bundle, and is passed on unchanged to
     * ReviewPreviewFragment by writeReview.
     */
    public static WriteReviewFragment newInstance(Bundle arguments, ReviewUploadCompleteListener listener) {
        WriteReviewFragment fragment = new WriteReviewFragment();
        fragment.setArguments(arguments);
        fragment.mUploadReviewCompletionListener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is expected to act as a NavigationListener, which is used for
        // content-pane checks and slider locking and is cleared again in onDetach.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onStart and onStop forward to this observer, so it has to exist before onStart runs.
        mSignInLifecycleHelper = new SignInStateObserver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        mNavListener = null;
        mSignInLifecycleHelper = null;

        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments become an empty Bundle so mHelper is never null; the state loader and
        // onStatesLoaded read the registry type and state code from it.
        Bundle args = this.getArguments();
        if (args != null) {
            mHelper = new ListRegistryFindArgs(args);
        } else {
            mHelper = new ListRegistryFindArgs(new Bundle());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // The two header views belong to the activity, not to this layout; the fragment swaps
        // which of them is visible.
        View view = inflater.inflate(R.layout.pdp_create_review, container, false);

        // Find the header views and the review containers.
        mActionHeader = activity.findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup) activity.findViewById(R.id.altContentHeader);
        mSignInContainer = view.findViewById(R.id.list_signin);
        mCheckingReviewsContainer = view.findViewById(R.id.check_review_progress_container);
        mCreateDetailsContainer = view.findViewById(R.id.create_review_details);
        // Inflates the Done/Close header and wires both buttons to onClick, so it must run before
        // showAltHeader makes that header visible.
        setupAltActionHeader(activity);

		// The edit header shows and the slider locks even before sign-in is known;
		// showSignedOutState undoes both.
		showAltHeader();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignInHelper = new ListRegistrySignInView(this, SignInOrigin.WriteReview);
        // Must come before the checks below, since isTimedOut reads mATCookie and
        // createWriteReviewPage reads the stored screen name and city.
        getPreferenceInfo();

        if (!AuthHolder.isSignedIn()) {
            isSignin = false;
            showSignedOutState();
        } else {

            // Validate Upload ReviewService
			if (TargetServices.getConfiguration().getUploadMedia().isUploadMediaEnabled() && isTimedOut()) {
                //Log the user out if mobile token is timed out.
                SignInBaseFragmentHelper.signOut(getActivity(), SignInOrigin.WriteReview);
                isSignin = false;
                showSignedOutState();
            } else {
                // On this path the form is built directly, without the existing-review check that
                // runs after onSignInStateChanged.
                isSignin = true;
                createWriteReviewPage();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forwards the lifecycle so sign-in changes reach onSignInStateChanged only while started.
        mSignInLifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        mSignInLifecycleHelper.onStop();

        super.onStop();
    }

    /**
     * Needs mATCookie to be non-null, so getPreferenceInfo has to run first. The digits after "t="
     * must parse as a long, or Long.parseLong throws NumberFormatException.
     */
    private boolean isTimedOut() {
        boolean isTimedOut = false;
        // The token holds a "t=" field with a time in epoch seconds, read up to the next '&' or the end. For
        // example, "t=1000&" checked at second 2900 gives 1900 elapsed, which is at least 1800, so
        // it counts as timed out. A token with no "t=" field never times out.
        final int index = mATCookie.indexOf(AT_COOKIE_TIME_KEY);
        if (index != -1) {
            String atCookieString = mATCookie.substring(index + AT_COOKIE_TIME_KEY.length());
            final int end = atCookieString.indexOf("&");
            final long time = Long.parseLong(end != -1 ? atCookieString.substring(0, end) : atCookieString);
            // Despite its name, this holds the seconds elapsed since the token time, not the
            // current time.
            long currentTime = new Date().getTime() / 1000 - time;
            final int thirtyMinutes = 1800;
            isTimedOut = currentTime >= thirtyMinutes;
        }

        return isTimedOut;
    }

    /**
     * Needs the fragment's view to exist and runs either from onViewCreated or after the
     * existing-review check. It fills the text fields, starts the states loader, and shows one
     * rating row per ratable attribute.
     */
    private void createWriteReviewPage() {
        View view = getView();
        mRatableOverallRating = (RatingBar) view.findViewById(R.id.ratable_attribute_ovarall_rating);
        // Reapplies any overall rating already chosen, so rebuilding the form keeps the star
        // count.
        RatingViews.setRating(mRatableOverallRating, mOverallRating);
        mRatableOverallRating.setOnRatingBarChangeListener(this);

        mProductTitle = (TextView) view.findViewById(R.id.create_review_product_title);
        mReviewTitle = (EditText) view.findViewById(R.id.rating_title);
        mReview = (EditText) view.findViewById(R.id.rating_review);
        mScreenName = (EditText) view.findViewById(R.id.rating_screen_name);
        mCity = (EditText) view.findViewById(R.id.rating_city);
        layout = (LinearLayout) view.findViewById(R.id.pdp_ratingbar_layout);

        // A name typed at a previous Done press wins over the stored profile name; null and ""
        // both count as absent.
        if (mProfileName != null && !mProfileName.equals(""))
            mScreenName.setText(mProfileName);
        else
            mScreenName.setText(mPrevScreenName);

        if (mCityName != null && !mCityName.equals(""))
            mCity.setText(mCityName);
        else
            mCity.setText(mPrevCity);

        mRatingStateSpinner = (Spinner) view.findViewById(R.id.rating_state_spinner);
        if (mRatingStateSpinner != null) {
            // Gives the spinner one placeholder item before the states arrive; onStatesLoaded
            // later replaces the adapter contents in place.
            List<LRStateData> states = new ArrayList<LRStateData>(1);
            states.add(LRDefaultStateData.chooseDefaultStateInstance);
            mRatingStateSpinner.setAdapter(new StateSpinnerAdapter(view.getContext(), states));
            
            // The states result comes back through onStatesLoaded, because this fragment is passed
            // as the StatesListener.
            StatesLoaderCallbacks.startLoader(getActivity(), getLoaderManager(), mHelper.getListRegistryType(), this);
        }
        // Stores the adapter's item id, not the position, in mStateId.
        mRatingStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mStateId = 0;
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get state code from adapter.
                mStateId = (int) parent.getItemIdAtPosition(position);
            }
        });
        
        if(mStateId != 0){
            mRatingStateSpinner.setSelection(mStateId);   
        }
        
        if (getArguments() != null) {
            mItemTitle = getArguments().getString("title");

            mProductTitle.setText(mItemTitle);
            productRatableAttributes = getArguments().getParcelableArrayList("ratableAttributes");

            // Without an attribute list the rows stay hidden and mRatableSize keeps its current
            // value (0 at first), so validateRating then expects no attribute stars.
            if (productRatableAttributes == null) {
                layout.setVisibility(View.GONE);
            } else {
                mRatableSize = productRatableAttributes.size();
                layout.setVisibility(View.VISIBLE);
                mRatableAttribute1 = (TextView) view.findViewById(R.id.ratable_attribute1);
                mRatableAttribute2 = (TextView) view.findViewById(R.id.ratable_attribute2);
                mRatableAttribute3 = (TextView) view.findViewById(R.id.ratable_attribute3);
                mRatableRating1 = (RatingBar) view.findViewById(R.id.ratable_attribute_rating1);
                mRatableRating2 = (RatingBar) view.findViewById(R.id.ratable_attribute_rating2);
                mRatableRating3 = (RatingBar) view.findViewById(R.id.ratable_attribute_rating3);

                // All three rows are hidden first, and setUpRatingBars reveals one row per
                // attribute in list order.
                ViewUtils.setMultipleToGone(mRatableAttribute1, mRatableAttribute2, mRatableAttribute3,
                        mRatableRating1, mRatableRating2, mRatableRating3);

                mRatableRating1.setOnRatingBarChangeListener(this);
                mRatableRating2.setOnRatingBarChangeListener(this);
                mRatableRating3.setOnRatingBarChangeListener(this);

                // Restarts at 1 on each build, so the first attribute always lands in row 1.
                count = 1;
                for (RatableAttributeData tPRatable : productRatableAttributes) {

                    String atttributedesc = tPRatable.getDesc();
                    // Underscores become spaces and the English locale is used for uppercasing, so
                    // the label does not change with the device language; for example
                    // "ease_of_use" becomes "EASE OF USE".
                    String replace = atttributedesc.replace("_", " ");
                    setUpRatingBars(count, replace.toUpperCase(Locale.ENGLISH), tPRatable.getName());
                    count++;
                }
            }
        }
        // Brings up the keyboard on the screen-name field as soon as the form is built.
        showSoftKeypad(mScreenName);
    }

    /**
     * Reads from whichever Auth is current, which is why showSignedInState calls it again to pick
     * up the newly signed-in account.
     */
    private void getPreferenceInfo() {
        final Auth auth = AuthHolder.getAuth();
        mProfileId = Auth.getUserId(auth);
        mPrevScreenName = Auth.getScreenName(auth);
        mPrevCity = Auth.getCity(auth);
        mPrevStateId = Auth.getState(auth);
        mEmailId = Auth.getLogonId(auth);
        mAuthKey = Auth.getPluckAuthKey(auth);
        mATCookie = Auth.getPluckToken(auth);
    }

    /**
     * A sign-in keeps the fragment and checks for an existing review only while the content pane
     * is showing; otherwise the fragment is popped. A sign-out shows the sign-in view again.
     */
    @Override
	public void onSignInStateChanged(boolean isSignedIn, SignInOrigin origin) {
		if (isSignedIn) {
			if (mNavListener.isContentPaneShowing()) {
				showSignedInState();
			} else {
				//Closing the fragment when the content pane is not showing
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else {
			isSignin = false;
			showSignedOutState();
		}
	}

    /**
     * Hides the sign-in view and starts the existing-review check; the form itself appears only
     * after onLoadFinished.
     */
    private void showSignedInState() {
        this.getPreferenceInfo();
        mSignInContainer.setVisibility(View.GONE);
		checkForExistingReviews();
    }

	/**
	 * Restores the normal header, unlocks the slider, and shows the sign-in container while hiding
	 * the form. The landscape flag falls back to false when the fragment is detached.
	 */
	private void showSignedOutState() {
		dismissAltHeader();
		ViewUtils.showFirstAndHideOthers(mSignInContainer, mCreateDetailsContainer);
		final boolean isInLandscape = mNavListener != null ? mNavListener.isContentPaneShowing() : false;
		mSignInHelper.setUpSignInView(mSignInContainer, isInLandscape);
	}
    
    /**
     * Shows the progress container, which onLoadFinished hides again, and passes the product,
     * profile id and email to CheckReviewLoader under brace-wrapped keys.
     */
    private void checkForExistingReviews(){
    	mCheckingReviewsContainer.setVisibility(View.VISIBLE);
        Bundle queryArgs = new Bundle();
        queryArgs.putString("{productid}", getArguments().getString("Tcin"));
        queryArgs.putString("{profileid}", mProfileId);
        queryArgs.putString("{profileemail}", mEmailId);
        getExistingReviews(queryArgs);
    }
    
    /**
     * A live loader with id 6400 is restarted so it uses the new args; otherwise it is created.
     * onLoadFinished destroys it afterwards, so a later check normally takes the init path.
     */
    public void getExistingReviews( Bundle args ) {
        Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader = getLoaderManager().getLoader( 6400 );
        if (loader != null && !loader.isReset()) {
        	getLoaderManager().restartLoader( 6400, args, this );
        } else {
        	getLoaderManager().initLoader( 6400, args, this );
        }
   }

    /**
     * Positions above 3 are ignored because only three rows exist. Each row stores its attribute
     * name so onRatingChanged can key ratableBundle by it.
     */
    private void setUpRatingBars(int i, String string, String id) {
        int count = i;
        if (count == 1) {
            ViewUtils.setMultipleToVisible(mRatableAttribute1, mRatableRating1);
            mRatableAttribute1.setText(string);
            mRatableAttribute1Name = id;
        } else if (count == 2) {
            ViewUtils.setMultipleToVisible(mRatableAttribute2, mRatableRating2);
            mRatableAttribute2.setText(string);
            mRatableAttribute2Name = id;
        } else if (count == 3) {
            ViewUtils.setMultipleToVisible(mRatableAttribute3, mRatableRating3);
            mRatableAttribute3.setText(string);
            mRatableAttribute3Name = id;
        }
    }

    /**
     * Paired with dismissAltHeader: shows the edit header in place of the normal one and locks the
     * navigation slider while the form is up.
     */
    private void showAltHeader() {
    	ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
      
        if (mNavListener != null) {
            mNavListener.lockSlider();
        }
    }

    /**
     * Reverses showAltHeader; the null check covers calls made after onDetach has cleared the
     * listener.
     */
    private void dismissAltHeader() {
    	ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
        
        if (mNavListener != null) {
            mNavListener.unlockSlider();
        }
    }

    @Override
    public void onDestroy() {
        // hideSoftKeypad reads mScreenName, which is set only once the form has been built.
        if (isSignin) {
            hideSoftKeypad();
        }
        // Makes sure the activity's normal header and slider come back however the fragment ends.
        dismissAltHeader();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mSignInHelper = null;
        // Drops any queued pop message so it cannot fire after the view is gone.
        mPopBackStackHandler.removeCallbacksAndMessages(null);

        super.onDestroyView();
    }

    private void setupAltActionHeader(final FragmentActivity activity) {
        // Clears the container first so a repeated onCreateView does not stack a second header.
        mAltActionHeader.removeAllViews();
        View view = activity.getLayoutInflater().inflate(R.layout.pdp_create_review_alt_header, mAltActionHeader );
        view.findViewById(R.id.altBtnActionDone).setOnClickListener(this);
        view.findViewById(R.id.altBtnActionClose).setOnClickListener(this);
    }

    /**
     * Returns the index within the sorted mStateData, which has no placeholder, or 0 when no code
     * matches. The caller adds 1 to skip the placeholder, so a match at index 2 selects spinner
     * row 3.
     */
    private int getItemIndexById(String id) {
        int position = 0;

        for (LRStateData item : mStateData) {
            if (item.getCode().equals(id)) {
                position = mStateData.indexOf(item);
                break;
            }
        }

        return position;
    }

    /**
    *
    * {@inheritDoc}
    */
   @Override
    public void onStatesLoaded(LoaderResult<LRStatesResponseData> result) {
        final FragmentActivity activity = getActivity();

        do {
            Exception serviceException = result.getException();
            if (serviceException != null) {
                LogUtils.LOGD(TAG, "List/Reg state list service exception: ", serviceException);

                // Display a toast message.
                Toast.makeText(activity, ErrorHelper.getErrorMessage(activity, serviceException), Toast.LENGTH_SHORT)
                        .show();

                break;
            }

            LRStatesResponseData data = result.getData();
            int errorCode = data.getErrorCode();

            if (errorCode == 0) {
                mStateData = result.getData().getStates();
                Collections.sort(mStateData, LRStateData.COMPARE_BY_NAME);

                List<LRStateData> states = new ArrayList<LRStateData>(mStateData.size() + 1);
                states.add(LRDefaultStateData.chooseDefaultStateInstance);
                states.addAll(mStateData);
                final StateSpinnerAdapter adapter = (StateSpinnerAdapter) mRatingStateSpinner.getAdapter();
                adapter.clear();
                adapter.addAllItems(states);

                // A state code from mHelper is selected first; a non-blank state from the profile
                // then overrides it. getStateCode must not return null here.
                int index = 0;
                String storeState = mHelper.getStateCode();
                for (LRStateData item : states) {
                    if (storeState.equalsIgnoreCase(item.getCode())) {
                        mRatingStateSpinner.setSelection(index);
                        break;
                    }
                    index++;
                }
                
                if( StringUtils.isNotBlank(mPrevStateId) ){
                	// The +1 skips the placeholder at spinner position 0.
                	mRatingStateSpinner.setSelection( getItemIndexById(mPrevStateId) + 1);
                }
            } else {
                LogUtils.LOGD(TAG, String.format("List/Reg state list failed with code: %d", data.getErrorCode()));

                // Display a toast message.
                Toast.makeText(activity, ErrorHelper.getErrorMessage(activity, null), Toast.LENGTH_SHORT).show();
            }
        } while (false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {

        // Done collects all values before validating and runs every check, so each bad field shows
        // its own error. Since each failing field calls requestFocus, the last one checked, the
        // screen name, ends up with focus.
        int id = view.getId();
        if (id == R.id.altBtnActionDone) {
            boolean isValid = true;
            hideSoftKeypad();
            // The selected item may be the placeholder, which is why mStateId is checked
            // separately below.
            LRStateData stateData = (LRStateData) mRatingStateSpinner.getSelectedItem();

            String stateCode = stateData.getCode();
            mProfileName = mScreenName.getText().toString().trim();
            mCityName = mCity.getText().toString().trim();
            Bundle queryArgs = new Bundle();
            queryArgs.putString("{overallrating}", String.valueOf(mOverallRating));
            queryArgs.putString("{reviewtitle}", mReviewTitle.getText().toString());
            queryArgs.putString("{review}", mReview.getText().toString());
            queryArgs.putString("{screenname}", mScreenName.getText().toString().trim());
            queryArgs.putString("{city}", mCity.getText().toString().trim());
            queryArgs.putString("{state}", stateCode);
            queryArgs.putString("{productid}", getArguments().getString("Tcin"));
            queryArgs.putString("{catalognumber}", getArguments().getString("catalogNumber"));
            queryArgs.putString("{profileid}", mProfileId);
            queryArgs.putString("{profileemail}", mEmailId);
            queryArgs.putString("{authkey}", mAuthKey);
            queryArgs.putString("atcookie", mATCookie);
            queryArgs.putString("productTitle", mItemTitle);

            if (productRatableAttributes != null) {
                // With attributes A and B rated 4 and 5 this builds
                // "&ratableAttribute1=A&ratableAttribute1Rating=4&ratableAttribute2=B&ratableAttribute2Rating=5&"
                // before the trailing '&' is removed. An unrated attribute reads as 0, because
                // Bundle.getInt defaults to 0.
                StringBuilder attributesURL = new StringBuilder("&");
                for (int i = 1; i <= mRatableSize; i++) {
                    attributesURL.append("ratableAttribute" + i + "=" + TargetServices.tryToEncode(productRatableAttributes.get(i - 1 ).getName()) + "&");
                    attributesURL.append("ratableAttribute" + i + "Rating=" + ratableBundle.getInt(productRatableAttributes.get(i - 1).getName()) + "&");

                }
                // Drops only the final '&'; the leading '&' stays.
                StringBuilder ratableAttributesUrl = attributesURL.deleteCharAt(attributesURL.length() - 1);
                queryArgs.putString("ratableAttributesUrl", ratableAttributesUrl.toString());
                // The list came from getParcelableArrayList, so it already is an ArrayList.
                queryArgs.putParcelableArrayList("ratableAttributes", (ArrayList<? extends Parcelable>) productRatableAttributes);
                queryArgs.putBundle("ratingValue", ratableBundle);
            }
            if (mStateId == 0) {
                isValid = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.registry_bad_state), Toast.LENGTH_SHORT)
                        .show();
            }
            // Fails when the overall rating is 0 or when the count of rated attribute bars differs
            // from the number of attributes.
            if (mOverallRating == 0 || !validateRating()) {
                isValid = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.rr_create_review_bad_rating),
                        Toast.LENGTH_SHORT).show();
            }
            // The trimmed text must not be blank and the untrimmed text must have at least 20
            // characters, so 19 characters fail.
            if (StringUtils.isBlank(mReview.getText().toString().trim())
                    || !(mReview.getText().toString().length() >= 20)) {
                isValid = false;
                mReview.setError(getResources().getString(R.string.rr_create_review_bad_review));
                mReview.requestFocus();
            } else {
                mReview.setError(null);
            }
            if (StringUtils.isBlank(mCity.getText().toString().trim())
                    || !CITY_PATTERN.matcher(mCity.getText().toString().trim()).matches()) {
                isValid = false;
                mCity.setError(getResources().getString(R.string.rr_create_review_bad_city));
                mCity.requestFocus();
            } else {
                mCity.setError(null);
            }
            if (StringUtils.isBlank(mReviewTitle.getText().toString().trim())
                    || !NAME_PATTERN.matcher(mReviewTitle.getText().toString().trim()).matches()) {
                isValid = false;
                mReviewTitle.setError(getResources().getString(R.string.rr_create_review_bad_title));
                mReviewTitle.requestFocus();
            } else {
                mReviewTitle.setError(null);
            }
            if (StringUtils.isBlank(mScreenName.getText().toString().trim())
                    || !NAME_PATTERN.matcher(mScreenName.getText().toString().trim()).matches()) {
                isValid = false;
                mScreenName.setError(getResources().getString(R.string.rr_create_review_bad_screenname));
                mScreenName.requestFocus();
            } else {
                mScreenName.setError(null);
            }

            // Nothing is sent from here; a valid form only moves on to the preview screen.
            if (isValid) {
                writeReview(queryArgs);
            }

        } else if (id == R.id.altBtnActionClose) {
            // A null manager means the fragment is no longer attached, so Close does nothing.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                dismissAltHeader();

                fragmentManager.popBackStack();
            }
        }

    }

    /**
     * Counts the attribute bars with a star above 0 and requires that count to equal mRatableSize.
     * For example, with two attributes rated 4 and 0 the count is 1, which is not 2, so it returns
     * false.
     */
    private boolean validateRating() {
        int givenRatableCount = 0;
        boolean validateStatus = true;
        if (mRatingStar1 > 0) {
            givenRatableCount = 1;
        }
        if (mRatingStar2 > 0) {
            givenRatableCount += 1;
        }
        if (mRatingStar3 > 0) {
            givenRatableCount += 1;
        }
        if (mRatableSize != givenRatableCount) {
            validateStatus = false;
        }

        return validateStatus;
    }

    /**
     * Casts the activity to NavigationListener directly and hands it a preview fragment carrying
     * the collected args and the same completion listener.
     */
    public void writeReview(Bundle queryArgs) {
        ReviewPreviewFragment reviewFragment = ReviewPreviewFragment.newInstance(queryArgs, mUploadReviewCompletionListener);
        NavigationListener navListener = (NavigationListener)getActivity();
        navListener.showFragment(reviewFragment);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int ratlbarId = ratingBar.getId();
        if (ratlbarId == R.id.ratable_attribute_rating1) {
            mRatingStar1 = (int) rating;
            ratableBundle.putInt(mRatableAttribute1Name, mRatingStar1);
        } else if (ratlbarId == R.id.ratable_attribute_rating2) {
            mRatingStar2 = (int) rating;
            ratableBundle.putInt(mRatableAttribute2Name, mRatingStar2);
        } else if (ratlbarId == R.id.ratable_attribute_rating3) {
            mRatingStar3 = (int) rating;
            ratableBundle.putInt(mRatableAttribute3Name, mRatingStar3);
        } else if (ratlbarId == R.id.ratable_attribute_ovarall_rating) {
            mOverallRating = (int) rating;
        }
    }
    
    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it.
     */
    private void showSoftKeypad(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Uses the screen-name field's window token, so the form must have been built first.
     */
    private void hideSoftKeypad() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mScreenName.getWindowToken(), 0);
    }

	@Override
	public Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case 6400:
			return new CheckReviewLoader(getActivity(), args);
		default:
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader, LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>> result) {
		final Exception exception = result.getException();
	    mCheckingReviewsContainer.setVisibility(View.GONE);

        if( exception != null ) {
            LogUtils.LOGD(TAG, "Service Exception: " + exception);
            showResponseToastAndNavigateBack( ErrorHelper.getErrorMessage(getActivity(), exception));
        } else {
            ServiceResponse<? extends CustomerReviewSummaryData> responseWrapper = result.getData();
			if (responseWrapper.hasErrors()) {
				showResponseToastAndNavigateBack(ErrorHelper.getErrorMessage(getActivity(), exception));
            } else { 
				CustomerReviewSummaryData checkReviewResponse = responseWrapper.getValidData();
                mIsReviewExists = checkReviewResponse.getStatusCode() == 1 && checkReviewResponse.getStatusMessage().equalsIgnoreCase("REVIEW ALREADY EXISTS");
                if (mIsReviewExists) {
                    showResponseToastAndNavigateBack(getResources().getString(R.string.rr_review_exists));
                } else {
                    mCreateDetailsContainer.setVisibility(View.VISIBLE);
                    showAltHeader();
                    isSignin = true;
                    createWriteReviewPage();
                }
			}
        }
		// Destroying the loader here makes getExistingReviews start a fresh one on the next
		// sign-in.
		getLoaderManager().destroyLoader(6400);
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<ServiceResponse<? extends CustomerReviewSummaryData>>> loader) {
		// Nothing is kept from the loader's data, so a reset needs no cleanup.
		LogUtils.LOGD(TAG, "onLoaderReset");
	}

	/**
	 * Shows a long toast centered on screen, then sends a message to mPopBackStackHandler that
	 * carries the current mIsReviewExists flag under "isreviewexists", so the handler can pop the
	 * fragment.
	 */
	private void showResponseToastAndNavigateBack( String errroMsg ) {
        Toast toast = Toast.makeText(getActivity(), errroMsg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isreviewexists", mIsReviewExists);
        message.setData(bundle);
        mPopBackStackHandler.sendMessage(message);
	}
}
