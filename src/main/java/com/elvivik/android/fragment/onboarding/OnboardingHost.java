package com.elvivik.android.fragment.onboarding;

import android.os.Bundle;

import com.elvivik.android.data.stores.TargetLocation;

/** Interface the fragments used in the Store Mode onboarding are able to invoke. */
public interface OnboardingHost {
	
        /**
         * Codes for how the store was found. They are passed to setMyStore and read by back
         * navigation and page tracking.
         */
        int METHOD_NONE = 0;
        int METHOD_LOCATION = 1;
        int METHOD_QUERY = 2;
        int METHOD_LOCAL_STORAGE = 3;
        int METHOD_GEOFENCE = 4;

	/** Retry the page that reported a network error. */
	void requestRetry();
	
	/** Exit from onboarding */
	void requestExit();
	
	/** Called by onboarding screens to request the showing of a new page. */
	boolean requestPage(OnboardingPage page);
	
	/** Get the screen currently being shown in onboarding. */
	OnboardingPage getCurrentPage();
	
    /** Get the method used to find store. */
    int getFindStoreMethod();
	
	/**
	 * Records the store and how it was found. In the container, a non-null store becomes my store
	 * unless a geofence match would replace one already set.
	 */
	void setMyStore(TargetLocation store, int findStoreMethod);
	
	/** Report a network error and show the network error page. */
	void reportNetworkError(Bundle bundle);
	

}
