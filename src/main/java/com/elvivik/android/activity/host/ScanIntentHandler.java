/*
 * Holds work that arrives while the activity is not ready for it and runs it later from
 * handlePendingIntent. That work is either a launch intent, passed on to the NavigationListener
 * activity, or a scan result recorded by handleOnActivityResult. A pending intent always wins; a
 * pending scan runs only on a call that finds no intent waiting, so having both takes two calls.
 * Scan results open a history or results fragment in the content pane. A QR code is instead posted
 * as a message to a UriNavigationHandler, which destroy later clears.
 */
package com.elvivik.android.activity.host;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvivik.android.ScanType;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.fragment.scan.ScanHistoryFragment;
import com.elvivik.android.fragment.scan.ScanResultsFragment;
import com.elvivik.android.handler2.UriNavigationHandler;
import com.elvivik.android.wis.StoreModeManager;
import com.elvivik.android.wis.WisManager;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;

import java.util.ArrayList;

public class ScanIntentHandler {

    private static final String TAG = LogUtils.getLogTag(ScanIntentHandler.class);

    private final FragmentActivity mActivity;
    private final NavigationListener mNavListener;
    private final UriNavigationHandler mQrCodeScanHandler;

    /**
     * Intent waiting to be handled; set by initialize or setPendingNewIntent and cleared after
     * handlePendingIntent passes it on.
     */
    private Intent mPendingNewIntent = null;

    /**
     * Items from the latest single or multiple scan; replaced by the result data's list and
     * emptied once shown.
     */
    private ArrayList<IBarcodeScanItemData> mPendingScanItems = new ArrayList<>();
    private ScanType mPendingScanType;
    private String mPendingQrCode = null;

    public ScanIntentHandler(FragmentActivity activity) {
        mActivity = activity;
        mNavListener = TypeUtils.asRequiredType(mActivity, NavigationListener.class);
        mQrCodeScanHandler = new UriNavigationHandler(mActivity);
    }

    /**
     * Removes queued callbacks and messages from the QR handler so a posted QR navigation does not
     * run after this call.
     */
    public void destroy() {
        mQrCodeScanHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param savedInstanceState - The bundle that was handed to us by the OS
     * @param intent - The intent that was handed to us by the OS
     */
    public void initialize(Bundle savedInstanceState, Intent intent) {
        // Only a fresh start (no saved state) with an intent whose action is not ACTION_MAIN is
        // queued; recreations and plain launcher starts queue nothing.
        if ((savedInstanceState == null) && (intent != null) && !Intent.ACTION_MAIN.equals(intent.getAction())) {
            setPendingNewIntent(intent);
        }
    }

    public void setPendingNewIntent(Intent pendingNewIntent) {
        mPendingNewIntent = pendingNewIntent;
    }

    public void handlePendingIntent() {
        if (mPendingNewIntent != null) {

            // If the store mode manager is in WIS mode, and we are getting an intent that it will not
            // accept force it out so we can handle the alternate intent.
            final StoreModeManager manager = mNavListener.getStoreModeManager();
            if (manager != null) {
                final WisManager wisManager = manager.getWisManager();
                if (wisManager != null && wisManager.isAcceptingNavigation() &&
                        !wisManager.willAcceptIntent(mPendingNewIntent)) {
                    wisManager.closeWisDrawer();
                }
            }

            mNavListener.handleIntent(mPendingNewIntent);
            mPendingNewIntent = null;
        } else if (mPendingScanType != null) {
            handlePendingScanType();
        }
    }

    public void handleOnActivityResult(Intent resultData) {
        // nothing to handle without result data or with a request code of 1
        if (resultData == null || resultData.getIntExtra("requestCode", 0) == 1) {
            return;
        }

        ScanType scanType = (ScanType) resultData.getSerializableExtra("scanType");
        // A result that lacks the requestCode extra passes the check above, since getIntExtra then
        // returns 0, but is ignored here; scan types without a case leave the pending state
        // unchanged.
        if (resultData.hasExtra("requestCode") && scanType != null) {
            switch (scanType) {
                case HISTORY:
                    mPendingScanType = ScanType.HISTORY;
                    break;
                case SINGLE:
                    mPendingScanItems = resultData.getParcelableArrayListExtra("scanItems");
                    mPendingScanType = ScanType.SINGLE;
                    break;
                case MULTIPLE:
                    mPendingScanItems = resultData.getParcelableArrayListExtra("scanItems");
                    mPendingScanType = ScanType.MULTIPLE;
                    break;
                case QR_CODE:
                    mPendingQrCode = resultData.getStringExtra("SCAN_RESULT");
                    mPendingScanType = ScanType.QR_CODE;
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePendingScanType() {
        switch (mPendingScanType) {
            case HISTORY:
                ScanHistoryFragment historyFragment = ScanHistoryFragment.newInstance();
                mNavListener.showFragment(historyFragment);
                mNavListener.showContentPane(true);
                // clear mPendingScanTypeAfter action
                mPendingScanType = null;
                break;
            case SINGLE:
            case MULTIPLE:
                // The items are copied before mPendingScanItems is cleared below, so clearing does
                // not empty the list the fragment was given.
                ScanResultsFragment scanResultsFrag = ScanResultsFragment.newInstance(new ArrayList<>
                        (mPendingScanItems));
                mNavListener.showFragment(scanResultsFrag);
                mNavListener.showContentPane(true);
                // clear mPendingScanItems list after action
                mPendingScanItems.clear();
                // clear mPendingScanType After action
                mPendingScanType = null;
                break;
            case QR_CODE:
                String uri = mPendingQrCode;
                // Navigation for the QR code is queued on the handler rather than run here; both
                // pending fields are then reset so the same code is not sent twice.
                mQrCodeScanHandler.sendMessage(UriNavigationHandler.createMessage(uri));
                // clear mPendingScanType After action
                mPendingScanType = null;
                mPendingQrCode = null;
                break;
            default:
                break;
        }
    }
}
