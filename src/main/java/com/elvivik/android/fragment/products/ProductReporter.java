/*
 * Keeps one product page monitoring action at a time in mReportGomezPDP. reportGomezPDPListing
 * opens the action and reports the listing event, the upc and a page url. reportGomezLeaveAction
 * ends the action, reportGomezPDPError reports an error, ends the action and clears it, and
 * clearData drops it without ending it. The static reportOmniture uses none of this state; it
 * builds and sends an analytics event for the product page.
 */
package com.elvivik.android.fragment.products;

import android.text.TextUtils;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.monitoring.ActionFactory;
import com.elvivik.android.monitoring.Reporter;
import com.elvivik.android.omniture.ProductDetailsPage;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.service.TargetUrl;
import com.elvivik.android.service.config.TargetConfig;
import com.elvivik.android.util.StoreManager;

/*
 * This class manages product detail page reporting.
 */
public class ProductReporter {
    private Reporter mReportGomezPDP;

    public void clearData() {
        mReportGomezPDP = null;
    }

    public void reportGomezLeaveAction() {
        if (mReportGomezPDP != null) {
            // End the Gomez action
            mReportGomezPDP.leaveAction();
        }
    }

    public void reportGomezPDPListing(String upc, String storeId) {
        // A new action replaces any earlier one, and the earlier one is not left first.
        mReportGomezPDP = ActionFactory.getNewAction("pdp action pdp page");

        // Only report when the action is sending reports
        if (mReportGomezPDP.isSendingReport()) {
            mReportGomezPDP.reportEvent("pdp event listing");

            // Report the upc
            mReportGomezPDP.reportValue("pdp upc", upc);

            // Report the page url, built from the configured barcode search url with the
            // upc and store id that we have.
            TargetConfig targetConfig = TargetServices.getConfiguration();
            TargetUrl pageUrl =
                    new TargetUrl(targetConfig.getServiceUrls().getBarcodeSearchUrl());
            // An empty configured url skips only the page url value; the event and upc are still
            // reported.
            if (!TextUtils.isEmpty(pageUrl.getUrl())) {
                // For example, with upc 123 the {searchterm} placeholder in the configured url
                // becomes 123.
                pageUrl.replace("{searchterm}", upc);
                pageUrl.appendIfNotNull("&storeId=", storeId);
                pageUrl.replace("{twskey}", "YOUR_TWS_KEY");

                mReportGomezPDP.reportValue("pdp page url", pageUrl.getUrl());
            }
        }
    }

    public void reportGomezPDPError(String error) {
        // Report the error only if the action is still sending reports
        if ((mReportGomezPDP != null) && mReportGomezPDP.isSendingReport()) {
            if (error != null) {
                mReportGomezPDP.reportError(error, -1);
            }
            mReportGomezPDP.leaveAction();
        }

        // The reference is cleared even when nothing was sent, so a later reportGomezLeaveAction
        // does nothing.
        mReportGomezPDP = null;
    }

    public static void reportOmniture(TrackProductParcel trackProductParcel, boolean canAddToCart,
                                      CartwheelItemDetails cartwheelOffer) {
        // A null parcel means no analytics event is tracked at all.
        if (trackProductParcel != null) {
            final ProductDetailsPage page = new ProductDetailsPage(trackProductParcel);
            if (cartwheelOffer != null) {
                trackProductParcel.setCartwheelUuid(cartwheelOffer.getUuid());
            }
            // True whenever a current store is saved, regardless of where the user is.
            page.setHasCurrentStore(StoreManager.getCurrentMyStore(TargetApplication.getInstance()) != null);
            page.setIsCollectionsPDP(false);
            page.setCanAddToCart(canAddToCart);
            page.trackEvent();
        }
    }
}
