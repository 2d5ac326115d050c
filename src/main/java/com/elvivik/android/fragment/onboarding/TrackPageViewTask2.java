/*
 * Builds an onboarding page name from a page, an optional link title and a button flag, and sends
 * a tracking event off the main thread if the name is not empty. Parameters arrive as three
 * strings: the page's enum name, the link title (possibly null) and "true" or "false". The
 * find-store wording comes from the fragment's mFindStoreMethod, read when the task runs rather
 * than when it was queued.
 */
package com.elvivik.android.fragment.onboarding;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.PageDataEvent;

class TrackPageViewTask2 extends AsyncTask<String, Void, Void> {

    final OnboardingContainerFragment fragment;
    
    TrackPageViewTask2(OnboardingContainerFragment instance) {
        fragment = instance;
    }
    
    @Override
    protected Void doInBackground(String... params) {
        if (params != null) {
            // Calls with fewer than three parameters do nothing.
            if (params.length >= 3) {
                final OnboardingPage page = OnboardingPage.valueOf(params[0]);
                final String linkTitle = params[1];
                final boolean isButton = Boolean.parseBoolean(params[2]);
                
                String pageName = getTrackingPageName(page, linkTitle, isButton);
                
                // Pages without a case below (FindByLocation, FindByQuery and NetworkError) yield
                // an empty name when no link title is given, so no event is sent for them.
                if (!TextUtils.isEmpty(pageName)) {
                    new PageDataEvent(new PageData2("onboarding", pageName)).trackEvent();
                    
                }
                
            }
        }
        
        return null;
    }
    
    
    private String getTrackingPageName(OnboardingPage page, String linkTitle, boolean isLink) {
        String pageName = null;
        StringBuilder sb = new StringBuilder();
        // Each case extends the previous path; for example, Finished with METHOD_LOCATION gives
        // "welcome: set store: store features: sign in: finished".
        switch(page) {
        case Welcome:
            sb.append("welcome");
            break;
        
        case StoreFeatures:
            sb.append("welcome");
            sb.append(": ");
            if (fragment.mFindStoreMethod == OnboardingHost.METHOD_QUERY) {
                sb.append("find store");
            } else
            {
                sb.append("set store");
            }
            sb.append(": ");
            sb.append("store features");
            break;
            
        case SignIn:
            sb.append("welcome");
            sb.append(": ");
            if (fragment.mFindStoreMethod == OnboardingHost.METHOD_QUERY) {
                sb.append("find store");
            } else
            {
                sb.append("set store");
            }
            sb.append(": ");
            sb.append("store features");
            sb.append(": ");
            sb.append("sign in");
            break;
            
        case Finished:
            sb.append("welcome");
            sb.append(": ");
            if (fragment.mFindStoreMethod == OnboardingHost.METHOD_QUERY) {
                sb.append("find store");
            } else
            {
                sb.append("set store");
            }
            sb.append(": ");
            sb.append("store features");
            sb.append(": ");
            sb.append("sign in");
            sb.append(": ");
            sb.append("finished");
            break;
        }
        
        // The link suffix is added for any page; for example, Welcome with "exit" and the flag
        // true gives "welcome: button - exit", while with the flag false only ": exit" is
        // appended.
        if (!TextUtils.isEmpty(linkTitle)) {
            sb.append(": ");
            if (isLink) {
                sb.append("button");
                sb.append(" - ");
            }
            sb.append(linkTitle);
        }
        
        pageName = sb.toString();
        
        return pageName;
    }

}
