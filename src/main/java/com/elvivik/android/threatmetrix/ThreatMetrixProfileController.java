/*
 * Implements ProfileController by forwarding each call to one held u instance. doProfile
 * configures that instance with a timeout, the order reference as session ID, location services, a
 * completion notifier and any custom attributes, then issues the profile request. Call
 * setAttributes before doProfile for the attributes to be included.
 */
package com.elvivik.android.threatmetrix;

import android.content.Context;

import com.d.a.j;
import com.d.a.u;
import com.d.a.v;
import com.elvivik.android.TargetApplication;

import java.util.ArrayList;
import java.util.List;

public class ThreatMetrixProfileController implements ProfileController {

    private static final String TAG = "ThreatMetrix";
    private static final boolean LOCAL_LOGD = false;

    /**
     * Passed to setTimeout before every profile request.
     */
    private static final int TIMEOUT_SECONDS = 25;

    private List<String> mAttributes = new ArrayList<>();

    u mThreatMetrixProfile = new u();

    @Override
    public void cleanUp() {
        mThreatMetrixProfile.tidyUp();
    }

    @Override
    public void cancelProfiling() {
        mThreatMetrixProfile.cancel();
    }

    @Override
    public void pauseLocationService(boolean isPaused) {
        mThreatMetrixProfile.pauseLocationServices(isPaused);
    }

    /**
     * Empties whichever list was held before, then keeps the caller's list itself rather than a
     * copy.
     */
    public void setAttributes(List<String> attributes) {
        mAttributes.clear();
        mAttributes = attributes;
    }

    @Override
    public void doProfile(Context context, String orderReference) {
        // Without a context or an order reference, nothing is configured and no request is made.
        if (context == null || orderReference == null) {
            return;
        }

        mThreatMetrixProfile.setTimeout(TIMEOUT_SECONDS);

        mThreatMetrixProfile.setSessionID(orderReference);

        mThreatMetrixProfile.registerLocationServices(context);

        try {
            mThreatMetrixProfile.setCompletionNotifier(new j() {
                @Override
                public void complete() {
                    if (mThreatMetrixProfile.getStatus() == v.THM_OK) {
                    }
                }
            });
        } catch (InterruptedException e) {
        }

        List<String> attrs = getAttritubes();
        // Custom attributes are set only for a non-null, non-empty list. An empty list makes no
        // setCustomAttributes call at all.
        if (attrs != null && attrs.size() > 0) {
            mThreatMetrixProfile.setCustomAttributes(attrs);
        }

        String applicationVersion = TargetApplication.getVersion();

        mThreatMetrixProfile.doProfileRequest(context,
                "YOUR_THREATMETRIX_ORG_ID",
                "h.online-metrix.net",
                applicationVersion,
                63);
    }

    private List<String> getAttritubes() {
        return mAttributes;
    }

}
