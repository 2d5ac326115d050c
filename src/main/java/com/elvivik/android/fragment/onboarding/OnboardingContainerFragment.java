/*
 * Hosts the onboarding flow as one fragment whose child fragment is swapped for each
 * OnboardingPage, with a progress bar and an exit button around it. Child pages drive navigation
 * through the OnboardingHost methods. Every page change, whether from a child, the back key, a
 * retry or onStart, goes through setCurrentPage, which replaces the child, moves the progress bar,
 * hides the keyboard and records a tracking event. The current page, the retry page and bundle,
 * the find-store method and the chosen store are shared state that is saved across recreation. The
 * attached activity must be a NavigationListener; it is told when onboarding is shown and hidden,
 * and it supplies the back-press pane, the store manager and the store-mode manager.
 */
package com.elvivik.android.fragment.onboarding;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.keyboard.HideSoftInputHandler;
import com.elvivik.ui.R;

/** Container fragment for the onboarding. Swaps out child fragments for the various steps in the process. */
public class OnboardingContainerFragment extends BaseFragment implements OnboardingHost, BackPressListener {

	/**
	 * Progress is a page step from 1 to 5 multiplied by PROGRESS_BAR_STEP, so the Finished step (5
	 * × 200) fills the bar at exactly 1000.
	 */
	private static final int PROGRESS_BAR_MAX = 1000;
	private static final int PROGRESS_BAR_STEP = 200;

	private static final String LOG_TAG = OnboardingContainerFragment.class.getSimpleName();
	public static final String ROOT_BACK_STACK_TAG = "onboarding";
	public static final String FRAG_TAG = OnboardingContainerFragment.class.getSimpleName();

	/**
	 * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_CURRENT_PAGE = "mCurrentPage";
	private static final String KEY_FIND_STORE_METHOD = "mFindStoreMethod";
	private static final String KEY_STORE = "mStore";
	private static final String KEY_RETRY_PAGE = "mRetryPage";
	private static final String KEY_RETRY_BUNDLE = "mRetryBundle";

	/**
	 * View holder for the inflated root; it is null outside the span from onCreateView to
	 * onDestroyView, which setCurrentPage and setProgress check before touching views.
	 */
	private OnboardingViews mViews;

	private NavigationListener mNavListener;

	/**
	 * Orientation the activity had requested before onResume locked phones to portrait; onPause
	 * restores it.
	 */
	private int mPreviousOrientation;
	
	private OnboardingPage mCurrentPage;
	/** Page to be retried after a network error; its retry bundle is handed back when it is shown again. */
	private OnboardingPage mRetryPage;
	private Bundle mRetryBundle;
    /**
     * Holds one of the OnboardingHost METHOD_ constants. It is package-visible because
     * TrackPageViewTask2 reads it to build tracking names, and onBackPressed uses it to choose the
     * page before StoreFeatures.
     */
    int mFindStoreMethod = METHOD_NONE;
    
    /**
     * Store chosen during onboarding, handed to the StoreFeatures, SignIn and Finished pages when
     * they are built; it may be null.
     */
    private TargetLocation mStoreWithFeatures;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	    // Fails at attach time so that every later callback can rely on mNavListener being set.
	    if (!(activity instanceof NavigationListener)) {
	        throw new IllegalArgumentException("Activity must be a NavigationListener");
	    }
	    mNavListener = (NavigationListener)activity;
	    
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The activity is told onboarding is gone before the listener reference is dropped.
		mNavListener.onOnboardingHidden();
		mNavListener = null;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pages are saved by ordinal, so reordering the OnboardingPage constants would restore the
        // wrong page from older saved state.
        outState.putInt(KEY_CURRENT_PAGE, mCurrentPage.ordinal());
        // The retry key is written only when a retry is pending, which lets onCreate use
        // containsKey to tell that no retry page was saved.
        if (mRetryPage != null) {
            outState.putInt(KEY_RETRY_PAGE, mRetryPage.ordinal());
        }
        outState.putBundle(KEY_RETRY_BUNDLE, mRetryBundle);
        outState.putInt(KEY_FIND_STORE_METHOD, mFindStoreMethod);
        outState.putParcelable(KEY_STORE, mStoreWithFeatures);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
        if (savedInstanceState == null) {
            mCurrentPage = OnboardingPage.Welcome;
            
            mRetryPage = null;
            mRetryBundle = null;
            mFindStoreMethod = METHOD_NONE;
            mStoreWithFeatures = null;
        } else {
            // Falls back to Welcome if no page ordinal was saved.
            mCurrentPage = OnboardingPage.values()[savedInstanceState.getInt(KEY_CURRENT_PAGE, OnboardingPage.Welcome.ordinal())];
            
            mRetryPage = savedInstanceState.containsKey(KEY_RETRY_PAGE)?
                    OnboardingPage.values()[savedInstanceState.getInt(KEY_RETRY_PAGE)] :
                        null;
            mRetryBundle = savedInstanceState.getBundle(KEY_RETRY_BUNDLE);
            
            mFindStoreMethod = savedInstanceState.getInt(KEY_FIND_STORE_METHOD, METHOD_NONE);
            mStoreWithFeatures = savedInstanceState.getParcelable(KEY_STORE);
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// get our themed layout inflater
		final LayoutInflater themedInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), R.style.Theme_Onboarding));
		// now inflate in our context
        View view = themedInflater.inflate(R.layout.onboarding_root, container, false);
        
        mViews = new OnboardingViews(view);
        mViews.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button is tracked as a Welcome-page button, which TrackPageViewTask2
                // turns into "welcome: button - exit".
                trackPageView(OnboardingPage.Welcome, "exit", true);
                exitOnboarding();
            }
        });
        mViews.progressBar.setMax(PROGRESS_BAR_MAX);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mViews = null;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    mNavListener.onOnboardingShown();
	    // Shows the saved page. This is where the child fragment is first added, since onCreate
	    // only sets mCurrentPage.
	    setCurrentPage(mCurrentPage);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
		// Back presses are routed to onBackPressed only while resumed; onPause removes the
		// listener.
		mNavListener.getContentPane().setOnBackPressedListener(this);
	
	    // phones are locked to portrait while onboarding is shown
        mPreviousOrientation = getActivity().getRequestedOrientation();
        if( !VersionUtils.isTablet(getActivity()) ) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        getActivity().setRequestedOrientation(mPreviousOrientation);
	    mNavListener.getContentPane().setOnBackPressedListener(null);
	}
	
	@Override
	protected int getOnResumeWisPanelState() {
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// SignInFragment starts the login activity through this parent fragment, so its result
		// arrives here and is relayed; the data intent is not passed on.
		postNotifyActivityResult(requestCode, resultCode);
	}

	/** Posts the activity result to the sign-in page fragment on the view's message queue. */
	private void postNotifyActivityResult(final int requestCode, final int resultCode) {
		final View view = getView();
		if (view != null) {
			// Posting defers the lookup to a later pass of the main looper. The child is found by
			// the tag setCurrentPage gives it, which is the page name, and nothing happens if the
			// SignIn page is not present.
			view.post(new Runnable() {
				@Override
				public void run() {
					Fragment fragment = getChildFragmentManager().findFragmentByTag(OnboardingPage.SignIn.name());
					if (fragment != null) {
						fragment.onActivityResult(requestCode, resultCode, null);
					}
				}
			});
		}
	}
	
	// OnboardingHost impl.
	
	@Override
	public boolean requestPage(OnboardingPage page) {
		// Reports success even when setCurrentPage returns early because the view does not exist
		// yet.
		setCurrentPage(page);
		return true;
	}

	@Override
	public OnboardingPage getCurrentPage() {
		return mCurrentPage;
	}

    @Override
    public int getFindStoreMethod() {
        return mFindStoreMethod;
    }

    @Override
    public void setMyStore(TargetLocation store, int findStoreMethod) {
        // The method and the store are recorded even when the store is null.
        mFindStoreMethod = findStoreMethod;
        mStoreWithFeatures = store;
        if (store != null) {
            // A store found by geofence becomes the saved store only when none is set or the
            // current one is null, while any other method overwrites it. For example,
            // METHOD_GEOFENCE with an existing store leaves that store unchanged, but METHOD_QUERY
            // replaces it.
            if (!StoreManager.isMyStoreSet(getActivity())
                    || StoreManager.getCurrentMyStore(getActivity()) == null
                    || findStoreMethod != METHOD_GEOFENCE) {
                if (mNavListener != null && mNavListener.getStoreManager() != null) {
                    mNavListener.getStoreManager().setMyStore(store);
                }
            }
        }
    }
	
	@Override
	public void reportNetworkError(Bundle retryBundle) {
		// The failing page is remembered before switching, so requestRetry can return to it
		// together with its bundle.
		mRetryPage = mCurrentPage;
		mRetryBundle = retryBundle;
		setCurrentPage(OnboardingPage.NetworkError);
	}

	@Override
	public void requestRetry() {
		// Does nothing if no network error was reported.
		if (mRetryPage != null) {
		    // The retry state is cleared only after setCurrentPage, because setCurrentPage hands
		    // the bundle to the new page when mRetryPage matches; clearing first would lose it.
		    setCurrentPage(mRetryPage);
		    mRetryPage = null;
		    mRetryBundle = null;
		}
	}

    @Override
    public void requestExit() {
        exitOnboarding();
    }
	
	private void cancelRetry() {
		mRetryBundle = null;
		mRetryPage = null;
	}
	
	final void exitOnboarding() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// Pops every entry down to and including the one named ROOT_BACK_STACK_TAG, which
			// removes this container; this is skipped when there is no fragment manager.
			fm.popBackStack(ROOT_BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// add keyboard hide
		hideKeyboard();
		// notify store mode manager
		mNavListener.getStoreModeManager().setOnboardingComplete();
	}

	// back press listener

	@Override
	public boolean onBackPressed() {
		// Each page maps to the one before it. FindByQuery goes to FindByLocation and SignIn to
		// StoreFeatures. StoreFeatures goes to whichever find page was used, or Welcome if
		// neither. Finished goes to SignIn, or to StoreFeatures when the user is signed in.
		OnboardingPage newPage = null;
		switch (mCurrentPage) {
		case Welcome:
		    // back from the welcome page leaves onboarding
		    exitOnboarding();
		    // fall through
		default:
		// The default label shares this branch, so FindByLocation also returns to Welcome, and
		// Welcome falls into it after exiting.
		case NetworkError:
			newPage = OnboardingPage.Welcome;
			break;
		case FindByQuery:
			newPage = OnboardingPage.FindByLocation;
			break;
		case SignIn:
			newPage = OnboardingPage.StoreFeatures;
			break;
		case StoreFeatures:
			switch (mFindStoreMethod) {
			case METHOD_LOCATION:
				newPage = OnboardingPage.FindByLocation;
				break;
			case METHOD_QUERY:
				newPage = OnboardingPage.FindByQuery;
				break;
            default:
                newPage = OnboardingPage.Welcome;
                break;
			}
			break;
		case Finished:
		    // signed-in users go back past the sign-in page
		    if (AuthHolder.isSignedIn()) {
		        newPage = OnboardingPage.StoreFeatures;
		    } else {
		        newPage = OnboardingPage.SignIn;
		    }
			break;
		}
		// Any pending retry is dropped first, so a page reached by going back never receives a
		// stale retry bundle.
		cancelRetry();
		setCurrentPage(newPage);
		// The press is always consumed, including on Welcome after onboarding has been exited.
		return true;
	}

    private void setCurrentPage(OnboardingPage page) {
        // Before onCreateView or after onDestroyView the request is ignored and mCurrentPage stays
        // as it was.
        if (mViews == null) {
            return;
        }
		boolean showKeyboard = false;
		
		OnboardingFragment content;
		int progressValue = 1;
		switch (page) {
		case Welcome:
		default:
			content = WelcomeFragment.getInstance();
			progressValue = 1;
			break;
			
		case FindByLocation:
			content = FindByLocationFragment.getInstance();
			progressValue = 2;
			break;
			
		case FindByQuery:
			content = FindByQueryFragment.getInstance();
			progressValue = 2;
			showKeyboard = true;
			break;
		
		case StoreFeatures:
			// Store-dependent pages are built with the store recorded by setMyStore, which may be
			// null.
			content = OnboardingFragment3.getOnboardingInstance(mStoreWithFeatures);
			progressValue = 3;
			break;
			
		case SignIn:
			content = SignInFragment.getInstance(mStoreWithFeatures);
			progressValue = 4;
			break;
			
		case Finished:
			content = FinishedFragment.getInstance(mStoreWithFeatures);
			progressValue = 5;
			break;
		case NetworkError:
		    // keep the progress where it was
		    progressValue = mViews != null ? mViews.progressBar.getProgress() : 2;
		    content = NetworkErrorFragment.getInstance();
		    break;
		}
		
		// The saved bundle goes only to a fresh fragment for the page that failed; the
		// NetworkError page itself never receives it.
		if (mRetryBundle != null && page != OnboardingPage.NetworkError) {
			if (mRetryPage == page) {
				// if the retry page matches, set it
				content.setRetryBundle(mRetryBundle);
			}
		}
		
		// Tracking runs on every change, including the page shown again from onStart.
		trackPageView(page, null, false);
		
		if (content != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			// The fragment is tagged with the page name so that postNotifyActivityResult can find
			// the SignIn page. commitAllowingStateLoss lets the swap happen even after state has
			// been saved, though such a change may be lost on recreation.
			ft.replace(R.id.onboarding_fragment_container, content, page.name());
			ft.commitAllowingStateLoss();
		}
		
		setProgress(progressValue);
		// Only FindByQuery keeps the keyboard open.
		if (!showKeyboard) {
			hideKeyboard();
		}
		
		// mCurrentPage is updated last, after tracking and the transaction.
		mCurrentPage = page;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setProgress(int value) {
        if (mViews == null) {
            return;
        }
		// For example, SignIn's step 4 becomes 800 of the 1000 maximum.
		value *= PROGRESS_BAR_STEP;
		if (VersionUtils.hasHoneycomb()) {
		    // On API 11 and above the bar animates from its current progress to the new value;
		    // older versions jump straight to it.
		    ObjectAnimator.ofInt(mViews.progressBar, "progress", value).start();
		} else {
            mViews.progressBar.setProgress(value);
        }
	}
	
	private void hideKeyboard() {
		new HideSoftInputHandler(getActivity()).sendEmptyMessage(0);
	}
	
	public static OnboardingContainerFragment newInstance() {
		return new OnboardingContainerFragment();
	}
	
	/** Populate the page's tracking parameters and submit the tracking call on a background task. */
	final void trackPageView(OnboardingPage page, String linkTitle, boolean isButton) {
        // A new task is created for each call. The page is passed by name and the flag as text
        // because the task takes String parameters, and the task reads mFindStoreMethod from this
        // fragment when it runs.
        final TrackPageViewTask2 task = new TrackPageViewTask2(this);
        task.execute(page.toString(), linkTitle, String.valueOf(isButton));
	}

}
